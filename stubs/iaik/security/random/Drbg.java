// Stand-in for the outside JCE library's SP 800-90A random generators: the common engine, handed
// on to BouncyCastle's SP800SecureRandomBuilder (Hash_DRBG, HMAC_DRBG, CTR_DRBG).
package iaik.security.random;

import java.security.SecureRandom;
import java.security.SecureRandomSpi;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

/**
 * Engine of the SP 800-90A generators: passes every call on to a BouncyCastle DRBG seeded from
 * the JDK's default SecureRandom.
 */
final class Drbg extends SecureRandomSpi {

  private static final long serialVersionUID = 1L;

  private final SecureRandom drbg;

  private Drbg(final SecureRandom drbg) {
    this.drbg = drbg;
  }

  private static SP800SecureRandomBuilder builder(final int strength) {
    return new SP800SecureRandomBuilder().setSecurityStrength(strength)
        .setEntropyBitsRequired(strength);
  }

  private static byte[] nonce() {
    final byte[] nonce = new byte[16];
    new SecureRandom().nextBytes(nonce);
    return nonce;
  }

  /**
   * Returns a Hash_DRBG engine.
   *
   * @param digest the digest
   * @param strength the security strength in bits
   * @return the engine
   */
  static Drbg hash(final Digest digest, final int strength) {
    return new Drbg(builder(strength).buildHash(digest, nonce(), false));
  }

  /**
   * Returns an HMAC_DRBG engine.
   *
   * @param digest the digest of the HMAC
   * @param strength the security strength in bits
   * @return the engine
   */
  static Drbg hmac(final Digest digest, final int strength) {
    return new Drbg(builder(strength).buildHMAC(new HMac(digest), nonce(), false));
  }

  /**
   * Returns an AES CTR_DRBG engine.
   *
   * @param keyBits the AES key size, which is also the security strength
   * @return the engine
   */
  static Drbg ctr(final int keyBits) {
    return new Drbg(builder(keyBits).buildCTR(AESEngine.newInstance(), keyBits, nonce(), false));
  }

  @Override
  protected void engineSetSeed(final byte[] seed) {
    drbg.setSeed(seed);
  }

  @Override
  protected void engineNextBytes(final byte[] bytes) {
    drbg.nextBytes(bytes);
  }

  @Override
  protected byte[] engineGenerateSeed(final int numBytes) {
    return drbg.generateSeed(numBytes);
  }
}
