package app.error;

/**
 * Values returned by getValidatorType to tell the tester and plain validators apart.
 */
final class ValidatorType {
	public static final int TESTER_TYPE = 0x1;
	public static final int PLAIN_TYPE = 0x2;

	protected ValidatorType() {
	}
}
