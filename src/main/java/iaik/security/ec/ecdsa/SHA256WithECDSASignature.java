package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying ECDSA signatures. The provided signature will have
 * 128 bits of security.
 * 
 */
public final class SHA256WithECDSASignature extends TruncatingECDSASignature {

  /**
   * Uses SHA-256; under SP 800-57 enforcement, curves below 128 bits are rejected.
   */
  public SHA256WithECDSASignature() {
    super("SHA-256", SecurityStrength.S128_BITS);
  }
}
