/*
 * Unchecked coded exception for failed cryptography, failed verification and refused licence
 * calls; each constructor passes null to CodedException for whichever of cause and placeholder
 * arguments it lacks.
 */
package app.error;

/**
 * Thrown when a cryptographic operation or a verification fails, or the licence refuses a call.
 */
public class AuthenticationException extends CodedException {

  private static final long serialVersionUID = 1L;

  public AuthenticationException(CodedError errorCode) {
    super(errorCode, null, null);
  }

  public AuthenticationException(CodedError errorCode, Object[] args) {
    super(errorCode, null, args);
  }

  public AuthenticationException(CodedError errorCode, Throwable cause) {
    super(errorCode, cause, null);
  }

  public AuthenticationException(CodedError errorCode, Throwable cause, Object[] args) {
    super(errorCode, cause, args);
  }
}
