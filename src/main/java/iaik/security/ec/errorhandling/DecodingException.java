/*
 * Checked exception with only a detail message; DefaultSignatureFormat.decode throws it for
 * malformed or non-DER signatures.
 */
package iaik.security.ec.errorhandling;

/**
 * Signals that an encoding (e.g. of an elliptic curve point or a signature) could not be decoded.
 */
public final class DecodingException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new exception with the given detail message.
   *
   * @param message the detail message
   */
  public DecodingException(final String message) {
    super(message);
  }

}
