package iaik.security.ec.ecdh;

import iaik.security.ec.common.ECKey;
import iaik.security.ec.common.ECKeyFactory;
import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.ECPublicKey;
import iaik.security.ec.common.EllipticCurve;
import iaik.security.ec.common.KDFParameterSpec;
import iaik.security.ec.common.KeyDerivationFunction;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.common.Util;
import iaik.security.ec.common.X963KeyDerivationFunction;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implementation of the ECDH key agreement engine.
 * 
 */
public class ECDHKeyAgreement extends KeyAgreementSpi {

  /** Domain parameters for this engine. */
  ECDHParameterSpec params;

  /** Private EC key used. */
  transient ECPrivateKey privateKey;

  /** Key derivation function to use. */
  private KeyDerivationFunction kdf;

  /** Key derivation function parameters. */
  private KDFParameterSpec kdfParams;

  /** Shared secret for this key agreement protocol. */
  private transient byte[] secret;

  /** Key derived from the shared secret by the key derivation function. */
  private transient byte[] derivedKey;

  /** Scalar d (= our own secret) */
  private BigInteger privateScalar;

  /** The used elliptic curve. */
  private EllipticCurve curve;

  /** Security strength. */
  private transient SecurityStrength strength;

  /**
   * Randomness to avoid side channel information leakage when performing the scalar
   * multiplication.
   */
  private transient SecureRandom random;

  /** Indicates whether this engine is initialized. */
  private boolean initialized = false;

  /**
   * Returns the currently set key derivation function. If no explicit default key derivation
   * function has been set, the key generation algorithm according to X9.63 is used.
   * 
   * @return the key derivation function to use
   */
  private KeyDerivationFunction getKeyDerivationFunction() {
    // Created lazily on first use and kept across reset(), so KDF parameters set earlier stay on
    // the same instance.
    if (this.kdf == null) {
      this.kdf = new X963KeyDerivationFunction();
    }

    return this.kdf;
  }

  /**
   * Derives a key from the shared secret. This method will apply the default key derivation
   * function and cache the result.
   * 
   * @return a copy of the derived key
   */
  private byte[] deriveKey() {
    // Derived once per secret; the clone is needed because reset() zeroes the cached array right
    // after callers receive the key.
    if (this.derivedKey == null) {
      this.derivedKey = getKeyDerivationFunction().engineGenerateKey(this.secret);
    }

    return this.derivedKey.clone();
  }

  /**
   * Generates a new SecureRandom object for side channel protection.
   */
  private void initSideChannelRandom() {
    // The strength comes from the order of params, so params must be set before this runs.
    if (ECCelerate.isSideChannelProtectionEnabled()) {
      // create a new source of randomness only if none exists or the security strength changed
      SecurityStrength st = SecurityStrength.getSecurityStrength(this.params.getOrder());

      if ((this.random == null) || (!st.equals(this.strength))) {
        this.strength = st;
        this.random = SecurityStrength.getSecureRandom(this.strength);
      }
    }
  }

  /**
   * Clears the secrets and resets this engine to the uninitialized state.
   */
  private void reset() {
    // Secrets are overwritten before the references are dropped, so the bytes do not linger until
    // garbage collection; a new engineInit is required afterwards.
    this.initialized = false;

    if (this.secret != null) {
      Arrays.fill(this.secret, (byte) 0);
    }

    if (this.derivedKey != null) {
      Arrays.fill(this.derivedKey, (byte) 0);
    }

    this.params = null;
    this.kdfParams = null;
    this.privateKey = null;

    this.secret = null;
    this.derivedKey = null;
  }

  /**
   * Generates the private scalar, here the private key value itself.
   * 
   * @return the generated private scalar
   */
  BigInteger generatePrivateScalar() {
    return this.privateKey.getS();
  }

  /**
   * Checks whether the given integer is a valid private scalar.
   * 
   * @param s
   *          the integer to check
   * @return true if it is a valid private scalar, false otherwise
   */
  boolean isValidScalar(BigInteger s) {
    // A valid scalar lies in [1, n-1] with n the curve order; 0 or n would give the point at
    // infinity.
    return (s.signum() > 0) && (s.compareTo(this.params.getOrder()) < 0);
  }

  /**
   * Executes the next phase of this key agreement protocol.
   * 
   * @param key
   *          the other party's public key
   * @param lastPhase
   *          {@code true} if this is the last phase of this key agreement protocol, {@code false}
   *          otherwise
   * @return the intermediate key or {@code null} if this is the last phase
   * @throws InvalidKeyException
   *           if the given key is inappropriate for this key agreement protocol
   * @throws IllegalStateException
   *           if this key agreement has not been initialized yet
   */
  @Override
  protected Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException {
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized!");
    }

    // Foreign key types are converted first, so JCA keys from other providers are accepted.
    ECKey ecKey = ECKeyFactory.translateKey(key);

    if (!(ecKey instanceof ECPublicKey)) {
      throw new InvalidKeyException("Not an EC public key!");
    }

