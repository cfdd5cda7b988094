/*
 * Pairs a truncated copy of a binary polynomial with its table of multiples. The strategy fills
 * the table during construction, and the table is handed out through PrecomputationData.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * The table of multiples of a binary polynomial, as built by an {@link AbstractMultiplierData}
 * strategy.
 */
final class PrecomputedTable implements PrecomputationData {

  /**
   * The words of the multiplier the table belongs to.
   */
  private final long[] multiplier;

  /**
   * Entry <code>s</code> is the multiplier times the polynomial whose bits are <code>s</code>.
   */
  private final long[][] table;

  /**
   * Builds the table of the given multiplier. The words are copied, so later in-place changes of
   * the multiplier do not reach the table.
   *
   * @param strategy
   *          the strategy filling the table
   * @param multiplier
   *          the words of the multiplier
   * @param deg
   *          the degree of the multiplier
   */
  PrecomputedTable(final AbstractMultiplierData strategy, final long[] multiplier, final int deg) {
    // Takes one word per 64 bits up to deg. For example, deg 163 gives (163 >>> 6) + 1 = 3 words,
    // and a negative degree gives none.
    this.multiplier = new long[deg < 0 ? 0 : (deg >>> 6) + 1];
    // Words above deg are dropped. The source array must hold at least that many words, or
    // arraycopy throws.
    System.arraycopy(multiplier, 0, this.multiplier, 0, this.multiplier.length);
    // The strategy decides the row count, and fillTable works from the copy, not the caller's
    // array.
    this.table = new long[strategy.size()][];
    strategy.fillTable(this.multiplier, deg, this.table);
  }

  /**
   * Returns the table of multiples.
   *
   * @return the table
   */
  long[][] getTable() {
    // Returns the internal array, not a copy, so any write reaches every user of this table.
    return this.table;
  }

  @Override
  public Object getData() {
    return this.table;
  }

  @Override
  public int getDataSize() {
    return this.table.length;
  }

  @Override
  public Object getOriginalValue() {
    return this.multiplier;
  }
}
