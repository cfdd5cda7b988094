package app.error;

import java.security.Key;
import java.security.cert.X509Certificate;

/**
 * The licence mode the library runs in: {@link LicenseValidatorTester} with a tester licence,
 * {@link LicenseValidatorPlain} without one. {@link LicenseBase#getValidator()} returns the one
 * in use.
 */
public interface LicenseValidator {

  /**
   * Builds the key of a key record; a record that is not plain is unwrapped with the session key
   * stored under alias.
   *
   * @param keyRecord the key record
   * @param alias the care hash naming the session key
   * @return the key
   */
  Key getKey(KeyRecord keyRecord, String alias);

  /**
   * @return whether the validator may be used for keys and signatures
   */
  boolean isTesterValid();

  /**
   * @param moduleId the care hash
   * @return whether a session key is stored under the care hash
   */
  boolean hasSessionKey(String moduleId);

  /**
   * Signs data with the private key of the tester licence (TLD).
   *
   * @param expectedSignatureLength the expected length of the signature
   * @param dataToSign the data
   * @param hashAlgorithm the digest name without hyphen, e.g. "SHA1"
   * @return the signature
   */
  byte[] signWithTldKey(int expectedSignatureLength, byte[] dataToSign, String hashAlgorithm);

  /**
   * @return the certificate of the tester licence (TLD)
   */
  X509Certificate getTldCertificate();

  /**
   * @return the serial number of the tester's certificate
   */
  byte[] getCertSerialNumber();

  /**
   * @return {@link ValidatorType#TESTER_TYPE} or {@link ValidatorType#PLAIN_TYPE}
   */
  int getValidatorType();
}
