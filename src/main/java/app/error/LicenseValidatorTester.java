package app.error;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Validator backed by a tester license: a PEM certificate store plus a PKCS12 keystore inside the
 * license file. Every key and signing method refuses to run until initialize has finished and set
 * testerValid.
 */
final class LicenseValidatorTester implements LicenseValidator {

	private static final Logger logger = Logger.getLogger("psdz.log");
	private static Class estCmClass = null;
	private static EstCmClient estCmInstance = null;

	/* Provider variables */
	private KeyStore keyStore;
	
	/* Tester license variables */
	private Hashtable sessionKeys;
	private Hashtable fscsCertificates;
	private Hashtable codierCertificates;
	private KeyStoreDecoder keyDecoder;
	private Hashtable privateKeys;

	private final String licenseFileName = "sec_security.lic"; // Tester license file name, without path
	private final String certificateFileName = "sec_certificates.pem"; // Certificate store file name, without path
	private final String noLicenseMessage = "No valid tester license file given.";

	private boolean estConnected = false; // Is est-cm client connected or not
	private String tldAlias = "";
	private boolean testerValid = false; // Everything is OK? Then it's true
	/**
	 * Slot 0 holds the leaf being checked, slot 1 the intermediate ("fzgsec-ca" alias) and slot 2
	 * the root ("fzg-root-ca" alias). verifyCertificateChain walks it from index 2 down to 0.
	 */
	private final X509Certificate[] certificateChain = new X509Certificate[3];
	private X509Certificate tldCertificate = null;
	private X509Certificate developerCertificate = null;
	private X509Certificate fieldCertificate = null;
	private X509Certificate kisCertificate = null;
	@SuppressWarnings("unused")
	private String developerKeyHash = "";
	@SuppressWarnings("unused")
	private String fieldKeyHash = "";

	LicenseValidatorTester() {
	}

	/**
	 * Sorts the PEM certificates by substrings of their lowercased alias. The root and
	 * intermediate fill chain slots 2 and 1, and coding, KIS and FSCS certificates go to their own
	 * fields. A later alias of the same kind overwrites an earlier one, and Hashtable enumeration
	 * order is unspecified.
	 */
	private void loadCertificates(File certificateFile) {
		testerValid = false;
		CertificateStore certificateStore = new CertificateStore(certificateFile);

		fscsCertificates = new Hashtable();
		logger.info("Found " + certificateStore.certificates.size() + " certificates within PEM file.");

		Hashtable myHash = certificateStore.certificates;
		Enumeration myEnum = myHash.keys();
		while(myEnum.hasMoreElements()) {
			String keyAlias = (String)myEnum.nextElement();
			X509Certificate certificate = (X509Certificate)myHash.get(keyAlias);
			keyAlias = keyAlias.toLowerCase();
			// Only a substring test on the issuer is made here. The self-signature itself is
			// verified later in verifyCertificateChain.
			if(keyAlias.indexOf("fzg-root-ca") >= 0) {
				String subjectName = certificate.getIssuerDN().getName();
				if(subjectName.indexOf("fzg-root-ca") < 0) {
					throw new AuthenticationException(ErrorCode.ROOT_CERTIFICATE_IS_NOT_SELF_SIGNED_ISSUER_IS_SUBJECT_IS, new Object[] {subjectName, "fzg-root-ca"});
				}

				this.certificateChain[2] = certificate;
			} else if(keyAlias.indexOf("fzgsec-ca") < 0) {
				if(keyAlias.indexOf("codier-sign") >= 0) {
					byte[] key = CryptoUtil.sha1(certificate.getPublicKey().getEncoded());

					if(keyAlias.startsWith("uid=develop")) {
						this.developerKeyHash = HexXmlUtils.toHexString(key);
						this.developerCertificate = certificate;
					} else if(keyAlias.startsWith("uid=field")) {
						this.fieldKeyHash = HexXmlUtils.toHexString(key);
						this.fieldCertificate = certificate;
					} else {
						logger.warning("Found a coding certficate with an wrong UID in Subject: " + keyAlias);
					}
				} else if(keyAlias.indexOf("kis-sign") >= 0) {
					this.kisCertificate = certificate;
				} else if(keyAlias.indexOf("zentrale master freischaltcodestelle") >= 0) {
					logger.info("Found a FSCS certificate: " + keyAlias);
					// Keyed by serial number, so two FSCS certificates with the same serial keep
					// only the last one read.
					this.fscsCertificates.put(certificate.getSerialNumber(), certificate);
				} else {
					logger.warning("Certificate is not listed as trusted certificates! This certificate is not used! SubjectCN is: " + keyAlias);
				}
			} else {
				this.certificateChain[1] = (X509Certificate)certificate;
			}
		}

	}

