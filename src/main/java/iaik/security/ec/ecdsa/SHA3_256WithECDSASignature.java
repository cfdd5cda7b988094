package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying ECDSA signatures. The provided signature will have
 * 128 bits of security.
 * 
 */
public final class SHA3_256WithECDSASignature extends TruncatingECDSASignature {

  /**
   * Uses SHA3-256; under SP 800-57 enforcement, curves below 128 bits are rejected.
   */
  public SHA3_256WithECDSASignature() {
    super("SHA3-256", SecurityStrength.S128_BITS);
  }
}
