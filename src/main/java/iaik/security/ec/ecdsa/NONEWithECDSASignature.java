/*
 * Passes a RawDigest and 80-bit strength to TruncatingECDSASignature, so the caller's bytes are
 * signed without any hashing.
 */
package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying ECDSA signatures. The provided signature will have
 * 80 bits of security.
 * 
 */
public final class NONEWithECDSASignature extends TruncatingECDSASignature {

  /**
   * Signs a precomputed message digest value of at most 64 bytes; strength is 80 bits, so no
   * curve is rejected under SP 800-57 enforcement.
   */
  public NONEWithECDSASignature() {
    super(new RawDigest(), SecurityStrength.S80_BITS);
  }
}
