/*
 * Hands the SHA-256 digest name and 128-bit strength to NonTruncatingECDSASignature; all signing
 * and verification behaviour is inherited from that base unchanged.
 */
package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying plain ECDSA signatures (r || s). The provided
 * signature will have 128 bits of security.
 * 
 */
public final class SHA256WithPlainECDSASignature extends NonTruncatingECDSASignature {

  /**
   * Uses SHA-256 and the concatenated format; under SP 800-57 enforcement, curves below 128 bits
   * are rejected.
   */
  public SHA256WithPlainECDSASignature() {
    super("SHA-256", SecurityStrength.S128_BITS);
  }
}
