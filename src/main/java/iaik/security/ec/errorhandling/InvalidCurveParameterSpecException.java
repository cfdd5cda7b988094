/*
 * Extends InvalidParameterSpecException, so code catching that standard checked exception also
 * catches invalid curve domain parameter errors; only a message is stored.
 */
package iaik.security.ec.errorhandling;

/**
 * Signals invalid elliptic curve domain parameters.
 */
public final class InvalidCurveParameterSpecException
    extends java.security.spec.InvalidParameterSpecException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new exception with the given detail message.
   *
   * @param message the detail message
   */
  public InvalidCurveParameterSpecException(final String message) {
    super(message);
  }

}
