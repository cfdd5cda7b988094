/*
 * Pairs NonTruncatingECDSASignature with a RawDigest, so the caller's bytes go in unhashed, and
 * declares 80-bit strength; no behaviour of its own is added.
 */
package iaik.security.ec.ecdsa;

import iaik.security.ec.common.SecurityStrength;

/**
 * Represents engine for creating and verifying plain ECDSA signatures (r || s). The provided
 * signature will have 80 bits of security.
 * 
 */
public final class NONEWithPlainECDSASignature extends NonTruncatingECDSASignature {

  /**
   * Signs a precomputed message digest value of at most 64 bytes in the concatenated format;
   * strength is 80 bits, so no curve is rejected under SP 800-57 enforcement.
   */
  public NONEWithPlainECDSASignature() {
    super(new RawDigest(), SecurityStrength.S80_BITS);
  }
}