	/**
	 * Decrypts the session key of each key reference entry whose subject equals moduleId, ignoring
	 * case, and stores it under the entry's care hash. Any failure clears the table and leaves the
	 * tester invalid. Ending with no keys at all is also an error.
	 */
	private void loadSessionKeys(File keyReferenceFile, String moduleId) {
		try { // Open keyReferenceFiles certificate
			this.sessionKeys = new Hashtable();
			LicenseFile2 licenseFile2 = new LicenseFile2(keyReferenceFile);
			String careHash = "";

			// Looked up before the loop, so a missing TLD key fails even when no entry matches.
			PrivateKey privateKey = this.findPrivateKey(this.tldAlias);

			Enumeration enumeration = licenseFile2.getKeyReferences().keys();
			while(enumeration.hasMoreElements()) {
				careHash = (String)enumeration.nextElement();
				KeyReferenceEntry keyReferenceEntry = (KeyReferenceEntry)licenseFile2.getKeyReferences().get(careHash);

				if(keyReferenceEntry.getSubject().compareToIgnoreCase(moduleId) == 0) {
					// The session key is RSA-encrypted under the TLD private key; the decrypted bytes
					// build a key of the entry's algorithm.
					byte[] decryptedSessionKeyBytes = CryptoUtil.rsaDecryptHex(keyReferenceEntry.getEncryptedSessionKey(), privateKey);
					Key theSessionKey = CryptoUtil.buildKey(decryptedSessionKeyBytes, keyReferenceEntry.getAlgorithm());

					try {
						this.sessionKeys.put(careHash, theSessionKey);
					} catch (Exception putException) {
						throw new Exception("Double keyReference entry for same license key." + putException.toString());
					}
				}
			}

			// Reached only if every entry decoded; any failure above skips caching the timestamp.
			TimestampCache.setCachedTimestamp(licenseFile2.getTimestamp());
		} catch (Exception analyseException) {
			logger.warning("Clearing key reference table!");
			this.sessionKeys.clear();
			this.testerValid = false;
			throw new AuthenticationException(ErrorCode.ERROR_ANALYSING_KEYREFERENCE_FILE, analyseException);
		}

		if (this.sessionKeys == null || this.sessionKeys.isEmpty()) {
			this.testerValid = false;
			throw new AuthenticationException(ErrorCode.NO_SESSION_KEY_FOUND_FOR_TLD_ACCESS_TO_AUTH_AND_NCD_KEYS_AREN_T_ALLOWED);
		}
	}

	/**
	 * Expects the leaf first and the root last. The last element must be self-signed, with subject
	 * and issuer exactly equal. Each earlier element must name the previous subject as issuer and
	 * verify with that certificate's key. Every certificate must also be within its validity
	 * period now. Checked exceptions are mapped to AuthenticationException.
	 */
	private static void verifyCertificateChain(Certificate[] certificates) {
		String lastCheckedSubject = "";
		String subject = "";

		if(certificates == null || certificates.length == 0) {
			throw new AuthenticationException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED);
		}

