// Stand-in for the outside JCE library's ASN.1 coding exception: signals that an ASN.1 structure
// could not be encoded or decoded.
package iaik.asn1;

/**
 * Thrown when an ASN.1 structure cannot be decoded or does not have the expected form.
 */
public class CodingException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates an exception with the given message.
   *
   * @param message the detail message
   */
  public CodingException(final String message) {
    super(message);
  }
}
