/*
 * Pairs the scaled odd multiples of a wNAF table with the width they were built for;
 * CombPrecomputation.multiply reads both. The PrecomputationData view exposes the same array, its
 * size and its first entry P.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * The table of the width-w NAF method: the odd multiples P, 3P, ..., (2<sup>w-1</sup> - 1)P of a
 * point P, with scaled coordinates.
 */
final class CombTable implements PrecomputationData {

  /** the odd multiples; entry i holds (2i + 1)P. */
  private final ECPoint[] points;

  /** the width w of the digits the table serves. */
  private final int width;

  /**
   * Creates a table.
   *
   * @param points the odd multiples; entry i holds (2i + 1)P.
   * @param width the width w of the digits.
   */
  CombTable(final ECPoint[] points, final int width) {
    this.points = points;
    this.width = width;
  }

  /**
   * @return the odd multiples (not a copy); entry i holds (2i + 1)P.
   */
  ECPoint[] getPoints() {
    return this.points;
  }

  /**
   * @return the width w of the digits the table serves.
   */
  int getWidth() {
    return this.width;
  }

  @Override
  public Object getData() {
    // This is the same array getPoints returns, so any change to its entries shows up in both
    // places.
    return this.points;
  }

  @Override
  public int getDataSize() {
    return this.points.length;
  }

  @Override
  public Object getOriginalValue() {
    // Entry 0 holds P itself, scaled, so it stands for the point the table was built from.
    return this.points[0];
  }
}
