package iaik.security.ec.common;

import java.security.MessageDigest;

/**
 * The X963 Key Derivation Function (X963KDF).
 */
public final class X963KeyDerivationFunction
implements KeyDerivationFunction {

	/**
	 * The initial counter.
	 */
	private static final byte[] INITIAL_COUNTER = new byte[]{0, 0, 0, 1};

	/**
	 * The number of times the hash function is to be applied. (If the key length
	 * exceeds the output length of the hash function, i.e. the size of the digest,
	 * the hash function must be applied more than once in order to generate a
	 * key of the desired length. If the key length is less than or equal to the
	 * digest size the hash function is to be applied only once.)
	 */
	private int iterations;

	/**
	 * The length of the message digest.
	 */
	private int digestLength;

	/**
	 * The desired key length in bytes.
	 */
	private int keyLength;

	/**
	 * The counter.
	 */
	private byte[] counter;

	/**
	 * The parameters.
	 */
	private X963KDFParameterSpec parameters;

	/**
	 * Increments the counter by one.
	 * @param counter The counter which to increment.
	 */
	private static void incrementCounter(final byte[] counter) {
		// Big-endian increment of the 4-byte counter with carry, e.g. {0,0,0,0xFF} becomes
		// {0,0,1,0}.
		int i = INITIAL_COUNTER.length - 1;
		while (i >= 0 && ++counter[i] == 0) { --i; }
	}

	/**
	 * Generate a key of the length set during a previous call to
	 * {@link #engineInit(KDFParameterSpec)}.
	 * <p>
	 * The given secret may not be empty.
	 * </p>
	 */
	@Override
	public final byte[] engineGenerateKey(final byte[] secret) {
		// Requires engineInit first, because parameters and digestLength are only set there.
		if (this.keyLength == 0) {
			throw new IllegalArgumentException("key length must not be 0!");
		}

		byte[] info = parameters.getSharedInformation();
		// The buffer holds whole digests and is cut to keyLength below. Example: a 40-byte key
		// with SHA-256 (32 bytes) gives 2 iterations, 64 bytes hashed, and 24 bytes dropped.
		byte[] key = new byte[this.iterations * digestLength];
		MessageDigest md = parameters.getMessageDigest();
		// Clears any input left in the shared digest instance before the first block.
		md.reset();
		// every derivation starts with the initial counter
		this.counter = INITIAL_COUNTER.clone();
		// Each block is H(secret || counter || sharedInfo) with counters 1, 2, 3, and so on.
		for (int i = 0; i < this.iterations; ++i) {
			// shared info is optional
			md.update(secret);
			md.update(this.counter);
			byte[] hash = info != null ? md.digest(info) : md.digest();
			System.arraycopy(hash, 0, key, i * digestLength, digestLength);
			incrementCounter(this.counter);
		}
		// keep only keyLength bytes
		byte[] result = new byte[this.keyLength];
		System.arraycopy(key, 0, result, 0, this.keyLength);
		return result;
	}

	/**
	 * Generate the key material. The given secret may not be empty.
	 * <p>
	 * This method overrides the settings made by {@link #engineInit(KDFParameterSpec)}:
	 * <ol>
	 * <li> the key length is set to the given length</li>
	 * <li>the number of hash computations is computed using the new key length and the output
	 * length of the message digest</li>
	 * </ol>
	 * </p>
	 */
	@Override
	public final byte[] engineGenerateKey(final byte[] secret, final int keyLengthBits) {
		if (secret == null) {
			throw new NullPointerException();
		}
		if (secret.length == 0) {
			throw new IllegalArgumentException("secret must not be empty!");
		}
		if (keyLengthBits < 0) {
			throw new IllegalArgumentException("key length must not be negative!");
		}

		// Bits are truncated to whole bytes: 129 bits gives 16 bytes, and 1 to 7 bits give 0,
		// which the call below rejects.
		this.keyLength = keyLengthBits >>> 3;
		// Needs digestLength from engineInit. Without it the division by zero makes iterations
		// wrong.
		this.iterations = (int)Math.ceil((double)this.keyLength / (double)this.digestLength);

		return engineGenerateKey(secret);
	}

	/**
	 * Initialize this KeyDerivationFunction with the given {@link KDFParameterSpec}.<br>
	 * {@link X963KeyDerivationFunction} expects the given parameterSpec to be
	 * a {@link X963KDFParameterSpec}.
	 * <p>
	 * The key length is set to the given <code>keyLength</code> (in bits) and the number of hash iterations
	 * is determined by the fraction <code>keyLength / (sizeof(message digest)*8)</code> (taken to the next
	 * greater or equal integer).
	 * </p>
	 *
	 * @param parameterSpec
	 *            specifies the message digest, the desired key length and the optional
	 *            shared information
	 * @throws IllegalArgumentException
	 *             if <code>params</code> is not of type {@link X963KDFParameterSpec}
	 */
	@Override
	public final void engineInit(final KDFParameterSpec parameterSpec) {
		if (!(parameterSpec instanceof X963KDFParameterSpec)) {
			throw new IllegalArgumentException("params are not of type X963KeyDerivationFunction!");
		}

		this.parameters = (X963KDFParameterSpec)parameterSpec;
		this.counter = INITIAL_COUNTER.clone();

		// keyLength is in bits
		this.keyLength = this.parameters.getKeyLength() >>> 3;
		this.digestLength = this.parameters.getMessageDigest().getDigestLength();
		this.iterations = (int)Math.ceil((double)this.keyLength / (double)this.digestLength);
	}
}
