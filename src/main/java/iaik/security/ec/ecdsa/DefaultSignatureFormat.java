/*
 * Converts ECDSA signature pairs (r, s) to and from a DER SEQUENCE of two INTEGERs through one
 * shared stateless instance. decode parses the input with DerCoder, checks its shape and extracts
 * both values. It then re-encodes them with encode and compares the bytes, so only input that
 * encode itself would produce is accepted.
 */
package iaik.security.ec.ecdsa;

import iaik.asn1.ASN1Object;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.SEQUENCE;
import iaik.security.ec.errorhandling.DecodingException;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Signatures as the DER encoding of the ASN.1 structure of ANSI X9.62:
 * <code>ECDSA-Sig-Value ::= SEQUENCE { r INTEGER, s INTEGER }</code>.
 * 
 */
final class DefaultSignatureFormat implements SignatureFormat {

  /** The only instance of this class. */
  private static final DefaultSignatureFormat instance = new DefaultSignatureFormat();

  /**
   * Private constructor to prohibit instantiation from outside.
   */
  private DefaultSignatureFormat() {
  }

  /**
   * Returns the only instance of this class.
   * 
   * @return the only instance of this class
   */
  public static DefaultSignatureFormat getInstance() {
    return instance;
  }

  /**
   * Encodes the signature components {@code r} and {@code s} as DER SEQUENCE of two INTEGERs.
   * 
   * @param r
   *          the first component of the signature
   * @param s
   *          the second component of the signature
   * @return the encoded signature as byte array
   */
  @Override
  public final byte[] encode(BigInteger r, BigInteger s) {
    // Components are added in the order r, then s, and decode reads them back from the same
    // positions 0 and 1.
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(new INTEGER(r));
    seq.addComponent(new INTEGER(s));
    return DerCoder.encode(seq);
  }

  /**
   * Decodes the signature components r and s from the given DER encoding.
   * 
   * @param sig
   *          a byte array containing the signature to decode
   * @return the signature components r and s in an array with 2 entries
   * @throws DecodingException
   *           if the {@code signature} is not the DER encoding of a SEQUENCE of two INTEGERs
   */
  @Override
  public final BigInteger[] decode(byte[] sig) throws DecodingException {
    BigInteger[] rs;
    try {
      ASN1Object seq = DerCoder.decode(sig);
      // The shape check runs before any cast, so the casts below only ever see INTEGER components.
      if (!(seq instanceof SEQUENCE) || seq.countComponents() != 2
          || !(seq.getComponentAt(0) instanceof INTEGER)
          || !(seq.getComponentAt(1) instanceof INTEGER)) {
        throw new DecodingException("Not a SEQUENCE of two INTEGERs!");
      }
      rs = new BigInteger[] { (BigInteger) seq.getComponentAt(0).getValue(),
        (BigInteger) seq.getComponentAt(1).getValue() };
    } catch (DecodingException e) {
      // A DecodingException from the shape check is rethrown unchanged so the generic handler
      // below does not wrap it.
      throw e;
    } catch (Exception e) {
      // Any other failure, such as malformed DER input, is wrapped so that callers only ever see
      // DecodingException.
      throw new DecodingException("Not a valid signature: " + e);
    }
    // only the distinguished encoding is accepted, e.g. no trailing bytes
    if (!Arrays.equals(sig, encode(rs[0], rs[1]))) {
      throw new DecodingException("Not a DER encoded signature!");
    }
    return rs;
  }
}
