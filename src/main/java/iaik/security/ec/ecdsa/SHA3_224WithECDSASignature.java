package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying ECDSA signatures. The provided signature will have
 * 112 bits of security.
 * 
 */
public final class SHA3_224WithECDSASignature extends TruncatingECDSASignature {

  /**
   * Uses SHA3-224; under SP 800-57 enforcement, curves below 112 bits are rejected.
   */
  public SHA3_224WithECDSASignature() {
    super("SHA3-224", SecurityStrength.S112_BITS);
  }
}
