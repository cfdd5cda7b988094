package iaik.security.ec.ecdsa;

import iaik.security.ec.errorhandling.DecodingException;

import java.math.BigInteger;

/**
 * Encoding of the ECDSA signature components r and s into a byte array, and back.
 * 
 */
interface SignatureFormat {

  /**
   * Encodes the signature components {@code r} and {@code s} into one byte array.
   * 
   * @param r
   *          the first component of the signature
   * @param s
   *          the second component of the signature
   * @return the encoded signature as byte array
   */
  byte[] encode(BigInteger r, BigInteger s);

  /**
   * Decodes the signature components r and s from the given byte array.
   * 
   * @param sig
   *          a byte array containing the signature to decode
   * @return the signature components r and s in an array with 2 entries
   * @throws DecodingException
   *           if the {@code signature} cannot be decoded
   */
  BigInteger[] decode(byte[] sig) throws DecodingException;
}
