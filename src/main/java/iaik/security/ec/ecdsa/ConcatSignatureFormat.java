package iaik.security.ec.ecdsa;

import iaik.security.ec.common.Util;
import iaik.security.ec.errorhandling.DecodingException;

import java.math.BigInteger;

/**
 * Concatenated signatures as a byte array of r and s. Both numbers are coded as unsigned integers
 * in their byte representation.
 * 
 */
final class ConcatSignatureFormat implements SignatureFormat {

  /** The only instance of this class. */
  private static ConcatSignatureFormat instance;

  /**
   * Private constructor to prohibit instantiation from outside.
   */
  private ConcatSignatureFormat() {
  }

  /**
   * Returns the only instance of this class.
   * 
   * @return the only instance of this class
   */
  public static ConcatSignatureFormat getInstance() {
    if (instance == null) {
      instance = new ConcatSignatureFormat();
    }

    return instance;
  }

  /**
   * Encodes the signature components {@code r} and {@code s} into one byte array.
   * 
   * @param r
   *          the first component of the signature
   * @param s
   *          the second component of the signature
   * @return the encoded signature as byte array
   */
  @Override
  public final byte[] encode(BigInteger r, BigInteger s) {
    byte[] rb = Util.intToOctetString(r, 0);
    byte[] sb = Util.intToOctetString(s, 0);
    // Both halves get the length of the longer encoding, e.g. a 31-byte r and 32-byte s give 64
    // bytes.
    int len = Math.max(rb.length, sb.length);
    len <<= 1;
    byte[] sig = new byte[len];
    // Each value is right-aligned in its half, so shorter values get leading zero bytes; r above
    // starts at offset 1.
    System.arraycopy(rb, 0, sig, len / 2 - rb.length, rb.length);
    System.arraycopy(sb, 0, sig, len - sb.length, sb.length);
    return sig;
  }

  /**
   * Decodes the signature components r and s from the given byte array.
   * 
   * @param sig
   *          a byte array containing the signature to decode
   * @return the signature components r and s in an array with 2 entries
   * @throws DecodingException
   *           if the {@code signature} cannot be decoded
   */
  @Override
  public final BigInteger[] decode(byte[] sig) throws DecodingException {
    if ((sig == null) || (sig.length == 0)) {
      throw new DecodingException("Not a valid signature");
    }

    // The halves mirror encode(); leading zero bytes vanish in the unsigned conversion.
    int len = sig.length >>> 1;
    byte[] rb = new byte[len];
    byte[] sb = new byte[len];
    System.arraycopy(sig, 0, rb, 0, len);
    System.arraycopy(sig, len, sb, 0, len);
    return new BigInteger[] { new BigInteger(1, rb), new BigInteger(1, sb) };
  }
}
