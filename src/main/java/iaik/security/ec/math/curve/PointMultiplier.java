/*
 * Keeps one precomputed table per instance. precompute builds the table through the subclass's
 * createPrecomputationData and stores it. multiplyPrecomputedPoint then hands that stored table,
 * with each scalar, to the subclass's multiply. precompute must run before any multiplication, and
 * a later call to it replaces the table for all multiplications that follow.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

import java.math.BigInteger;

/**
 * Base class of the multipliers of a fixed point: a table is precomputed for the point once, and
 * each multiplication by a scalar then uses that table.
 */
abstract class PointMultiplier {

  /** the table of the point set by {@link #precompute(ECPoint)}. */
  private PrecomputationData precomputedData;

  /**
   * Precomputes the table of the given point and keeps it for
   * {@link #multiplyPrecomputedPoint(BigInteger)}.
   *
   * @param p the point; it is not changed.
   * @return the table.
   */
  PrecomputationData precompute(final ECPoint p) {
    // The table is both stored and returned, so a caller can also pass it directly to multiply.
    this.precomputedData = createPrecomputationData(p);
    return this.precomputedData;
  }

  /**
   * Multiplies the point set by {@link #precompute(ECPoint)} by <code>k</code>.
   *
   * @param k the scalar, &gt; 0.
   * @return the product.
   * @throws IllegalStateException if no point has been precomputed.
   */
  ECPoint multiplyPrecomputedPoint(final BigInteger k) {
    // The field is read once into a local variable, so the null check and the multiplication use
    // the same table.
    final PrecomputationData data = this.precomputedData;
    if (data == null) {
      throw new IllegalStateException("No point has been set for precomputation!");
    }
    return multiply(data, k);
  }

  /**
   * @return the table set by {@link #precompute(ECPoint)}, or <code>null</code>.
   */
  final PrecomputationData getPrecomputedData() {
    return this.precomputedData;
  }

  /**
   * Computes the table of the given point.
   *
   * @param p the point; it is not changed.
   * @return the table.
   */
  abstract PrecomputationData createPrecomputationData(ECPoint p);

  /**
   * Multiplies the point of the given table by <code>k</code>.
   *
   * @param data the table.
   * @param k the scalar, &gt; 0.
   * @return the product.
   */
  public abstract ECPoint multiply(PrecomputationData data, BigInteger k);
}
