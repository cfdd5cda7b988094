/*
 * Hands the SHA-384 digest name and 192-bit strength to NonTruncatingECDSASignature; all signing
 * and verification behaviour is inherited from that base unchanged.
 */
package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying plain ECDSA signatures (r || s). The provided
 * signature will have 192 bits of security.
 * 
 */
public final class SHA384WithPlainECDSASignature extends NonTruncatingECDSASignature {

  /**
   * Uses SHA-384 and the concatenated format; under SP 800-57 enforcement, curves below 192 bits
   * are rejected.
   */
  public SHA384WithPlainECDSASignature() {
    super("SHA-384", SecurityStrength.S192_BITS);
  }
}
