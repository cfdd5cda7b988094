package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying ECDSA signatures. The provided signature will have
 * 256 bits of security.
 * 
 */
public final class SHA512WithECDSASignature extends TruncatingECDSASignature {

  /**
   * Uses SHA-512; under SP 800-57 enforcement, curves below 256 bits are rejected.
   */
  public SHA512WithECDSASignature() {
    super("SHA-512", SecurityStrength.S256_BITS);
  }
}
