package iaik.security.ec.math.curve;

/**
 * An endomorphism of the points of an elliptic curve, such as the Frobenius map.
 */
interface PointEndomorphism {

  /**
   * Applies the endomorphism <code>exp</code> times to the given point.
   *
   * @param point the point; it may be changed and returned.
   * @param exp the number of applications.
   * @return the resulting point.
   */
  ECPoint frobeniusPower(ECPoint point, int exp);
}
