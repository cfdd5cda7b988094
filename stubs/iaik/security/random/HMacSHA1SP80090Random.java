// Stand-in for the outside JCE library's HMacSHA1SP80090Random:
// the SP 800-90A HMAC_DRBG with HMAC-SHA-1, handed on to BouncyCastle's DRBG.
package iaik.security.random;

import java.security.SecureRandom;

import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * SP 800-90A HMAC_DRBG with HMAC-SHA-1.
 */
public class HMacSHA1SP80090Random extends SecureRandom {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a generator seeded from the JDK's default SecureRandom.
   */
  public HMacSHA1SP80090Random() {
    super(Drbg.hmac(new SHA1Digest(), 128), null);
  }
}
