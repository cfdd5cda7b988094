/*
 * Computes sums of multiples of points with Shamir's interleaving, which interleave carries out
 * for two points. multiplyTwoPoints scales both points and forms their sum on every call.
 * multiplyWithFirstTable reuses the stored first base, and multiplyFixedPair also caches the sum
 * of both bases. setFirstBase, and for the pair setSecondBase too, must be called before the
 * fixed-point methods; both setters clear the cached sum. multiplyMany uses no pair sums and adds
 * once per set bit of each scalar.
 */
package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * Simultaneous multiplication by interleaving the binary expansions of the scalars (Shamir's trick):
 * one doubling per bit position, and one addition per set bit, where two points with set bits are
 * added at once through their precomputed sum.
 */
final class DefaultSimultaneousMultiplier implements CurveArithmetic {

  /** the curve of the points. */
  private final EllipticCurve curve;

  /** the first fixed point, scaled. */
  private ECPoint firstBase;

  /** the second fixed point, scaled. */
  private ECPoint secondBase;

  /** the sum of both fixed points, scaled; computed on first use. */
  private ECPoint fixedSum;

  /**
   * Creates a multiplier for the given curve.
   *
   * @param curve the curve of the points.
   */
  DefaultSimultaneousMultiplier(final EllipticCurve curve) {
    this.curve = curve;
  }

  /**
   * @param p a point; it is not changed.
   * @return a scaled copy of the point.
   */
  private ECPoint scaledCopy(final ECPoint p) {
    // The clone keeps the caller's point unchanged while scaling.
    return this.curve.scalePoint(p.clone());
  }

  /**
   * Computes <code>k1</code> &middot; <code>p</code> + <code>k2</code> &middot; <code>q</code>.
   *
   * @param p the first point, scaled.
   * @param k1 the first scalar, &gt;= 0.
   * @param q the second point, scaled.
   * @param k2 the second scalar, &gt;= 0.
   * @param sum <code>p</code> + <code>q</code>, scaled.
   * @return the result.
   */
  private ECPoint interleave(final ECPoint p, final BigInteger k1, final ECPoint q, final BigInteger k2,
      final ECPoint sum) {
    ECPoint result = this.curve.getNeutralPoint();
    // The loop runs over the longer scalar; e.g. k1 = 5 (101) and k2 = 3 (011) add p at bit 2, q
    // at bit 1 and p + q at bit 0, giving 5p + 3q.
    for (int i = Math.max(k1.bitLength(), k2.bitLength()) - 1; i >= 0; --i) {
      result = this.curve.doublePoint(result);
      final boolean bit1 = k1.testBit(i);
      final boolean bit2 = k2.testBit(i);
      if (bit1 && bit2) {
        // When both bits are set, a single addition of the precomputed sum replaces two additions.
        result = this.curve.mixedAddPoint(result, sum);
      } else if (bit1) {
        result = this.curve.mixedAddPoint(result, p);
      } else if (bit2) {
        result = this.curve.mixedAddPoint(result, q);
      }
    }
    return result;
  }

  /**
   * @param p the first point, scaled.
   * @param q the second point, scaled.
   * @return the scaled sum of both.
   */
  private ECPoint sum(final ECPoint p, final ECPoint q) {
    // p is cloned because addPoint changes its first argument.
    return this.curve.scalePoint(this.curve.addPoint(p.clone(), q));
  }

  @Override
  public ECPoint multiplyTwoPoints(final ECPoint p, final BigInteger k1, final ECPoint q, final BigInteger k2) {
    final ECPoint sp = scaledCopy(p);
    final ECPoint sq = scaledCopy(q);
    return interleave(sp, k1, sq, k2, sum(sp, sq));
  }

  @Override
  public ECPoint multiplyWithFirstTable(final BigInteger k1, final ECPoint q, final BigInteger k2) {
    final ECPoint sq = scaledCopy(q);
    return interleave(this.firstBase, k1, sq, k2, sum(this.firstBase, sq));
  }

  @Override
  public ECPoint multiplyFixedPair(final BigInteger k1, final BigInteger k2) {
    // The sum is formed on first use and reset whenever either base is set.
    if (this.fixedSum == null) {
      this.fixedSum = sum(this.firstBase, this.secondBase);
    }
    return interleave(this.firstBase, k1, this.secondBase, k2, this.fixedSum);
  }

  @Override
  public ECPoint multiplyMany(final BigInteger[] scalars, final ECPoint[] points) {
    final ECPoint[] scaled = new ECPoint[points.length];
    int bits = 0;
    for (int j = 0; j < points.length; ++j) {
      scaled[j] = scaledCopy(points[j]);
      // The bit count is that of the longest scalar; if every scalar is zero, the result is the
      // neutral point.
      bits = Math.max(bits, scalars[j].bitLength());
    }
    ECPoint result = this.curve.getNeutralPoint();
    for (int i = bits - 1; i >= 0; --i) {
      result = this.curve.doublePoint(result);
      for (int j = 0; j < scaled.length; ++j) {
        if (scalars[j].testBit(i)) {
          result = this.curve.mixedAddPoint(result, scaled[j]);
        }
      }
    }
    return result;
  }

  @Override
  public void setFirstBase(final ECPoint p) {
    this.firstBase = scaledCopy(p);
    // The cached sum depends on both bases, so it is dropped here.
    this.fixedSum = null;
  }

  @Override
  public void setSecondBase(final ECPoint q) {
    this.secondBase = scaledCopy(q);
    this.fixedSum = null;
  }
}
