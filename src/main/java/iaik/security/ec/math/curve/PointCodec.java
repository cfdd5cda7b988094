package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.DecodingException;

/**
 * Encodes points to byte arrays and decodes them again.
 */
interface PointCodec {

  /**
   * The flag in the first byte of an encoded point.
   */
  byte ENCODING_FLAG = 0x04;

  /**
   * Decodes a point.
   *
   * @param encoded the encoded point.
   * @return the decoded point.
   * @throws DecodingException if the encoding is invalid.
   */
  ECPoint decode(byte[] encoded) throws DecodingException;

  /**
   * Encodes a point.
   *
   * @param p the point to encode.
   * @return the encoded point.
   */
  byte[] encode(ECPoint p);
}
