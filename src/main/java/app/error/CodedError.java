package app.error;

/**
 * An error with a numeric code and a message template, as listed in {@link ErrorCode}.
 */
public interface CodedError {

  /**
   * Returns the message template; it may hold the placeholders %0, %1 and so on, or be null.
   *
   * @return the message template
   */
  String getMessage();

  /**
   * Returns the numeric code that identifies the error.
   *
   * @return the code
   */
  int getCode();
}
