/*
 * Unchecked coded exception for unusable arguments, keys or files; each constructor passes null to
 * CodedException for whichever of cause and placeholder arguments it lacks.
 */
package app.error;

/**
 * Thrown when an argument, a key or a file given to the library cannot be used.
 */
public class CryptoArgumentException extends CodedException {

  private static final long serialVersionUID = 1L;

  public CryptoArgumentException(CodedError errorCode) {
    super(errorCode, null, null);
  }

  public CryptoArgumentException(CodedError errorCode, Object[] args) {
    super(errorCode, null, args);
  }

  public CryptoArgumentException(CodedError errorCode, Throwable cause) {
    super(errorCode, cause, null);
  }

  public CryptoArgumentException(CodedError errorCode, Throwable cause, Object[] args) {
    super(errorCode, cause, args);
  }
}
