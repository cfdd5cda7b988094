package iaik.security.ec.ecmqv;

import iaik.security.ec.common.Constants;
import iaik.security.ec.common.ECKey;
import iaik.security.ec.common.ECKeyFactory;
import iaik.security.ec.common.ECKeyPairGenerator;
import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.ECPublicKey;
import iaik.security.ec.common.EllipticCurve;
import iaik.security.ec.common.KDFParameterSpec;
import iaik.security.ec.common.KeyDerivationFunction;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.common.Util;
import iaik.security.ec.common.X963KeyDerivationFunction;
import iaik.security.ec.ecdh.ECDHParameterSpec;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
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
 * Implementation of ECMQV key agreement.
 * <p>
 * Note that the shared secrets obtained for ECMQV and DH <em>do not match</em>!
 * </p>
 */
public class ECMQVKeyAgreement extends KeyAgreementSpi
{

  /** The current domain parameters. */
  private ECDHParameterSpec params;

  /** The current KDF parameters. */
  private KDFParameterSpec kdfParams;

  /** The KDF for the current party. */
  private KeyDerivationFunction kdf;

  /** Private key of the current party (the own key). */
  private transient ECPrivateKey privateKey;

  /** The current ECC (ECMQV) key-pair. */
  private transient KeyPair keyPair;

  /** The last computed shared secret. */
  private transient byte[] secret;

  /** The last derived key. */
  private transient byte[] derivedKey;

  /** The private value of the own key. */
  private BigInteger privateScalar;

  /** The current peer's W component. */
  private transient ECPoint peerPoint;

  /** The current peer's implicit signature value. */
  private transient BigInteger peerImplicit;

  /** The current implicit signature value. */
  private transient BigInteger implicitSecret;

  /** The SP800-57 security strength for key generation. */
  private transient SecurityStrength strength;

  /** Random number generator used for key generation and protected point multiplication. */
  private transient SecureRandom random;

  /** True, if this engine has been initialized. */
  private boolean initialized = false;

  /**
   * One generator is kept for the engine's lifetime and re-initialized with the current domain
   * parameters and random source on every engineInit.
   */
  private final ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();

  /**
   * Default constructor.
   */
  public ECMQVKeyAgreement() {
    /* nothing to do here */
  }

  /**
   * java.security.spec.ECPoint.POINT_INFINITY has no affine coordinates, so it is mapped to 0 here
   * instead of reading its x value. The comparison is by identity, so only that constant is
   * caught.
   */
  private static BigInteger affineX(final ECPoint point) {
    return (point == ECPoint.POINT_INFINITY) ? Constants.BIG_0 : point.getAffineX();
  }

  /**
   * Check that the given peer key uses the own domain parameters and that its point is a finite
   * point of the prime order subgroup of the own curve.
   *
   * @param publicKey The peer's public key.
   * @exception InvalidKeyException if the key does not match the own domain parameters.
   */
  private void checkPeerKey(final ECPublicKey publicKey) throws InvalidKeyException {
    // Both parties must use exactly the domain parameters of the own private key; a key on any
    // other curve is refused before any point arithmetic.
    if (!this.privateKey.getParams().equals(publicKey.getParams())) {
      throw new InvalidKeyException("The peer key parameters do not match the own parameters!");
    }
    // The peer point must be non-null, finite and satisfy n*P = infinity, where n is the group
    // order. n*P is formed as (n-1)*P + P, so points outside the order-n subgroup fail.
    final EllipticCurve curve = this.params.getCurve();
    final ECPoint point = publicKey.getW();
    if (point == null || ECPoint.POINT_INFINITY.equals(point)
        || !ECPoint.POINT_INFINITY.equals(curve.addPoint(
            curve.multiplyPoint(point, this.params.getOrder().subtract(Constants.BIG_1)),
            point))) {
      throw new InvalidKeyException("Invalid peer public key!");
    }
  }

  /**
   * See {@link #engineInit(Key, AlgorithmParameterSpec, SecureRandom)}.
   *
   * @param r A user-defined random number generator.
   * @return A random number generator that is preferably r.
   */
  private SecureRandom prepareRandom(final SecureRandom r) {
    // The minimum strength is derived from the group order, so every caller on the same curve gets
    // the same value.
    final SecurityStrength weakest = SecurityStrength.getSecurityStrength(
        this.params.getOrder());
    SecureRandom ret;
    // The caller's generator is used only if side-channel protection is off, or if the stored
    // strength already equals the curve's strength. On the first init with protection on, strength
    // is still null, so a fresh generator is always created.
    if (r != null && (!ECCelerate.isSideChannelProtectionEnabled()
        || weakest.equals(this.strength))) {
      ret = r;
      // Under SP800-57 enforcement the caller's generator is checked against the curve strength,
      // and that strength is then recorded.
      if (ECCelerate.areSP80057RecommendationsEnforced()) {
        Util.checkSecureRandom(ret, weakest);
        this.strength = weakest;
      }
    } else {
      this.strength = weakest;
      ret = SecurityStrength.getSecureRandom(weakest);
    }
    return ret;
  }

