/*
 * Holds the precomputed multiples of a base point for a tau-adic width-w NAF multiplication,
 * together with the method that recodes scalars for it. A caller first gets the digits through
 * toDigits and then, for each nonzero digit u, reads the point at index (|u| - 1)/2. The
 * PrecomputationData view exposes the same array as its data, its length as its size and its first
 * entry as the original value.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

import java.math.BigInteger;

/**
 * The table of the tau-adic width-w NAF method: the points &alpha;<sub>u</sub>P for the odd u =
 * 1, 3, ..., 2<sup>w-1</sup> - 1, with scaled coordinates, where &alpha;<sub>u</sub> is the element of
 * Z[&tau;] of least norm that is congruent to u modulo &tau;<sup>w</sup>.
 */
final class WnafTable implements PrecomputationData {

  /** the points; entry i holds &alpha;<sub>2i+1</sub>P. */
  private final ECPoint[] points;

  /** the method that built the table and recodes the scalars for it. */
  private final BinaryWnafMethod method;

  /**
   * Creates a table.
   *
   * @param points the points; entry i holds &alpha;<sub>2i+1</sub>P.
   * @param method the method that recodes the scalars for the table.
   */
  WnafTable(final ECPoint[] points, final BinaryWnafMethod method) {
    this.points = points;
    this.method = method;
  }

  /**
   * @return the points (not a copy); entry (|u| - 1)/2 serves the digit u.
   */
  ECPoint[] getPoints() {
    // For example, the digits 3 and -3 both use index 1, and -3 needs the negated point.
    return this.points;
  }

  /**
   * Computes the tau-adic width-w NAF of the given scalar.
   *
   * @param k the scalar, &gt; 0.
   * @return the digits, least significant first.
   */
  int[] toDigits(final BigInteger k) {
    // The table does no recoding of its own and depends on the digits from this method fitting its
    // array.
    return this.method.toDigits(k);
  }

  @Override
  public Object getData() {
    // The array itself is returned, so writes through it change the table.
    return this.points;
  }

  @Override
  public int getDataSize() {
    // For the odd u up to 2^(w-1) - 1 that makes 2^(w-2) entries, e.g. four for w = 4 (u = 1, 3,
    // 5, 7). The constructor does not check the length.
    return this.points.length;
  }

  @Override
  public Object getOriginalValue() {
    // Entry 0 is the point serving the digit 1.
    return this.points[0];
  }
}
