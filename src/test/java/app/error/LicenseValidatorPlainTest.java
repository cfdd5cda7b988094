/*
 * Tests LicenseValidatorPlain: plain key records become keys, TLD-related calls are refused with
 * INVALID_METHOD_CALL, and normalizeLength fits byte arrays to a fixed length.
 */
package app.error;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.security.Key;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class LicenseValidatorPlainTest {

  /**
   * JUnit creates a new test instance for each method, so no test sees another's validator.
   */
  private final LicenseValidatorPlain validator = new LicenseValidatorPlain();

  @AfterAll
  static void removeEcProvider() {
    // Removes the EC provider in the same way as CryptoUtilTest, so later test classes see the
    // JDK's provider order.
    CryptoUtilTest.removeEcProvider();
  }

  @Test
  void getKeyBuildsKeyOfPlainRecord() {
    // The record holds the key as plain hex; type 5 with 16 bytes gives an AES key of exactly
    // those bytes.
    Key key = validator.getKey(new KeyRecord("1", "000102030405060708090A0B0C0D0E0F", 5, "SHA-256", true), "any");
    assertEquals("AES", key.getAlgorithm());
    assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, key.getEncoded());
  }

  @Test
  void tldCallsAreRefused() {
    // All three calls must fail with the same error code.
    for(Executable call : new Executable[]{() -> validator.signWithTldKey(20, new byte[20], "SHA1"),
        () -> validator.getTldCertificate(), () -> validator.getCertSerialNumber()}) {
      assertEquals(ErrorCode.INVALID_METHOD_CALL, assertThrows(AuthenticationException.class, call).getErrorCode());
    }
  }

  @Test
  void normalizeLengthStripsOrPads() throws IOException {
    // Leading zero bytes are dropped until the target length is reached.
    assertArrayEquals(new byte[]{0x12, 0x34}, LicenseValidatorPlain.normalizeLength(new byte[]{0, 0x12, 0x34}, 2));
    // Short input is left-padded with zero bytes.
    assertArrayEquals(new byte[]{0, 0, 0x12}, LicenseValidatorPlain.normalizeLength(new byte[]{0x12}, 3));
    // Throws when a non-zero byte would have to be dropped, here the leading 2.
    assertThrows(IOException.class, () -> LicenseValidatorPlain.normalizeLength(new byte[]{2, 0x12}, 1));
  }
}
