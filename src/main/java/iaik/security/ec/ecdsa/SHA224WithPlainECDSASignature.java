/*
 * Configures NonTruncatingECDSASignature with the SHA-224 digest name and 112-bit strength; all
 * signing and verification behaviour is inherited unchanged.
 */
package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying plain ECDSA signatures (r || s). The provided
 * signature will have 112 bits of security.
 * 
 */
public final class SHA224WithPlainECDSASignature extends NonTruncatingECDSASignature {

  /**
   * Uses SHA-224 and the concatenated format; under SP 800-57 enforcement, curves below 112 bits
   * are rejected.
   */
  public SHA224WithPlainECDSASignature() {
    super("SHA-224", SecurityStrength.S112_BITS);
  }
}
