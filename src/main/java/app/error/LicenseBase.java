/*
 * Process-wide holder of the single LicenseValidator, chosen by whether the licence folder
 * contains sec_security.lic. Both methods lock the class, so initialisation and lookup never
 * interleave. getValidator must follow a call to initialize, and each later initialize replaces
 * the validator.
 */
package app.error;

import java.io.File;

/**
 * Holds the validator the whole process uses. {@link #initialize(File, File)} chooses it: the
 * tester validator when the licence folder holds a tester licence (sec_security.lic), the plain
 * validator otherwise.
 */
public class LicenseBase {

  /**
   * Stays null until initialize runs; getValidator relies on that to detect a missing call.
   */
  private static LicenseValidator validator = null;

  /**
   * Chooses and installs the validator. With a tester licence the tester validator is installed
   * and then initialised; when that fails its error is thrown and the tester stays installed,
   * invalid, so every call it guards refuses. It never falls back to the plain validator.
   *
   * @param licenseDirectory the folder holding sec_security.lic
   * @param licenseFilesDirectory the folder holding sec_certificates.pem and sec_keyreference.xml
   */
  public static synchronized void initialize(File licenseDirectory, File licenseFilesDirectory) {
    // Null folders are rejected before anything is assigned, so the validator from an earlier call
    // stays in place.
    if(licenseDirectory == null || licenseFilesDirectory == null) {
      throw new CryptoArgumentException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CHECK_PATH_TO_SECURITY_FILESAND_PASSPHRASE_PARAMETERS);
    }

    // Only the existence of the licence file decides the mode; its content is read by the tester
    // validator.
    if(new File(licenseDirectory, "sec_security.lic").exists()) {
      LicenseValidatorTester tester = new LicenseValidatorTester();
      validator = tester;
      tester.initialize(licenseDirectory, licenseFilesDirectory);
    } else {
      // Any earlier validator, tester or plain, is replaced.
      validator = new LicenseValidatorPlain();
    }
  }

  /**
   * Returns the validator in use.
   *
   * @return the validator
   * @throws InvalidStateException if {@link #initialize(File, File)} was not called
   */
  public static synchronized LicenseValidator getValidator() {
    if(validator == null) {
      throw new InvalidStateException(ErrorCode.PSD_Z_SEC_LIB_NOT_CORRECT_INITIALIZED_PLEASE_CALL_INIT_FIRST);
    }
    return validator;
  }
}
