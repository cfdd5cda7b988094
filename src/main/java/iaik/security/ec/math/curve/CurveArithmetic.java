package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * Simultaneous multiplication: computes sums of scalar multiples of points, optionally with
 * precomputed tables for up to two fixed points.
 */
interface CurveArithmetic {

  /**
   * Computes <code>k1</code> &middot; <code>p</code> + <code>k2</code> &middot; <code>q</code>.
   *
   * @param p the first point.
   * @param k1 the first scalar, &gt; 0.
   * @param q the second point.
   * @param k2 the second scalar, &gt; 0.
   * @return the sum.
   */
  ECPoint multiplyTwoPoints(ECPoint p, BigInteger k1, ECPoint q, BigInteger k2);

  /**
   * Computes <code>k1</code> &middot; P + <code>k2</code> &middot; <code>q</code>, where P is the
   * point set by {@link #setFirstBase(ECPoint)}.
   *
   * @param k1 the scalar of the first fixed point, &gt; 0.
   * @param q the second point.
   * @param k2 the second scalar, &gt; 0.
   * @return the sum.
   */
  ECPoint multiplyWithFirstTable(BigInteger k1, ECPoint q, BigInteger k2);

  /**
   * Computes <code>k1</code> &middot; P + <code>k2</code> &middot; Q, where P and Q are the points
   * set by {@link #setFirstBase(ECPoint)} and {@link #setSecondBase(ECPoint)}.
   *
   * @param k1 the scalar of the first fixed point, &gt; 0.
   * @param k2 the scalar of the second fixed point, &gt; 0.
   * @return the sum.
   */
  ECPoint multiplyFixedPair(BigInteger k1, BigInteger k2);

  /**
   * Computes the sum of <code>scalars[i]</code> &middot; <code>points[i]</code>.
   *
   * @param scalars the scalars, &gt;= 0.
   * @param points the points, as many as scalars.
   * @return the sum.
   */
  ECPoint multiplyMany(BigInteger[] scalars, ECPoint[] points);

  /**
   * Precomputes the table of the first fixed point.
   *
   * @param p the point.
   */
  void setFirstBase(ECPoint p);

  /**
   * Precomputes the table of the second fixed point.
   *
   * @param q the point.
   */
  void setSecondBase(ECPoint q);
}
