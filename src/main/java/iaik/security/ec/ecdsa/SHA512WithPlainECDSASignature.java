/*
 * Hands the SHA-512 digest name and 256-bit strength to NonTruncatingECDSASignature; all signing
 * and verification behaviour is inherited from that base unchanged.
 */
package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying plain ECDSA signatures (r || s). The provided
 * signature will have 256 bits of security.
 * 
 */
public final class SHA512WithPlainECDSASignature extends NonTruncatingECDSASignature {

  /**
   * Uses SHA-512 and the concatenated format; under SP 800-57 enforcement, curves below 256 bits
   * are rejected.
   */
  public SHA512WithPlainECDSASignature() {
    super("SHA-512", SecurityStrength.S256_BITS);
  }
}
