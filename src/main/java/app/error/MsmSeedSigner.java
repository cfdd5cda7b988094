package app.error;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public final class MsmSeedSigner extends LicenseBase {

	/**
	 * The seed must be exactly 20 bytes. The response is the TLD signature over it, followed
	 * directly by the DER-encoded TLD certificate, with no length or separator between them.
	 */
	public static byte[] signMsmSeed(byte[] msmChallengeSeed) {
		ByteArrayOutputStream baosOut = new ByteArrayOutputStream();

		if(msmChallengeSeed == null || msmChallengeSeed.length == 0) {
			throw new CryptoArgumentException(ErrorCode.INVALID_PARAMETER_SEED_GET_FIRST_SEED_FROM_MSM);
		}
		if(msmChallengeSeed.length != 20) {
			throw new CryptoArgumentException(ErrorCode.INVALID_PARAMETER_SEED_INVALID_LENGTH_OF_MSM_SEED, new Object[] {msmChallengeSeed.length});
		}
		// An invalid tester is refused here. The plain validator counts as valid and refuses
		// getTldCertificate itself with INVALID_METHOD_CALL.
		if(!getValidator().isTesterValid()) {
			throw new InvalidStateException(ErrorCode.INVALID_CALL_SIGNING_MSM_CHALLENGE_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST);
		}

		X509Certificate tldCertificate = getValidator().getTldCertificate();
		if(tldCertificate == null) {
			throw new AuthenticationException(ErrorCode.LICENSE_KEY_IS_NOT_INITIALISED_OR_NOT_VALID);
		}

		byte[] signedSeed = getValidator().signWithTldKey(20, msmChallengeSeed, "SHA1");

		try {
			byte[] encodedCertificate = tldCertificate.getEncoded();
			baosOut.write(signedSeed);
			baosOut.write(encodedCertificate);
			byte[] seedResponse = baosOut.toByteArray();
			baosOut.flush();
			baosOut.close();

			return seedResponse;
		} catch(IOException e) {
			throw new AuthenticationException(ErrorCode.ERROR_BUILDING_RESPONSE_FOR_MSM, e);
		} catch(CertificateEncodingException cee) {
			throw new AuthenticationException(ErrorCode.ERROR_ENCODING_TESTER_LICENSE_CERTIFICATE, cee);
		}
	}

}
