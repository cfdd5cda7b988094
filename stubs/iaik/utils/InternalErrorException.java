// Stand-in for the outside JCE library's InternalErrorException: an unchecked exception for
// states that must not occur.
package iaik.utils;

/**
 * Signals an internal error that must not occur.
 */
public class InternalErrorException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates an exception with the given message.
   *
   * @param message the detail message
   */
  public InternalErrorException(final String message) {
    super(message);
  }

  /**
   * Creates an exception with the given cause.
   *
   * @param cause the cause
   */
  public InternalErrorException(final Throwable cause) {
    super(cause);
  }
}