		try {
			X509Certificate parent = null;
			X509Certificate cert = null;

			for(int index = certificates.length - 1; index >= 0; index--) {
				cert = CryptoUtil.parseCertificate(certificates[index].getEncoded());
				subject = cert.getSubjectDN().getName();
				String issuer = cert.getIssuerDN().getName();
				PublicKey publicKey;

				if(parent == null) { // Root certificate: must be self-signed
					if(subject.compareTo(issuer) != 0) {
						throw new AuthenticationException(ErrorCode.SUBJECT_AND_ISSUER_FROM_ROOT_CERTIFICATE_DOESN_T_MATCH, new Object[] {subject, issuer});
					}

					publicKey = cert.getPublicKey();
				} else {
					if(lastCheckedSubject.compareTo(issuer) == 0) {
						publicKey = parent.getPublicKey();
					} else {
						throw new AuthenticationException(ErrorCode.SUBJECT_OF_PARENT_CERTIFICATE_DOESN_T_MATCH_TO_ISSUER_OF_CLIENT_CERTIFICATE, new Object[] {lastCheckedSubject, issuer});
					}
				}

				// The root is verified with its own key; every other certificate with its parent's
				// key.
				cert.verify(publicKey);

				try {
					cert.checkValidity();
				} catch(CertificateNotYetValidException e) {
					logger.warning("Client Certificate " + subject + " is not yet valid!");
					// Rethrown so the outer CertificateException handler maps it to
					// COULDN_T_CHECK_CERTIFICATE_CHAIN; both are subclasses of it.
					throw e;
				} catch(CertificateExpiredException e) {
					logger.warning("Client certificate " + subject + " validity has expired!");
					throw e;
				}

				lastCheckedSubject = subject;
				parent = cert;
			}

		} catch(SignatureException e) {
			throw new AuthenticationException(ErrorCode.COULDN_T_VERIFY_CLIENT_SIGNATURE_OF_CERTIFICATE, e, new Object[] {subject});
		} catch (NoSuchProviderException e) {
			throw new AuthenticationException(ErrorCode.COULDN_T_USE_JCE_PROVIDER_TO_VERIFY_CERTIFICATE_SIGNATURE, e);
		} catch (CertificateException e) {
			throw new AuthenticationException(ErrorCode.COULDN_T_CHECK_CERTIFICATE_CHAIN, e);
		} catch (InvalidKeyException e) {
			throw new AuthenticationException(ErrorCode.INVALID_KEY_USED_TO_CHECK_CERTIFICATE_SIGNATURE, e);
		} catch (NoSuchAlgorithmException e) {
			throw new AuthenticationException(ErrorCode.UNABLE_TO_OPTAIN_CRYPTOGRAPHIKAL_ALGORITHM_TO_CHECK_CERTIFICATE_SIGNATURE, e);
		}

	}

	/**
	 * Matches by substring, not equality. If several aliases contain the text, the last one
	 * enumerated wins. Throws rather than returning null.
	 */
	private PrivateKey findPrivateKey(String alias) {
		String key = null;
		PrivateKey privateKey= null;
		Enumeration enumeration = this.privateKeys.keys();
		while(enumeration.hasMoreElements()) {
			key = (String)enumeration.nextElement();
			if(key != null) {
				if(key.indexOf(alias) >= 0) {
					privateKey = (PrivateKey)this.privateKeys.get(key);
				} 
			} 
		}

		if(privateKey == null) {
			throw new AuthenticationException(ErrorCode.TLD_RSA_KEY_WAS_NOT_FOUND_WITHIN_THE_TLD_INVALID_TLD_FILE);
		} else {
			return privateKey;
		}
	}

	/**
	 * Must run after loadCertificates, because the collected leaves are verified against the
	 * intermediate and root it stored. Collects every private key, the coding-encrypt certificates
	 * and the one TLD certificate.
	 */
	private void loadTldFile(File licenseFile) {
		this.testerValid = false;
		LicenseFile lFile = new LicenseFile(licenseFile);
		char[] password;
		this.codierCertificates = new Hashtable();
		this.privateKeys = new Hashtable();

		try {
			this.keyDecoder = new KeyStoreDecoder();
			byte[] key = this.keyDecoder.decode(lFile.getTldPid());
			byte[] digest = CryptoUtil.digest2(key, "SHA1");
			password = HexXmlUtils.toHexString(digest).toCharArray(); // licenseFile password is the hex value
																	  // representation of the sha1-hash of the
																	  // decoded 'licenseFile.getTldPid()'
			this.keyStore = KeyStore.getInstance("PKCS12");
			// The same derived password also unlocks each key entry below.
			this.keyStore.load(lFile.getStream(), password); // Load through decoded licenseFile

			Enumeration<String> aliases = this.keyStore.aliases();
			while(aliases.hasMoreElements()) {
				String aliasName = (String)aliases.nextElement();

				Certificate[] certificateChain = this.keyStore.getCertificateChain(aliasName);
				// KeyStore returns null here for entries that hold no certificate chain, such as
				// trusted-certificate or secret-key entries.
				if(certificateChain == null) {
					this.testerValid = false;
					throw new AuthenticationException(ErrorCode.NO_CERTIFICATES_FOUND_IN_TLD);
				}

				// Workaround for TLD entries whose chain holds a single certificate:
				// replace it with the known certificate for that alias.
				if(certificateChain.length == 1) {
					logger.warning("****** Using workaround for buggy TLD.");
					if(aliasName.toLowerCase().indexOf("codier-encrypt") >= 0) {
						certificateChain[0] = CertificateStore2.getCertificate("codier-encrypt");
					} else if(aliasName.toLowerCase().indexOf("e-sys") >= 0) {
						certificateChain[0] = CertificateStore2.getCertificate("e-sys");
					}
				}

				// Check if the alias names equal to the certificate subject
				if(((X509Certificate)certificateChain[0]).getSubjectDN().toString().equalsIgnoreCase(aliasName)) {
					Key alias = this.keyStore.getKey(aliasName, password);
					if(alias == null) {
						throw new AuthenticationException(ErrorCode.NO_CRYPTOGRAPHIC_KEYS_FOUND_WITHIN_TLD_INVALID_TLD_FILE);
					}

					// Every alias that passes the subject check contributes a key, including
					// coding-encrypt ones. This is why findPrivateKey needs the TLD alias to pick
					// the right one.
					this.privateKeys.put(aliasName, (PrivateKey)alias);
					if(aliasName.toLowerCase().indexOf("codier-encrypt") >= 0) {
						this.codierCertificates.put((X509Certificate)certificateChain[0], aliasName);
					} else if(aliasName.toLowerCase().indexOf("-sys") < 0) {
						this.testerValid = false;
						throw new AuthenticationException(ErrorCode.CERTIFICATE_SUBJECT_IS_NOT_A_WELL_DEFINED_TLD_SUBJECT, new Object[] {aliasName});
					} else {
						this.tldCertificate = (X509Certificate)certificateChain[0];
						this.tldAlias = aliasName;
					}
				} else {
					String asm = "[Different TLD alias (" + aliasName + ") and Certificate subject: "
							   + ((X509Certificate)certificateChain[0]).getSubjectDN().toString() + "]";

					throw new AuthenticationException(ErrorCode.CERTIFICATE_SUBJECT_IS_NOT_A_WELL_DEFINED_TLD_SUBJECT, new Object[] {asm});
				}
			}

		} catch(IllegalArgumentException e) {
			this.testerValid = false;
			throw new CryptoArgumentException(ErrorCode.TESTER_LICENSE_FILE_NOT_FOUND, e, new Object[] {licenseFile.getAbsolutePath()});
		} catch(FileNotFoundException e) {
			this.testerValid = false;
			throw new CryptoArgumentException(ErrorCode.TESTER_LICENSE_FILE_NOT_FOUND, e, new Object[] {licenseFile.getAbsolutePath()});
		} catch(IOException e) {
			this.testerValid = false;
			throw new CryptoArgumentException(ErrorCode.COULDN_T_READ, e, new Object[]{licenseFile.getAbsolutePath()});
		} catch (KeyStoreException e) {
			this.testerValid = false;
			throw new AuthenticationException(ErrorCode.UNABLE_TO_DECRYPT_TLD, e, new Object[] {licenseFile.getAbsolutePath()});
		} catch (CertificateException e) {
			this.testerValid = false;
			throw new AuthenticationException(ErrorCode.UNABLE_TO_DECRYPT_TLD, e);
		} catch (UnrecoverableKeyException e) {
			this.testerValid = false;
			throw new AuthenticationException(ErrorCode.UNABLE_TO_DECRYPT_TLD, e);
		} catch (NoSuchAlgorithmException e) {
			this.testerValid = false;
			throw new AuthenticationException(ErrorCode.UNABLE_TO_DECRYPT_TLD, e);
		} finally {
			// Runs on success and on every failure path.
			lFile.reset();
		}

		// At least one coding-encrypt entry and one TLD entry are required.
		if(this.codierCertificates.isEmpty() || this.tldCertificate == null) {
			this.testerValid = false;
			throw new AuthenticationException(ErrorCode.IT_WAS_NOT_POSSIBLE_TO_READ_COMPLETE_CERTIFICATE_CHAIN_FROM, new Object[] {"sec_security.lic"});
		}

		// Slot 0 is reused for each leaf in turn and cleared afterwards, so no leaf stays in the
		// shared chain.
		this.certificateChain[0] = this.tldCertificate;
		verifyCertificateChain(this.certificateChain);

		Enumeration keyElements = this.codierCertificates.keys();
		while(keyElements.hasMoreElements()) {
			this.certificateChain[0] = (X509Certificate)keyElements.nextElement();
			verifyCertificateChain(this.certificateChain);
		}

		this.certificateChain[0] = null;
	}

	/**
	 * Usable only after initialize connected to EST-CM. Every failure surfaces as a
	 * RuntimeException, which getCertSerialNumber catches to fall back.
	 */
	private byte[] readEstSerial() { // Try to get EST certificate serial number
		if(!this.estConnected) {
			throw new RuntimeException("EST-CM isn't connected; unable to read EST certificate serial number.");
		}

		try {
			// Throws if the loaded EST-CM class has no getEstSerialNo method
			estCmClass.getMethod("getEstSerialNo");
			// EST-CM returns the serial as a hex string.
			return HexXmlUtils.fromHexString(estCmInstance.getEstSerialNo());
		} catch(Exception e) {
			logger.log(Level.WARNING, "EST-CM object may not be initialized or EST is not activated. Unable to read EST certificate serial number!");
			throw new RuntimeException("Unable to read EST certificate serial number.", e);
		}
	}

	/**
	 * Plain records are built directly. Other records are unwrapped with the session key
	 * stored under alias, which must be a care hash from the key reference file.
	 */
	@Override
	public final Key getKey(KeyRecord keyRecord, String alias) {
		// Check tester validity
		if(this.testerValid != true) {
			throw new AuthenticationException(ErrorCode.INVALID_CALL_FOR_DECRYPT_WITH_SESSION_KEY, new Object[] {this.noLicenseMessage});
		}

		// Check if arguments used on parameter is correct
		if(keyRecord == null || keyRecord.getKeyData() == null || keyRecord.getKeyId() == null || alias == null) {
			throw new CryptoArgumentException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_CORRECT_PARAMETERS);
		}

		Key key;

		if(!keyRecord.isPlain()) { // If it's an encrypted key record
			if(this.testerValid != true) {
				throw new AuthenticationException(ErrorCode.INVALID_CALL_FOR_KEY_REFERENCE_KEYS, new Object[] {this.noLicenseMessage});
			}

			if(alias == null || alias.length() == 0) {
				throw new CryptoArgumentException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED);
			}

			Key sessionKey = (Key)this.sessionKeys.get(alias);
			if(sessionKey == null) {
				throw new CryptoArgumentException(ErrorCode.UNABLE_TO_GET_SESSION_KEY_WITH_NAME, new Object[] {alias});
			}

			key = CryptoUtil.unwrapKey(keyRecord, sessionKey);
		} else {
			key = CryptoUtil.keyFromString(keyRecord.getKeyData(), keyRecord.getAlgorithm());
		}

		return key;
	}

	/**
	 * Order matters: EST connection (optional), PEM certificates, TLD file, leaf chain checks,
	 * then session keys. The field certificate is required; developer and KIS certificates are
	 * checked only if present.
	 */
	public final void initialize(File moduleId, File licenseFilesDirectory) {
		// EST connection
		try {
			Object[] objectParams = new Object[0];
			Class[] classParams = new Class[0];

			// The class and instance are static, so they are looked up once and shared by all
			// validators. estConnected is per instance.
			if(estCmClass == null) {
				// Loaded without initializing, through the context class loader. Absence is an
				// expected case and is logged only at FINE.
				estCmClass = Class.forName("com.bmw.est.cm.core.ESTCM", false, Thread.currentThread().getContextClassLoader());
			}

			Method mGetInstance = estCmClass.getDeclaredMethod("getInstance", classParams);
			if(estCmInstance == null) {
				estCmInstance = (EstCmClient)mGetInstance.invoke(objectParams, objectParams);
			}

			String estCmVersion = estCmInstance.getVersion();
			logger.log(Level.INFO, "Connection to est-cm established (est-cm Version: " + estCmVersion + ").");
			this.estConnected = true;
		} catch (ClassNotFoundException e) {
			this.estConnected = false;
			logger.log(Level.FINE, "CAF / FDL developer mode deactivated. Working with developer signed CAFs / FDLs aren't allowed!");
		} catch (Exception e) {
			this.estConnected = false;
			logger.log(Level.WARNING, "Unexpected error while connection to est-cm. Working with developer signed CAFs aren't allowed!", e);
		}

		// Certificates loading
		File certificateFile = new File(licenseFilesDirectory.getAbsolutePath(), "sec_certificates.pem"); // Get certificate store file
		this.loadCertificates(certificateFile); // Load certificates

		// Tester license loading
		File testerLicenseFile = new File(moduleId.getAbsolutePath(), "sec_security.lic"); // Get licenseFile file
		this.loadTldFile(testerLicenseFile);
		if(this.fieldCertificate == null) {
			this.testerValid = false;
			throw new InvalidStateException(ErrorCode.ERROR_CHECKING_CERTIFICATE_CHAIN_NO_CLIENT_CERTIFICATES_WERE_READ);
		}

		this.certificateChain[0] = this.fieldCertificate;
		verifyCertificateChain(this.certificateChain);

		if(this.developerCertificate != null) {
			this.certificateChain[0] = this.developerCertificate;
			verifyCertificateChain(this.certificateChain);
		}

		if(this.kisCertificate != null) {
			this.certificateChain[0] = this.kisCertificate;
			verifyCertificateChain(this.certificateChain);
		}

		this.certificateChain[0] = null;
		// Set before session keys load, and loadSessionKeys resets it to false on failure. The
		// module id passed there is the TLD subject DN with all spaces removed, for example "CN=A,
		// O=B" becomes "CN=A,O=B".
		this.testerValid = true;
		if(this.testerValid != true) {
			throw new InvalidStateException(ErrorCode.INVALID_CALL_FOR_INIT_PLEASE_AUTHENTICATE_TESTER_FIRST);
		}

		// KeyReference loading
		this.loadSessionKeys(
				licenseFilesDirectory, // Key reference files directory
				this.tldCertificate.getSubjectDN().toString().replaceAll(" ", "")
		);
	}

	@Override
	public final boolean isTesterValid() {
		return this.testerValid;
	}

	@Override
	public final boolean hasSessionKey(String moduleId) {
		if(this.testerValid != true) {
			throw new AuthenticationException(ErrorCode.INVALID_CALL_VALIDATE_SESSION_KEY_REFERENCE, new Object[] {this.noLicenseMessage});
		}

		if(moduleId == null || moduleId.length() == 0) {
			throw new AuthenticationException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_NOT_NULL_ARGUMENT);
		}

		if(this.sessionKeys == null || this.sessionKeys.isEmpty()) {
			throw new AuthenticationException(ErrorCode.SESSION_KEY_LIST_IS_NULL_OR_CONTAINS_NO_SESSION_KEYS);
		}

		return this.sessionKeys.containsKey(moduleId);
	}

	@Override
	public final byte[] signWithTldKey(int expectedSignatureLength, byte[] dataToSign, String hashAlgorithm) {
		if(this.testerValid != true) {
			throw new AuthenticationException(ErrorCode.INVALID_CALL_FOR_CRYPTO_ROUTINES_FOR_MSM, new Object[] {this.noLicenseMessage});
		}

		PrivateKey privateKey = this.findPrivateKey(this.tldAlias);
		return CryptoUtil.computeSignature(20, privateKey, dataToSign, hashAlgorithm);
	}

	@Override
	public final X509Certificate getTldCertificate() {
		// Returns null rather than throwing while invalid; MsmSeedSigner checks for that null.
		return this.testerValid ? this.tldCertificate : null;
	}

	/**
	 * Prefers the EST certificate serial. Without EST-CM it uses the TLD serial as BigInteger
	 * two's-complement bytes, so serial 255 gives {0x00, 0xFF}.
	 */
	@Override
	public final byte[] getCertSerialNumber() {
		byte[] certSerialNumber = null;

		try { // Try to get EST certificate serial number
			certSerialNumber = this.readEstSerial();

			if(logger.isLoggable(Level.FINE)) {
				logger.fine("Got EST certificate serial number: " + HexXmlUtils.toHexString(certSerialNumber));
			}
		} catch(RuntimeException rex) { // Then use the TLD certificate serial number
			certSerialNumber = this.tldCertificate.getSerialNumber().toByteArray();

			if(logger.isLoggable(Level.FINE)) {
				logger.fine("Got TLD certificate serial number: " + HexXmlUtils.toHexString(certSerialNumber));
			}
		}

		return certSerialNumber;
	}

	@Override
	public final int getValidatorType() {
		return ValidatorType.TESTER_TYPE;
	}

}
