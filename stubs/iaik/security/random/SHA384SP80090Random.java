// Stand-in for the outside JCE library's SHA384SP80090Random:
// the SP 800-90A Hash_DRBG with SHA-384, handed on to BouncyCastle's DRBG.
package iaik.security.random;

import java.security.SecureRandom;

import org.bouncycastle.crypto.digests.SHA384Digest;

/**
 * SP 800-90A Hash_DRBG with SHA-384.
 */
public class SHA384SP80090Random extends SecureRandom {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a generator seeded from the JDK's default SecureRandom.
   */
  public SHA384SP80090Random() {
    super(Drbg.hash(new SHA384Digest(), 256), null);
  }
}
