package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying ECDSA signatures. The provided signature will have
 * 80 bits of security.
 * 
 */
public final class RipeMD160WithECDSASignature extends TruncatingECDSASignature {

  /**
   * Uses the RIPEMD160 digest; under enforcement, curves below 80 bits are rejected.
   */
  public RipeMD160WithECDSASignature() {
    super("RIPEMD160", SecurityStrength.S80_BITS);
  }
}
