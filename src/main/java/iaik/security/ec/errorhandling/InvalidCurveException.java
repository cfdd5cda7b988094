/*
 * Checked exception carrying only a detail message, raised when given parameters do not form a
 * valid elliptic curve.
 */
package iaik.security.ec.errorhandling;

/**
 * Signals that the given parameters do not describe a valid elliptic curve.
 */
public final class InvalidCurveException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new exception with the given detail message.
   *
   * @param message the detail message
   */
  public InvalidCurveException(final String message) {
    super(message);
  }

}
