/*
 * Exercises the checks of MsmSeedSigner.signMsmSeed in the order a seed meets them. An empty or
 * 19-byte seed is refused for its length, while a 20-byte seed gets past that check and is refused
 * according to the state left by the latest static LicenseBase.initialize call. That is why each
 * state test calls initialize before signing.
 */
package app.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MsmSeedSignerTest {

  @TempDir
  Path dir;

  @Test
  void refusesEmptySeed() {
    assertEquals(ErrorCode.INVALID_PARAMETER_SEED_GET_FIRST_SEED_FROM_MSM,
        assertThrows(CryptoArgumentException.class, () -> MsmSeedSigner.signMsmSeed(new byte[0])).getErrorCode());
  }

  @Test
  void refusesSeedOfWrongLength() {
    CodedException e = assertThrows(CryptoArgumentException.class, () -> MsmSeedSigner.signMsmSeed(new byte[19]));
    assertEquals(ErrorCode.INVALID_PARAMETER_SEED_INVALID_LENGTH_OF_MSM_SEED, e.getErrorCode());
    // The message carries the rejected length in parentheses, here (19).
    assertTrue(e.getMessage().contains("(19)"));
  }

  @Test
  void refusesInvalidTester() throws IOException {
    File licenseDir = Files.createDirectory(dir.resolve("lic")).toFile();
    Files.createFile(licenseDir.toPath().resolve("sec_security.lic"));
    // no sec_certificates.pem: the tester initialisation fails and the tester stays invalid
    assertThrows(CryptoArgumentException.class, () -> LicenseBase.initialize(licenseDir, dir.toFile()));
    // The refusal is InvalidStateException, not an argument error, so the 20-byte seed passed the
    // length check.
    assertEquals(ErrorCode.INVALID_CALL_SIGNING_MSM_CHALLENGE_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST,
        assertThrows(InvalidStateException.class, () -> MsmSeedSigner.signMsmSeed(new byte[20])).getErrorCode());
  }

  @Test
  void plainValidatorRefusesTldCertificate() {
    // With an empty directory initialize does not throw, and the following sign call fails with
    // AuthenticationException and INVALID_METHOD_CALL instead of the invalid-state error.
    LicenseBase.initialize(dir.toFile(), dir.toFile());
    assertEquals(ErrorCode.INVALID_METHOD_CALL,
        assertThrows(AuthenticationException.class, () -> MsmSeedSigner.signMsmSeed(new byte[20])).getErrorCode());
  }
}
