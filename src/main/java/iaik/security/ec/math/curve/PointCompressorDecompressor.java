package iaik.security.ec.math.curve;

/**
 * Encodes points in compressed form.
 */
interface PointCompressorDecompressor {

  /**
   * Encodes the given point in compressed form.
   *
   * @param point the point; it is not changed.
   * @return the encoding.
   */
  byte[] encodePoint(ECPoint point);
}
