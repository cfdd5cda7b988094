/*
 * Gives NonTruncatingECDSASignature the digest name SHA and 80-bit strength; signing and
 * verification come entirely from that base.
 */
package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying plain ECDSA signatures (r || s). The provided
 * signature will have 80 bits of security.
 * 
 */
public final class SHAWithPlainECDSASignature extends NonTruncatingECDSASignature {

  /**
   * Uses SHA-1 and the concatenated format; strength is 80 bits.
   */
  public SHAWithPlainECDSASignature() {
    super("SHA", SecurityStrength.S80_BITS);
  }
}
