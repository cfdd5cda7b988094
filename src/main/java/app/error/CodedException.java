/*
 * Root of the library's unchecked exceptions: every subclass constructor reaches the one protected
 * constructor, which formats the error's template with the arguments, hands the result to
 * RuntimeException and keeps the CodedError for getErrorCode.
 */
package app.error;

/**
 * Base of the library's unchecked exceptions. It carries a {@link CodedError} and takes as its
 * message the error's template with each placeholder %i replaced by argument i. A placeholder
 * without a matching argument stays as written, and a null template gives a null message.
 */
public abstract class CodedException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private final CodedError errorCode;

  /**
   * Creates the exception.
   *
   * @param errorCode the error
   * @param cause the cause, or null
   * @param args the values of the placeholders, or null
   */
  protected CodedException(CodedError errorCode, Throwable cause, Object[] args) {
    super(format(errorCode.getMessage(), args), cause);
    this.errorCode = errorCode;
  }

  /**
   * Returns the error this exception was thrown for.
   *
   * @return the error
   */
  public CodedError getErrorCode() {
    return errorCode;
  }

  private static String format(String template, Object[] args) {
    if(template == null) {
      return null;
    }

    StringBuilder message = new StringBuilder();
    int i = 0;
    // Each pass consumes either a whole placeholder or one plain character, then moves i to end.
    while(i < template.length()) {
      int end = i + 1;
      if(template.charAt(i) == '%') {
        // Digits are taken greedily, so with eleven arguments "%10" selects argument 10, not
        // argument 1 followed by "0".
        while(end < template.length() && Character.isDigit(template.charAt(end))) {
          ++end;
        }
      }

      // A plain character, or a '%' with no digits after it, gives end = i + 1 and index -1, so it
      // is copied unchanged.
      int index = end > i + 1 ? Integer.parseInt(template.substring(i + 1, end)) : -1;
      // Example: "Key %0 in %1" with args {"A"} gives "Key A in %1"; null args leave every
      // placeholder as written.
      if(index >= 0 && args != null && index < args.length) {
        // String.valueOf writes a null argument as "null".
        message.append(String.valueOf(args[index]));
      } else {
        message.append(template, i, end);
      }
      i = end;
    }

    return message.toString();
  }
}
