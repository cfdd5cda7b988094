package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Represents ECDSA signatures which truncate the message digest value to the bit length of the
 * curve order.
 * 
 */
abstract class TruncatingECDSASignature extends ECDSASignatureBase {

  /**
   * The digest is truncated to the order length and signatures use the default format.
   */
  public TruncatingECDSASignature(String digestName, SecurityStrength securityStrength) {
    super(digestName, securityStrength, DefaultSignatureFormat.getInstance());
  }

  public TruncatingECDSASignature(MessageDigest digest, SecurityStrength securityStrength) {
    super(digest, securityStrength, DefaultSignatureFormat.getInstance());
  }

  /**
   * Converts the given bytes of the message digest to an integer, truncated to the bit length of
   * the curve order, which is used as e for the signature creation.
   * 
   * @param hash
   *          the message digest value
   * @return the resulting integer
   */
  @Override
  BigInteger hashToScalar(byte[] hash) {
    // Keeps the leftmost nBitLength bits, e.g. a 512-bit hash with a 256-bit order is shifted
    // right by 256.
    final int nBitLength = this.params.getOrder().bitLength();
    final int hashBitLength = hash.length << 3;

    // create big integer from the MD value
    BigInteger intE = new BigInteger(1, hash);

    // A hash no longer than the order is used unchanged.
    if (nBitLength < hashBitLength) {
      // truncate E
      final int difference = hashBitLength - nBitLength;
      intE = intE.shiftRight(difference);
    }

    return intE;
  }

}
