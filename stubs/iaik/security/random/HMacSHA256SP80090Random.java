// Stand-in for the outside JCE library's HMacSHA256SP80090Random:
// the SP 800-90A HMAC_DRBG with HMAC-SHA-256, handed on to BouncyCastle's DRBG.
package iaik.security.random;

import java.security.SecureRandom;

import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * SP 800-90A HMAC_DRBG with HMAC-SHA-256.
 */
public class HMacSHA256SP80090Random extends SecureRandom {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a generator seeded from the JDK's default SecureRandom.
   */
  public HMacSHA256SP80090Random() {
    super(Drbg.hmac(new SHA256Digest(), 256), null);
  }
}
