/*
 * Unchecked coded exception for calls made in a state that forbids them; each constructor passes
 * null to CodedException for whichever of cause and placeholder arguments it lacks.
 */
package app.error;

/**
 * Thrown when a method is called in a state that does not allow it.
 */
public class InvalidStateException extends CodedException {

  private static final long serialVersionUID = 1L;

  public InvalidStateException(CodedError errorCode) {
    super(errorCode, null, null);
  }

  public InvalidStateException(CodedError errorCode, Object[] args) {
    super(errorCode, null, args);
  }

  public InvalidStateException(CodedError errorCode, Throwable cause) {
    super(errorCode, cause, null);
  }

  public InvalidStateException(CodedError errorCode, Throwable cause, Object[] args) {
    super(errorCode, cause, args);
  }
}
