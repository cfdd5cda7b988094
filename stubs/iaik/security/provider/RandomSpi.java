// Stand-in for the outside JCE library's named SecureRandom engines: SP 800-90A generators from
// iaik.security.random and digest-based generators handed on to BouncyCastle.
package iaik.security.provider;

import java.security.SecureRandom;
import java.security.SecureRandomSpi;

import org.bouncycastle.crypto.prng.RandomGenerator;

/**
 * Passes every call on to a SecureRandom or to a BouncyCastle RandomGenerator seeded from the
 * JDK's default SecureRandom.
 */
final class RandomSpi extends SecureRandomSpi {

  private static final long serialVersionUID = 1L;

  private final SecureRandom random;

  private final transient RandomGenerator generator;

  RandomSpi(final SecureRandom random) {
    this.random = random;
    this.generator = null;
  }

  RandomSpi(final RandomGenerator generator) {
    this.random = null;
    this.generator = generator;
    generator.addSeedMaterial(new SecureRandom().generateSeed(32));
  }

  @Override
  protected void engineSetSeed(final byte[] seed) {
    if (random != null) {
      random.setSeed(seed);
    } else {
      generator.addSeedMaterial(seed);
    }
  }

  @Override
  protected void engineNextBytes(final byte[] bytes) {
    if (random != null) {
      random.nextBytes(bytes);
    } else {
      generator.nextBytes(bytes);
    }
  }

  @Override
  protected byte[] engineGenerateSeed(final int numBytes) {
    return (random != null) ? random.generateSeed(numBytes)
        : new SecureRandom().generateSeed(numBytes);
  }
}
