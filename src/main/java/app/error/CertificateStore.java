/*
 * Loads every certificate from one PEM file into a table keyed by subject DN, in the constructor.
 * The table itself is then published to CertificateStore2, where name lookups happen. A read
 * failure becomes CryptoArgumentException with the absolute path. A parse failure becomes
 * AuthenticationException.
 */
package app.error;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

/**
 * The certificates of a PEM file (sec_certificates.pem): the PEM blocks one after another. Each
 * certificate is keyed by its subject DN in RFC 2253 form, e.g. "UID=field,CN=...".
 */
final class CertificateStore {

  /** Alias (the subject DN) to X509Certificate. */
  final Hashtable<String, X509Certificate> certificates = new Hashtable<String, X509Certificate>();

  /**
   * Reads the certificates of the PEM file.
   *
   * @param pemFile the PEM file
   * @throws CryptoArgumentException if the file is missing or unreadable
   * @throws AuthenticationException if a certificate cannot be parsed
   */
  CertificateStore(File pemFile) {
    try(InputStream in = new FileInputStream(pemFile)) {
      // generateCertificates reads all PEM blocks of the stream in one call; an empty file gives
      // an empty table, not an error.
      for(Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
        X509Certificate x509 = (X509Certificate)certificate;
        // Two certificates with the same subject DN share one key, so the later one in the file
        // replaces the earlier.
        certificates.put(x509.getSubjectX500Principal().getName(), x509);
      }
    } catch(IOException ex) {
      throw new CryptoArgumentException(ErrorCode.PEM_FILE_WAS_NOT_FOUND, ex, new Object[]{pemFile.getAbsolutePath()});
    } catch(CertificateException ex) {
      throw new AuthenticationException(ErrorCode.ERROR_GENERATING_A_NEW_X509_CERTIFICATES, ex);
    }
    // The reference is handed over, not a copy, so CertificateStore2 sees this very table; a new
    // store replaces whatever an earlier one published.
    CertificateStore2.setCertificates(certificates);
  }
}
