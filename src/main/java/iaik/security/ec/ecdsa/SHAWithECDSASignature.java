package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engines for creating and verifying ECDSA signatures. The provided signature will have
 * 80 bits of security.
 * 
 */
public final class SHAWithECDSASignature extends TruncatingECDSASignature {

  /**
   * The name must be known to the IAIK provider; strength is 80 bits.
   */
  public SHAWithECDSASignature() {
    super("SHA", SecurityStrength.S80_BITS);
  }
}
