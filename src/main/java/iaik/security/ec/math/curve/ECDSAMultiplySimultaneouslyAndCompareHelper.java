/*
 * Verifies an ECDSA value with two fixed tables. The first base must already be set through
 * curve.precompute, and precomputeSecondPoint must set Q before multiplyAndCompare.
 * multiplyAndCompare forms e1 G + e2 Q through the curve's simultaneous multiplier, takes the
 * affine x, reduces it mod the order and compares the result with r.
 */
package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * Helper for the verification of ECDSA signatures: computes x(e1 &middot; G + e2 &middot; Q) mod n,
 * where G is the point precomputed on the curve (its generator) and Q the second fixed point, for
 * example the public key, and compares it with r.
 */
public class ECDSAMultiplySimultaneouslyAndCompareHelper {

  /** the curve of the points. */
  private final EllipticCurve curve;

  /**
   * Creates a helper for the given curve. The first fixed point is the one last precomputed with
   * {@link EllipticCurve#precompute(ECPoint)}.
   *
   * @param curve the curve.
   */
  public ECDSAMultiplySimultaneouslyAndCompareHelper(final EllipticCurve curve) {
    this.curve = curve;
  }

  /**
   * Precomputes the second fixed point Q.
   *
   * @param q the point, for example the public key.
   */
  public void precomputeSecondPoint(final ECPoint q) {
    this.curve.getSimultaneousMultiplier().setSecondBase(q);
  }

  /**
   * Tests whether x(e1 &middot; G + e2 &middot; Q) mod n equals r.
   *
   * @param e1 the scalar of the first fixed point, &gt;= 0.
   * @param e2 the scalar of the second fixed point, &gt;= 0.
   * @param r the expected value.
   * @return true if equal; false if they differ or the sum is the neutral point.
   */
  public boolean multiplyAndCompare(final BigInteger e1, final BigInteger e2, final BigInteger r) {
    final ECPoint sum = this.curve.getSimultaneousMultiplier().multiplyFixedPair(e1, e2);
    // The neutral point has no affine x, so it never matches.
    if (sum.isNeutralPoint()) {
      return false;
    }
    BigInteger x = sum.toJDKECPoint().getAffineX();
    final BigInteger order = this.curve.getOrder();
    // If the curve's order is unknown, the x coordinate is compared without reduction.
    if (order != null) {
      x = x.mod(order);
    }
    // BigInteger.equals compares values, so r must already be in the same reduced range.
    return x.equals(r);
  }
}
