/*
 * Subclass of ArithmeticException, and therefore unchecked, holding just a detail message;
 * existing catch blocks for ArithmeticException also catch it.
 */
package iaik.security.ec.errorhandling;

/**
 * Signals an arithmetical operation that is not defined, such as a division by zero.
 */
public final class IllegalArithmeticalOperationException extends ArithmeticException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new exception with the given detail message.
   *
   * @param message the detail message
   */
  public IllegalArithmeticalOperationException(final String message) {
    super(message);
  }

}
