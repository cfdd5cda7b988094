package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying ECDSA signatures. The provided signature will have
 * 192 bits of security.
 * 
 */
public final class SHA3_384WithECDSASignature extends TruncatingECDSASignature {

  /**
   * Uses SHA3-384; under SP 800-57 enforcement, curves below 192 bits are rejected.
   */
  public SHA3_384WithECDSASignature() {
    super("SHA3-384", SecurityStrength.S192_BITS);
  }
}
