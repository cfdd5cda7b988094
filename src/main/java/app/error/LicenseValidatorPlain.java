package app.error;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Validator used without a tester license. Key records are built as plain keys, validity and
 * session-key checks always pass, and TLD operations throw INVALID_METHOD_CALL.
 */
public class LicenseValidatorPlain implements LicenseValidator {

	private final String noLicenseMessage = "No valid tester license file given.";

	LicenseValidatorPlain() {
	}

	// Throws a NullPointerException containing the passed paramName if parameter is null
	public static void checkNotNull(Object parameter, String paramName) {
		if(parameter == null) {
			throw new NullPointerException(String.format("'%s' must not be null", paramName));
		}
	}

	/**
	 * Strips leading 0x00 or 0x01 bytes until the length fits, then left-pads with zeros. For
	 * example {00,12,34} to length 2 gives {12,34}, and {12} to length 3 gives {00,00,12}. Any
	 * other excess leading byte throws. The input is cloned and not modified.
	 */
	public static byte[] normalizeLength(byte[] keyMaterial, int keyLength) throws IOException {
		byte[] normalizedBytes = keyMaterial.clone();

		while(normalizedBytes.length > keyLength) {
			if(normalizedBytes[0] == 0 || normalizedBytes[0] == 1) {
				normalizedBytes = Arrays.copyOfRange(normalizedBytes, 1, normalizedBytes.length);
				continue;
			}

			throw new IOException("Leading bytes(s) not 'null'!");
		}

		while(normalizedBytes.length < keyLength) { // Prepend zeros
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(0);
			baos.write(normalizedBytes);
			normalizedBytes = baos.toByteArray();
			baos.close();
		}

		return normalizedBytes;
	}

	@Override
	public final Key getKey(KeyRecord keyRecord, String alias) {
		// Check if arguments used on parameter is correct
		if(keyRecord == null || keyRecord.getKeyData() == null || keyRecord.getKeyId() == null || alias == null) {
			throw new CryptoArgumentException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_CORRECT_PARAMETERS);
		}

		// alias and key id are checked for null but not otherwise used.
		return CryptoUtil.keyFromString(keyRecord.getKeyData(), keyRecord.getAlgorithm());
	}

	@Override
	public final boolean isTesterValid() {
		return true;
	}

	@Override
	public final boolean hasSessionKey(String moduleId) {
		return true;
	}

	@Override
	public final byte[] signWithTldKey(int expectedSignatureLength, byte[] dataToSign, String hashAlgorithm) {
		throw new AuthenticationException(ErrorCode.INVALID_METHOD_CALL, new Object[] {"LicenseValidatorPlain.routeSign4FZGsec()"});
	}

	@Override
	public final X509Certificate getTldCertificate() {
		throw new AuthenticationException(ErrorCode.INVALID_METHOD_CALL, new Object[] {"LicenseValidatorPlain.getTLDcert()"});
	}

	@Override
	public final byte[] getCertSerialNumber() {
		throw new AuthenticationException(ErrorCode.INVALID_METHOD_CALL, new Object[] {"LicenseValidatorPlain.getCertSerNo4TD_ID()"});
	}

	@Override
	public final int getValidatorType() {
		return ValidatorType.PLAIN_TYPE;
	}

}