    ECPublicKey publicKey = (ECPublicKey) ecKey;
    ECParameterSpec params = publicKey.getParams();

    // The peer key must carry the same domain parameters as our private key, or the product point
    // is meaningless.
    if (!params.equals(this.params)) {
      throw new InvalidKeyException("Different domain parameters!");
    }

    ECPoint Q = publicKey.getW();
    ECPoint Z;

    // Both branches compute the same point, the peer point multiplied by our scalar; the protected
    // one randomizes the multiplication with this.random.
    if (ECCelerate.isSideChannelProtectionEnabled()) {
      initSideChannelRandom();
      Z = this.curve.secureMultiplyPoint(Q, this.privateScalar, this.random);
    } else {
      Z = this.curve.multiplyPoint(Q, this.privateScalar);
    }

    if (lastPhase) {
      if (ECPoint.POINT_INFINITY.equals(Z)) {
        throw new InvalidKeyException("Invalid EC public key!");
      }

      // Rounds the field size up to whole bytes, e.g. a 521-bit field gives (521 + 7) >>> 3 = 66,
      // so the x-coordinate is always encoded with that fixed length.
      int fLen = (this.curve.getField().getFieldSize() + 7) >>> 3;
      this.secret = Util.intToOctetString(Z.getAffineX(), fLen);
      return null;
    }

