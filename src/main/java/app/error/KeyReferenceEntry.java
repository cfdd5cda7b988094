/*
 * Immutable entry read from the key reference file, naming a tester licence subject, its
 * RSA-encrypted session key in hex and that key's type. LicenseFile2 builds these and stores them
 * by care hash.
 */
package app.error;

/**
 * One entry of the key reference file: a session key, encrypted under the RSA key of the tester
 * licence whose subject it names.
 */
final class KeyReferenceEntry {

  private final String subject;
  private final String encryptedSessionKey;
  private final int algorithm;

  /**
   * @param subject the subject DN of the tester licence, without spaces
   * @param encryptedSessionKey the RSA-encrypted session key, hex text
   * @param algorithm the key type of the session key
   */
  KeyReferenceEntry(String subject, String encryptedSessionKey, int algorithm) {
    this.subject = subject;
    this.encryptedSessionKey = encryptedSessionKey;
    this.algorithm = algorithm;
  }

  String getSubject() {
    return subject;
  }

  String getEncryptedSessionKey() {
    return encryptedSessionKey;
  }

  int getAlgorithm() {
    return algorithm;
  }
}