  /**
   * Perform key derivation.
   *
   * @return The derived key as byte array.
   */
  private byte[] deriveKey() {
    // The derived key is computed once per secret. A copy is returned so that the zeroing in
    // reset() never clears an array the caller holds.
    if (this.derivedKey == null) {
      this.derivedKey = getKdf().engineGenerateKey(this.secret);
    }
    return this.derivedKey.clone();
  }

  /**
   * Reset all state variables, including the initialization flag.
   */
  private void reset() {
    // Secret material is overwritten before the references are dropped. privateScalar, kdf, random
    // and strength are left as they are; engineInit replaces privateScalar and random.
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
    this.keyPair = null;

    this.peerPoint = null;
    this.peerImplicit = null;
    this.implicitSecret = null;
  }

  /**
   * @return The KDF used for deriving an actual key from the computed secret, created on first
   *         use.
   */
  private KeyDerivationFunction getKdf() {
    // A single X9.63 KDF instance is created on first use and then reused across
    // re-initializations.
    if (this.kdf == null) {
      this.kdf = new X963KeyDerivationFunction();
    }
    return this.kdf;
  }

  /**
   * Generate the private/public key pair for this KeyAgreementSpi. The method is currently
   * package-private.
   *
   * @return An ephemeral ECC key pair.
   */
  KeyPair generateEphemeralKeyPair() {
    return this.keyPairGenerator.generateKeyPair();
  }