    // For intermediate phases the product point is returned as a public key on the same
    // parameters, ready for the next phase.
    return new ECPublicKey(params, Z);
  }

  /**
   * Generates the shared secret and stores it in the provided buffer, starting at the offset
   * specified. Returns the number of bytes stored.
   * 
   * @param sharedSecret
   *          the buffer where the shared secret is stored
   * @param offset
   *          the offset in the buffer in bytes
   * @return the number of bytes stored in the buffer
   * @throws IllegalStateException
   *           if this key agreement has not been initialized yet or no shared secret has been
   *           computed
   * @throws ShortBufferException
   *           if the given input buffer is too small to hold the shared secret
   */
  @Override
  protected int engineGenerateSecret(byte[] sharedSecret, int offset)
      throws ShortBufferException {
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized!");
    }

    if (this.secret == null) {
      throw new IllegalStateException("Secret generation has not completed yet!");
    }

    int capa = sharedSecret.length;
    int secretLen = this.secret.length;

    // Room is counted from offset to the end of the buffer; the secret is only consumed after this
    // check, so a ShortBufferException leaves it available for a retry.
    if (((capa - offset)) < secretLen) {
      throw new ShortBufferException("Output buffer is too small to hold the secret!");
    }

    System.arraycopy(this.secret, 0, sharedSecret, offset, secretLen);
    // The secret is returned once; a second call throws IllegalStateException until the engine is
    // initialized again.
    reset();
    return secretLen;
  }

  /**
   * Creates the shared secret and returns it as a {@link SecretKey} object of the specified type.
   * 
   * @param algorithm
   *          the announced type of the secret key, e.g. "DES" or "AES"
   * @return the shared secret as a {@link SecretKey} object of the specified type
   * @throws IllegalStateException
   *           if this key agreement has not been initialized yet or no shared secret has been
   *           computed
   * @throws InvalidKeyException
   *           if the secret key cannot be generated from the derived key material
   */
  @Override
  protected SecretKey engineGenerateSecret(String algorithm) throws InvalidKeyException {
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized!");
    }

    if (this.secret == null) {
      throw new IllegalStateException("Secret generation has not completed yet!");
    }

    try {

      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);

      // KDF parameters exist only after an init with an ECDHParameterSpec that carries them.
      if (this.kdfParams == null) {
        throw new IllegalStateException("No KDF parameters have been specified!");
      }

      // The key must be derived before reset() clears the secret; deriveKey hands out a copy that
      // survives the zeroing.
      final SecretKeySpec keySpec = new SecretKeySpec(deriveKey(), algorithm);
      reset();

      return keyFactory.generateSecret(keySpec);
    } catch (NoSuchAlgorithmException e) {
      // we have no SecretKeyFactory available for this "algorithm" string
      return new SecretKeySpec(engineGenerateSecret(), algorithm);
    } catch (InvalidKeySpecException e) {
      throw new InvalidKeyException("Invalid key: " + e, e);
    }
  }

  /**
   * Generates the shared secret.
   * 
   * @return the shared secret
   * @throws IllegalStateException
   *           if this Diffie-Hellman key agreement has not been initialized yet or no shared secret
   *           has been computed
   */
  @Override
  protected byte[] engineGenerateSecret() {
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized!");
    }

    if (this.secret == null) {
      throw new IllegalStateException("Secret generation has not completed yet!");
    }

    // Cloned because reset() zeroes the internal array.
    byte[] secretClone = this.secret.clone();
    reset();
    return secretClone;
  }

  /**
   * Initializes this engine with a private key and a source of randomness.
   * 
   * @param key
   *          the private key necessary for this engine
   * @param random
   *          the source of randomness (not used by this engine)
   * @throws InvalidKeyException
   *           if the given key is not a private EC key or if it is invalid
   * @throws NullPointerException
   *           if the given key is {@code null}
   */
  @Override
  protected void engineInit(Key key, SecureRandom random) throws InvalidKeyException {
    if (key == null) {
      throw new NullPointerException();
    }

    ECKey ecKey = ECKeyFactory.translateKey(key);

    if (ecKey instanceof ECPrivateKey) {
      this.privateKey = (ECPrivateKey) ecKey;
    } else {
      throw new InvalidKeyException("Not an EC private key!");
    }

    // homogenize the domain parameters
    this.params = new ECDHParameterSpec(this.privateKey.getParams());
    // The generator is attached to the curve before any scalar multiplication in engineDoPhase.
    this.curve = this.params.getCurve();
    this.curve.setGenerator(this.params.getGenerator());

    // This init takes no KDF parameters, so engineGenerateSecret(String) fails until an init with
    // an ECDHParameterSpec supplies them.
    this.kdfParams = null;
    this.secret = null;
    this.derivedKey = null;

    // Runs after params is set, because the strength is derived from its order.
    initSideChannelRandom();
    this.privateScalar = generatePrivateScalar();

    // A scalar outside [1, n-1] rejects the key.
    if (!isValidScalar(this.privateScalar)) {
      throw new InvalidKeyException("Not a valid EC private key!");
    }

    // Set only after every field for the new key is in place.
    this.initialized = true;
  }

  /**
   * Initializes this engine with a private key, set of algorithm parameters, and a source of
   * randomness.
   * 
   * @param key
   *          the private key necessary for this engine
   * @param params
   *          set of algorithm parameters
   * @param random
   *          the source of randomness (not used by this engine)
   * @throws InvalidAlgorithmParameterException
   *           if the given parameters do not match those of the given key
   * @throws InvalidKeyException
   *           if the given key is not a private EC key or if it is invalid
   * @throws NullPointerException
   *           if the given key or parameters object is {@code null}
   */
  @Override
  protected void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidAlgorithmParameterException, InvalidKeyException {
    if ((key == null) || (params == null)) {
      throw new NullPointerException();
    }

    ECKey ecKey = ECKeyFactory.translateKey(key);

    if (!(ecKey instanceof ECPrivateKey)) {
      throw new InvalidKeyException("Not an EC private key!");
    }

    // The given spec must match the key's own parameters; this check happens before any field of
    // the engine is changed. A JCA spec is compared once converted, below.
    if ((params instanceof ECParameterSpec) && !ecKey.getParams().equals(params)) {
      throw new InvalidAlgorithmParameterException(
          "The parameters are not equal to the key parameters!");
    }

    ECDHParameterSpec ecdhParams;
    KDFParameterSpec kdfParams;

    // Three spec kinds are accepted: ECDHParameterSpec with optional KDF parameters, this
    // library's ECParameterSpec, and the JCA ECParameterSpec, which is converted.
    if (params instanceof ECDHParameterSpec) {
      ecdhParams = (ECDHParameterSpec) params;
      kdfParams = ecdhParams.getKDFParams();

      if (kdfParams != null) {
        // Configures the lazily created KDF instance with the given parameters.
        getKeyDerivationFunction().engineInit(((ECDHParameterSpec) params).getKDFParams());
      }
    } else if (params instanceof ECParameterSpec) {
      ecdhParams = new ECDHParameterSpec((ECParameterSpec) params);
      kdfParams = null;
    } else if (params instanceof java.security.spec.ECParameterSpec) {
      try {
        ecdhParams = new ECDHParameterSpec(ECParameterSpec
            .getParameterSpec((java.security.spec.ECParameterSpec) params));
        kdfParams = null;
        if (!ecKey.getParams().equals(ecdhParams)) {
          throw new InvalidAlgorithmParameterException(
              "The parameters are not equal to the key parameters!");
        }
      } catch (InvalidCurveParameterSpecException ice) {
        // JCA curve parameters the library cannot represent are reported as an invalid key.
        throw new InvalidKeyException("Invalid curve parameters!", ice);
      }
    } else {
      throw new InvalidAlgorithmParameterException("Invalid EC/ECDH parameters!");
    }

    // Fields are assigned only after all checks pass.
    this.privateKey = (ECPrivateKey) ecKey;
    this.kdfParams = kdfParams;
    this.params = ecdhParams;
    this.curve = this.params.getCurve();
    this.curve.setGenerator(this.params.getGenerator());

    this.kdfParams = kdfParams;

    this.secret = null;
    this.derivedKey = null;

    initSideChannelRandom();
    this.privateScalar = generatePrivateScalar();

    if (!isValidScalar(this.privateScalar)) {
      throw new InvalidKeyException("Not a valid EC private key!");
    }

    this.initialized = true;
  }

}
