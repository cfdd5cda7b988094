package iaik.security.ec.math.curve;

/**
 * Maps messages to points on an elliptic curve.
 */
interface PointHasher {

  /**
   * Hashes the given message to a point.
   *
   * @param message the message.
   * @return the point the message is mapped to.
   */
  ECPoint hashToPoint(byte[] message);
}