  /**
   * Perform the specified phase of the key agreement.
   *
   * @param key The peer's public key; may be null in an intermediate phase to obtain the own
   * ephemeral public key.
   * @param lastPhase true -&gt; do the final key agreement phase. false -&gt; do an intermediate key
   * agreement phase.
   * @return The own ephemeral public key if key is null in an intermediate phase, otherwise null.
   * @exception InvalidKeyException if the key is not an ECPublicKey or cannot be used for key
   *     agreement.
   * @exception IllegalStateException if this KeyAgreementSpi does not have been initialized.
   * @throws NullPointerException if key is null but lastPhase is true.
   */
  @Override
  protected Key engineDoPhase(final Key key, final boolean lastPhase) throws InvalidKeyException {
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized!");
    } else if (key == null) {
      // A null key in an intermediate phase is the way to fetch the own ephemeral public key that
      // must be sent to the peer.
      if (!lastPhase) {
        return this.keyPair.getPublic();
      } else {
        throw new NullPointerException("key is null!");
      }
    }
    // Any provider's key is converted to the internal EC key types; non-public keys end in the
    // InvalidKeyException at the end.
    final ECKey translatedKey = ECKeyFactory.translateKey(key);
    if (translatedKey instanceof ECPublicKey) {
      final ECPublicKey publicKey = (ECPublicKey) translatedKey;
      // Both the peer's ephemeral key (intermediate phase) and static key (last phase) pass the
      // same subgroup check.
      checkPeerKey(publicKey);
      // The intermediate phase takes the peer's ephemeral key and must run before the last phase.
      // implicitSecret, peerPoint and peerImplicit are only set here; without them the last phase
      // fails with a NullPointerException.
      if (!lastPhase) {
        final ECPublicKey ecmqvPublicKey = (ECPublicKey) this.keyPair.getPublic();
        final ECPrivateKey ecmqvPrivateKey = (ECPrivateKey) this.keyPair.getPrivate();
        // t = ceil(bitLength(n) / 2). For a 256-bit order: t = (256 + 1) >>> 1 = 128, mask = 2^128
        // - 1.
        final int t = ((this.privateKey.getParams().getOrder().bitLength() + 1) >>> 1);
        final BigInteger mask = Constants.BIG_1.shiftLeft(t).subtract(Constants.BIG_1);
        // Qbar = (x mod 2^t) + 2^t. Setting bit t makes the value exactly t+1 bits long and never
        // zero, even for x = 0.
        final BigInteger ownImplicit = affineX(ecmqvPublicKey.getW()).and(mask).setBit(t);
        // s = (ephemeral private + Qbar * static private) mod n, the own implicit signature.
        this.implicitSecret = ecmqvPrivateKey.getS()
            .add(ownImplicit.multiply(this.privateScalar)).mod(this.params.getOrder());
        this.peerPoint = publicKey.getW();
        this.peerImplicit = affineX(this.peerPoint).and(mask).setBit(t);
      } else {
        final ECParameterSpec params = this.privateKey.getParams();
        final EllipticCurve curve = this.params.getCurve();
        // The cofactor is folded into the scalar so that only one multiplication is needed; the
        // product is not reduced mod n.
        final BigInteger k = this.implicitSecret.multiply(BigInteger.valueOf(params.getCofactor()));
        ECPoint peerSecret;
        // With side-channel protection both multiplications use the randomized variant fed by the
        // engine's generator.
        if (ECCelerate.isSideChannelProtectionEnabled()) {
          peerSecret = curve.addPoint(
              curve.secureMultiplyPoint(publicKey.getW(), this.peerImplicit, this.random),
              this.peerPoint);
          peerSecret = curve.secureMultiplyPoint(peerSecret, k, this.random);
        } else {
          peerSecret = curve.addPoint(
              curve.multiplyPoint(publicKey.getW(), this.peerImplicit),
              this.peerPoint);
          peerSecret = curve.multiplyPoint(peerSecret, k);
        }
        // z = ceil(fieldSize / 8) bytes; a 521-bit field gives (521 + 7) >>> 3 = 66.
        final int z = (curve.getField().getFieldSize() + 7) >>> 3;
        // Only the x coordinate of the shared point becomes the secret, as an octet string of
        // length z.
        this.secret = Util.intToOctetString(affineX(peerSecret), z);
      }
    } else {
      throw new InvalidKeyException("Not an EC public key!");
    }
    return null;
  }

  /**
   * Generate the shared secret.
   *
   * @param buffer The buffer to write the secret to.
   * @param offset The position in {@code buffer} to start writing the secret at.
   * @return The number of bytes written to the buffer.
   * @exception ShortBufferException if the buffer is too small to hold the secret.
   * @exception IllegalStateException if the engine has not been finalized yet.
   */
  @Override
  protected int engineGenerateSecret(final byte[] buffer, final int offset)
      throws ShortBufferException {
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized!");
    } else if (this.secret == null) {
      throw new IllegalStateException("Secret generation has not completed yet!");
    } else if (buffer.length - offset < this.secret.length) {
      throw new ShortBufferException("Output buffer is too small to hold the secret!");
    }
    final int ret = this.secret.length;
    System.arraycopy(this.secret, 0, buffer, offset, ret);
    // A secret can be fetched only once; afterwards the engine must be initialized again.
    reset();
    return ret;
  }

  /**
   * Generate the shared secret as secret key for some algorithm. If the algorithm is an unknown
   * algorithm, the plain secret is returned as {@link SecretKeySpec}.
   *
   * @param algorithm The algorithm of the key to create.
   * @return A corresponding {@code SecretKey}.
   * @exception InvalidKeyException if the algorithm is a <em>known</em> algorithm, but the secret
   *     generated cannot be used to generate a corresponding{@code SecretKeySpec}.
   * @exception IllegalStateException if the engine has not been finalized yet, or no KDF
   *     parameters have been specified for a known algorithm.
   */

  @Override
  protected SecretKey engineGenerateSecret(final String algorithm) throws InvalidKeyException {
    SecretKey ret = null;
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized!");
    } else if (this.secret == null) {
      throw new IllegalStateException("Secret generation has not completed yet!");
    }
    try {
      // Unknown algorithms raise NoSuchAlgorithmException here, before any state change, and fall
      // through to the raw secret.
      final SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
      SecretKeySpec spec;
      // Known algorithms always receive the KDF output, never the raw secret, so KDF parameters
      // are mandatory for them.
      if (this.kdfParams != null) {
        spec = new SecretKeySpec(deriveKey(), algorithm);
      } else {
        throw new IllegalStateException("No KDF parameters have been specified!");
      }
      // The state is cleared before generateSecret, so an InvalidKeySpecException still leaves the
      // engine uninitialized.
      reset();
      ret = factory.generateSecret(spec);
    } catch (NoSuchAlgorithmException ex) {
      // For unknown algorithms the raw, underived secret is wrapped; this also resets the engine.
      ret = new SecretKeySpec(engineGenerateSecret(), algorithm);
    } catch (InvalidKeySpecException ex) {
      throw new InvalidKeyException("Invalid key: " + ex, ex);
    }
    return ret;
  }

  /**
   * Generate the shared secret as byte array.
   *
   * @return The secret.
   * @exception IllegalStateException if the engine is not initialized or the secret has not been
   *     computed yet.
   */
  @Override
  protected byte[] engineGenerateSecret() {
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized!");
    }
    if (this.secret == null) {
      throw new IllegalStateException("Secret generation has not completed yet!");
    }
    final byte[] ret = this.secret.clone();
    reset();
    return ret;
  }

  /**
   * Initialize this KeyAgreementSpi with an ECC private key.
   *
   * @param key The private key for {@code this} party.
   * @param random A user-defined SecureRandom.
   * @exception InvalidKeyException if the key or the algorithm parameters are wrong.
   */
  @Override
  protected void engineInit(final Key key, final SecureRandom random) throws InvalidKeyException {
    try {
      engineInit(key, null, random);
    } catch (InvalidAlgorithmParameterException ex) {
      // Parameter problems are reported as key problems, since this overload declares no parameter
      // exception.
      throw new InvalidKeyException(ex);
    }
  }

  /**
   * Initialize this KeyAgreementSpi with an ECC private key and, optionally, parameters that may
   * contain KDF parameters for deriving a key from the computed secret. If no suitable
   * user-defined random number generator is specified, one matching the security strength of the
   * domain parameters is used.
   *
   * @param key The private key for {@code this} party.
   * @param params An ECParameterSpec or an ECDHParameterSpec equal to the key parameters. In the
   *     latter case, the KDF parameters specified are used to derive a key from the secret.
   * @param random A user-defined source of randomness.
   * @exception InvalidKeyException if the key or the algorithm parameters are wrong.
   * @exception InvalidAlgorithmParameterException if the passed parameters do not match the key.
   * @throws NullPointerException if key is null.
   */
  @Override
  protected void engineInit(
      final Key key, final AlgorithmParameterSpec params, final SecureRandom random)
      throws InvalidAlgorithmParameterException, InvalidKeyException {
    if (key == null) {
      throw new NullPointerException();
    }
    final ECKey translatedKey = ECKeyFactory.translateKey(key);
    if (translatedKey instanceof ECPrivateKey) {
      this.privateKey = (ECPrivateKey) translatedKey;
    } else {
      throw new InvalidKeyException("Not an EC private key!");
    }
    ECDHParameterSpec tmpParams;
    KDFParameterSpec tmpKDFParams;
    if (params != null) {
      // Equality with the key's parameters is required before the type is even inspected; a JCA
      // spec is compared once converted.
      if (!(params instanceof ECParameterSpec) || translatedKey.getParams().equals(params)) {
        // Only an ECDHParameterSpec carries KDF parameters; the KDF is initialized only when some
        // are present.
        if (params instanceof ECDHParameterSpec) {
          tmpParams = (ECDHParameterSpec) params;
          tmpKDFParams = tmpParams.getKDFParams();
          if (tmpKDFParams != null) {
            getKdf().engineInit(tmpParams.getKDFParams());
          }
        } else if (params instanceof ECParameterSpec) {
          tmpKDFParams = null;
          tmpParams = new ECDHParameterSpec((ECParameterSpec) params);
        } else if (params instanceof java.security.spec.ECParameterSpec) {
          tmpKDFParams = null;
          try {
            tmpParams = new ECDHParameterSpec(
                ECParameterSpec.getParameterSpec((java.security.spec.ECParameterSpec) params));
            if (!translatedKey.getParams().equals(tmpParams)) {
              throw new InvalidAlgorithmParameterException(
                  "The parameters are not equal to the key parameters!");
            }
          } catch (InvalidCurveParameterSpecException e) {
            throw new InvalidKeyException("Invalid curve parameters!", e);
          }
        } else {
          throw new InvalidAlgorithmParameterException("Invalid EC/ECDH parameters!");
        }
      } else {
        throw new InvalidAlgorithmParameterException(
            "The parameters are not equal to the key parameters!");
      }
    } else {
      // Without explicit parameters the key's own parameters are used and no KDF parameters are
      // set.
      tmpParams = new ECDHParameterSpec(this.privateKey.getParams());
      tmpKDFParams = null;
    }
    this.kdfParams = tmpKDFParams;
    // this.params must be assigned before prepareRandom, which reads the group order from it.
    this.params = tmpParams;
    // set up the curve:
    final EllipticCurve curve = this.params.getCurve();
    // The generator is set on the curve before the key pair generator works on it.
    curve.setGenerator(this.params.getGenerator());
    this.random = prepareRandom(random);
    this.keyPairGenerator.initialize(this.params, this.random);
    // A new ephemeral key pair is made on every init, so each run uses fresh ephemeral keys.
    this.keyPair = generateEphemeralKeyPair();

    this.kdfParams = tmpKDFParams;
    // Any secret from an earlier run is discarded so engineGenerateSecret cannot return it.
    this.secret = null;
    this.derivedKey = null;

    this.initialized = true;
    // The static private scalar is cached for the implicit signature in the intermediate phase.
    this.privateScalar = this.privateKey.getS();
  }

}
