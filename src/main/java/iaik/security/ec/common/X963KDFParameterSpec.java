package iaik.security.ec.common;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.util.Arrays;

/**
 * Parameters for the X963KDF.
 */
public final class X963KDFParameterSpec
implements KDFParameterSpec {

	/**
	 * Object identifier associated with X963KDF.
	 */
	public static final ObjectID OID = new ObjectID("1.3.132.1.17.0");

	/**
	 * The {@code MessageDigest} used for digesting the input.
	 */
	private final MessageDigest messageDigest;

	/**
	 * The algorithmID of the {@code MessageDigest}.
	 */
	private final AlgorithmID algorithm;

	/**
	 * The desired output/key length in bits.
	 */
	private final int keyLength;

	/**
	 * Maximum hash input bit length exponent (61 for SHA-1/SHA-224/SHA-256,
	 * 125 for SHA-384/SHA-512).
	 */
	private final int maxHashBitLength;

	/**
	 * The shared information. See X963ASN1SharedInfo for encoding details.
	 */
	private final byte[] sharedInformation;

	/**
	 * Creates a X963KDFParameterSpec with the given {@link AlgorithmID}.
	 * <p>
	 * The <code>sharedInformation</code> is set to <code>null</code> and the key length is set
	 * to 0.
	 * </p>
	 *
	 * @param md
	 *            the message digest
	 * @throws NullPointerException
	 *             if <code>md</code> is <code>null</code>
	 */
	public X963KDFParameterSpec(final AlgorithmID md) {
		// Key length 0 makes engineGenerateKey(byte[]) throw, so keys must be requested through
		// the overload that takes a bit length.
		this (md, 0, (byte[])null);
	}

	/**
	 * Creates a X963KDFParameterSpec with the given {@link AlgorithmID} and the desired
	 * key length <code>keyLength</code>.
	 *
	 * @param md
	 *            the message digest
	 * @param keyLength
	 *            the desired key length
	 * @throws NullPointerException
	 *             if <code>md</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if <code>md</code> does not denote one of the SHA-1/SHA-224/SHA-256/SHA-384/SHA-512
	 *             hash functions or if <code>keyLength</code> is negative
	 */
	public X963KDFParameterSpec(final AlgorithmID md, final int keyLength) {
		this (md, keyLength, (byte[])null);
	}

	/**
	 * Creates a X963KDFParameterSpec with the given {@link AlgorithmID} and the desired
	 * key length <code>keyLength</code>.
	 *
	 * @param md
	 *            the message digest
	 * @param keyLength
	 *            the desired key length
	 * @throws NullPointerException
	 *             if <code>md</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if <code>md</code> does not denote one of the SHA-1/SHA-224/SHA-256/SHA-384/SHA-512
	 *             hash functions or if <code>keyLength</code> is negative
	 */
	public X963KDFParameterSpec(final AlgorithmID md, final int keyLength,
			final X963ASN1SharedInfo sharedInformation) {
		// The shared info is stored as its DER encoding. A null argument throws
		// NullPointerException.
		this (md, keyLength, DerCoder.encode(sharedInformation.toASN1Object()));
	}

	/**
	 * Creates a X963KDFParameterSpec with the given {@link AlgorithmID} and the desired
	 * key length <code>keyLength</code>.
	 *
	 * @param md
	 *            the message digest
	 * @param keyLength
	 *            the desired key length
	 * @throws NullPointerException
	 *             if <code>md</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if <code>md</code> does not denote one of the SHA-1/SHA-224/SHA-256/SHA-384/SHA-512
	 *             hash functions or if <code>keyLength</code> is negative
	 */
	public X963KDFParameterSpec(final AlgorithmID md,
			final int keyLength, final byte[] sharedInformation) {
		super();
		if (md == null) { throw new NullPointerException(); }
		if (keyLength < 0) { throw new IllegalArgumentException("keyLength must not be negative!"); }

		// AlgorithmID.sha and AlgorithmID.sha1 are both accepted as SHA-1. Any other digest is
		// rejected before an instance is requested.
		if (md.equals(AlgorithmID.sha) || md.equals(AlgorithmID.sha1) ||
			md.equals(AlgorithmID.sha224) || md.equals(AlgorithmID.sha256)) {
			// Exponent of the maximum hash input length in bits, 2^61 for these digests and 2^125
			// for SHA-384/SHA-512.
			this.maxHashBitLength = 61;
		} else if (md.equals(AlgorithmID.sha384) || md.equals(AlgorithmID.sha512)) {
			this.maxHashBitLength = 125;
		} else {
			throw new IllegalArgumentException(
					"md must be one of SHA-1/SHA-224/SHA-256/SHA-384/SHA-512!");
		}

		try {
			// One digest instance is created per spec, and every user of this spec shares it.
			this.messageDigest = md.getMessageDigestInstance();
		} catch (NoSuchAlgorithmException nsae) {
			throw new ProviderException(
					"Either md is not a message digest id or the IAIK-JCE provider is unavailable!");
		}
		this.algorithm = md;
		this.keyLength = keyLength;
		// Defensive copy, so later changes to the caller's array do not alter the spec.
		this.sharedInformation = sharedInformation != null ? sharedInformation.clone() : null;
	}

	/**
	 * Creates a X963KDFParameterSpec with the given {@link AlgorithmID} and the given
	 * <code>sharedInformation</code>.
	 * <p>
	 * The key length is set to 0.
	 * </p>
	 *
	 * @param md
	 *            the message digest
	 * @param sharedInformation
	 *            the shared information
	 * @throws NullPointerException
	 *             if <code>md</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if <code>md</code> does not denote one of the SHA-1/SHA-224/SHA-256/SHA-384/SHA-512
	 *             hash functions
	 */
	public X963KDFParameterSpec(final AlgorithmID md, final byte[] sharedInformation) {
		this (md, 0, sharedInformation);
	}

	/**
	 * Decodes a X963KDFParameterSpec from a given ASN.1 structure <code>parameters</code>.
	 *
	 * @param parameters
	 *            an ASN.1 structure
	 * @return a X963KDFParameterSpec representing the ASN.1 structure given by
	 *         <code>parameters</code>
	 * @throws NullPointerException
	 *             if <code>parameters</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if <code>parameters</code> does not represent an ASN.1 encoded
	 *             X963KDFParameterSpec or any value representing the parameters could
	 *             not be decoded
	 */
	public static X963KDFParameterSpec decode(final ASN1Object parameters) {
		if (parameters == null) {
			throw new NullPointerException("parameters is null!");
		}

		try {
			// Expected layout: component 0 is the X963KDF OID and component 1 is the digest's
			// AlgorithmID sequence.
			if (parameters.countComponents() <= 0) {
				throw new IllegalArgumentException("Invalid X963KDF Parameters!");
			}

			ObjectID oid = (ObjectID)parameters.getComponentAt(0);
			if (!oid.equals(OID)) {
				throw new IllegalArgumentException("No X963KDF Parameters: wrong OID!");
			}

			SEQUENCE algoId = (SEQUENCE)parameters.getComponentAt(1);
			AlgorithmID derivate = new AlgorithmID(algoId);

			// Only the digest is restored. Key length comes back as 0 and shared info as null,
			// because toASN1Object encodes neither.
			return new X963KDFParameterSpec(derivate);
		} catch (CodingException ce) {
			// Coding errors are reported as IllegalArgumentException, as the javadoc states.
			throw new IllegalArgumentException("Invalid X963KDF Parameters!");
		}
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj == this) { return true; }
		if ((obj == null) || !(obj instanceof X963KDFParameterSpec)) {
			return false;
		}

		final X963KDFParameterSpec other = (X963KDFParameterSpec)obj;
		// Equality covers key length, digest ID and shared info only. The digest instance and
		// maxHashBitLength follow from the digest ID, so they are not compared.
		boolean eq = this.keyLength == other.keyLength;
		if (eq) {
			eq = (this.algorithm != null) ? this.algorithm.equals(other.algorithm) : other.algorithm == null;
			if (eq) {
				eq = Arrays.equals(this.sharedInformation, other.sharedInformation);
			}
		}
		return eq;
	}

	public final int getKeyLength() { return this.keyLength; }

	public final int getMaxHashBitLength() { return this.maxHashBitLength; }

	/**
	 * Returns the shared instance, not a copy, so its state is shared by all callers.
	 */
	public final MessageDigest getMessageDigest() { return this.messageDigest; }

	/**
	 * Returns the information shared between the two parties (in encoded form).
	 *
	 * @return the information shared between the two parties (or <code>null</code>)
	 */
	public final byte[] getSharedInformation() {
		// Returns a copy, so callers cannot change the stored shared info.
		return this.sharedInformation != null ? this.sharedInformation.clone() : null;
	}

	@Override
	public final int hashCode() {
		// Uses the same three fields as equals, which keeps hashCode consistent with it.
		return (Arrays.hashCode(this.sharedInformation) << 16)
				+ (algorithm.hashCode() << 8) + this.keyLength;
	}

	@Override
	public final ASN1Object toASN1Object() {
		// Encodes the X963KDF OID with the digest's AlgorithmID as parameters. Key length and
		// shared info are not part of the encoding.
		AlgorithmID algId = new AlgorithmID(
				OID, this.algorithm.toASN1Object());
		return algId.toASN1Object();
	}
}
