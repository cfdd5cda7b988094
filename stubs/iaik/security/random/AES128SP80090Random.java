// Stand-in for the outside JCE library's AES128SP80090Random:
// the SP 800-90A CTR_DRBG with AES-128, handed on to BouncyCastle's DRBG.
package iaik.security.random;

import java.security.SecureRandom;

/**
 * SP 800-90A CTR_DRBG with AES-128.
 */
public class AES128SP80090Random extends SecureRandom {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a generator seeded from the JDK's default SecureRandom.
   */
  public AES128SP80090Random() {
    super(Drbg.ctr(128), null);
  }
}
