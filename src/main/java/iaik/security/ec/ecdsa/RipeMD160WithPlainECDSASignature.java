/*
 * Supplies the digest name RIPEMD160 and 80-bit strength to NonTruncatingECDSASignature, which
 * does all signing and verification work.
 */
package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying plain ECDSA signatures (r || s). The provided
 * signature will have 80 bits of security.
 * 
 */
public final class RipeMD160WithPlainECDSASignature extends NonTruncatingECDSASignature {

  /**
   * Uses the RIPEMD160 digest and the concatenated format; strength is 80 bits.
   */
  public RipeMD160WithPlainECDSASignature() {
    super("RIPEMD160", SecurityStrength.S80_BITS);
  }
}
