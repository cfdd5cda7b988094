/*
 * Checks that LicenseValidatorTester refuses to become valid when its files in a temporary
 * directory are missing or unreadable, and that its gated methods refuse to run until it is valid.
 * Each refusal test first sets up the directory, then calls the refusal helper. The helper runs
 * initialize with the temporary directory as both arguments, asserts the expected exception type
 * and that the tester still reports itself invalid, and returns the exception so the test can
 * check its error code.
 */
package app.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseValidatorTesterTest {

  @TempDir
  Path dir;

  private final LicenseValidatorTester tester = new LicenseValidatorTester();

  private CodedException refusal(Class<? extends CodedException> type) {
    CodedException e = assertThrows(type, () -> tester.initialize(dir.toFile(), dir.toFile()));
    assertFalse(tester.isTesterValid());
    return e;
  }

  @AfterAll
  static void removeEcProvider() {
    CryptoUtilTest.removeEcProvider();
  }

  @Test
  void initializeRefusesMissingPemFile() {
    assertEquals(ErrorCode.PEM_FILE_WAS_NOT_FOUND, refusal(CryptoArgumentException.class).getErrorCode());
  }

  @Test
  void initializeRefusesMissingLicenseFile() throws IOException {
    // An empty certificate file gets past the first check, so the next refusal is about the
    // license file.
    Files.createFile(dir.resolve("sec_certificates.pem"));
    CodedException e = refusal(CryptoArgumentException.class);
    assertEquals(ErrorCode.TESTER_LICENSE_FILE_NOT_FOUND, e.getErrorCode());
    // The message names the absolute path of the license file that was looked for,
    // sec_security.lic inside the directory passed to initialize.
    assertTrue(e.getMessage().contains(new File(dir.toFile(), "sec_security.lic").getAbsolutePath()));
  }

  @Test
  void initializeRefusesUnreadableLicenseFile() throws IOException {
    Files.createFile(dir.resolve("sec_certificates.pem"));
    // The Base64 body decodes to bytes that are not a readable store, so initialization fails with
    // COULDN_T_READ rather than a not-found code.
    Files.writeString(dir.resolve("sec_security.lic"), "00\n" + Base64.getEncoder().encodeToString("no store".getBytes()));
    assertEquals(ErrorCode.COULDN_T_READ, refusal(CryptoArgumentException.class).getErrorCode());
  }

  @Test
  void gatedMethodsRefuseBeforeValidInitialisation() {
    KeyRecord record = new KeyRecord("1", "0001020304050607", 2, "SHA-256", true);
    assertEquals(ErrorCode.INVALID_CALL_FOR_DECRYPT_WITH_SESSION_KEY,
        assertThrows(AuthenticationException.class, () -> tester.getKey(record, "hash")).getErrorCode());
    assertEquals(ErrorCode.INVALID_CALL_VALIDATE_SESSION_KEY_REFERENCE,
        assertThrows(AuthenticationException.class, () -> tester.hasSessionKey("hash")).getErrorCode());
    assertEquals(ErrorCode.INVALID_CALL_FOR_CRYPTO_ROUTINES_FOR_MSM,
        assertThrows(AuthenticationException.class, () -> tester.signWithTldKey(20, new byte[20], "SHA1")).getErrorCode());
    // Unlike the three methods above, getTldCertificate does not throw before initialization and
    // returns null instead.
    assertNull(tester.getTldCertificate());
  }
}
