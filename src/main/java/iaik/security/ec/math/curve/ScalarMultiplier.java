package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * Multiplies arbitrary points by scalars.
 */
interface ScalarMultiplier {

  /**
   * Computes <code>k</code> &middot; <code>P</code>.
   *
   * @param P the point to multiply; it is left unchanged.
   * @param k the scalar, &gt; 0.
   * @return the point <code>k</code> &middot; <code>P</code>.
   */
  ECPoint multiplyPoint(ECPoint P, BigInteger k);
}
