/*
 * Configures NonTruncatingECDSASignature with the WHIRLPOOL digest name and 256-bit strength; all
 * signing and verification behaviour is inherited unchanged.
 */
package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying plain ECDSA signatures (r || s). The provided
 * signature will have 256 bits of security.
 * 
 */
public final class WhirlpoolWithPlainECDSASignature extends NonTruncatingECDSASignature {

  /**
   * Uses WHIRLPOOL and the concatenated format; under SP 800-57 enforcement, curves below 256
   * bits are rejected.
   */
  public WhirlpoolWithPlainECDSASignature() {
    super("WHIRLPOOL", SecurityStrength.S256_BITS);
  }
}
