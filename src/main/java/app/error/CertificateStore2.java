/*
 * Process-wide registry of the certificate table the last CertificateStore published. Both methods
 * lock the class, so a lookup never sees a half-replaced table.
 */
package app.error;

import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Map;

/**
 * The known certificates by name: those the last {@link CertificateStore} read.
 */
final class CertificateStore2 {

  /**
   * Starts empty, so every lookup before a store is read throws.
   */
  private static Hashtable<String, X509Certificate> known = new Hashtable<String, X509Certificate>();

  private CertificateStore2() {
  }

  static synchronized void setCertificates(Hashtable<String, X509Certificate> certificates) {
    known = certificates;
  }

  /**
   * Returns the known certificate whose alias holds the name, ignoring case.
   *
   * @param name the name, e.g. "codier-encrypt"
   * @return the certificate
   * @throws AuthenticationException if no known certificate has that name
   */
  static synchronized X509Certificate getCertificate(String name) {
    for(Map.Entry<String, X509Certificate> entry : known.entrySet()) {
      // Matches a substring of the alias, ignoring case. When several aliases contain the name,
      // the first in the Hashtable's unspecified order wins, and an empty name matches any entry.
      if(entry.getKey().toLowerCase().indexOf(name.toLowerCase()) >= 0) {
        return entry.getValue();
      }
    }
    throw new AuthenticationException(ErrorCode.NO_CERTIFICATES_FOUND_IN_TLD);
  }
}
