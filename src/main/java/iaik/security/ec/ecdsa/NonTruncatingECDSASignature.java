package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Represents ECDSA signatures which use the whole message digest value as integer and the
 * concatenated signature format.
 * 
 */
abstract class NonTruncatingECDSASignature extends ECDSASignatureBase {

  /**
   * The whole digest is used and signatures use the concatenated r||s format.
   */
  public NonTruncatingECDSASignature(String digestName, SecurityStrength securityStrength) {
    super(digestName, securityStrength, ConcatSignatureFormat.getInstance());
  }

  public NonTruncatingECDSASignature(MessageDigest digest, SecurityStrength securityStrength) {
    super(digest, securityStrength, ConcatSignatureFormat.getInstance());
  }

  /**
   * Interprets the given bytes of the message digest as an unsigned integer.
   * 
   * @param hash
   *          the message digest value
   * @return the resulting integer
   */
  @Override
  BigInteger hashToScalar(byte[] hash) {
    // Signum 1 keeps e non-negative even when the top bit is set; the full hash is used even if
    // longer than the order.
    return new BigInteger(1, hash);
  }

}
