/*
 * Compares this package's SHA3-384 and SHA3-512, obtained through IAIK.getInstance(), with the SUN
 * provider's digests. The inputs are an empty one and a 250-byte patterned one, which the package
 * digest receives in two update calls.
 */
package iaik.security.md;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import iaik.security.provider.IAIK;

import java.security.MessageDigest;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * SHA3-384 and SHA3-512 of this package, obtained through the IAIK provider, against the JDK's
 * own SHA-3 digests.
 */
class Sha3DigestTest {

  @ParameterizedTest
  @CsvSource({"SHA3-384, 0", "SHA3-384, 250", "SHA3-512, 0", "SHA3-512, 250"})
  void matchesJdkDigest(final String name, final int length) throws Exception {
    final byte[] input = new byte[length];
    for (int i = 0; i < length; i++) {
      // The bytes follow 7i + 3, truncated to a byte.
      input[i] = (byte) (i * 7 + 3);
    }
    final MessageDigest md = MessageDigest.getInstance(name, IAIK.getInstance());
    // Ensures the digest came from IAIK rather than from another installed provider.
    assertSame(IAIK.getInstance(), md.getProvider());
    // the first byte alone, then the rest at once: both update paths and a block boundary
    if (length > 0) {
      md.update(input[0]);
      md.update(input, 1, length - 1);
    }
    assertArrayEquals(MessageDigest.getInstance(name, "SUN").digest(input), md.digest());
  }
}
