/*
 * Unchecked exception carrying only a detail message, so methods may throw it without declaring it
 * when an add-on is absent.
 */
package iaik.security.ec.errorhandling;

/**
 * Signals that an optional add-on needed for the requested operation is not available.
 */
public final class AddonNotAvailableException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new exception with the given detail message.
   *
   * @param message the detail message
   */
  public AddonNotAvailableException(final String message) {
    super(message);
  }

}
