package iaik.security.ec.ecdsa;

import iaik.security.ec.common.Constants;
import iaik.security.ec.common.ECKeyFactory;
import iaik.security.ec.common.ECKeyPairGenerator;
import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.ECPublicKey;
import iaik.security.ec.common.EllipticCurve;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.common.Util;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.provider.IAIK;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.ECPoint;

/**
 * Base for ECDSA signatures.
 * 
 */
abstract class ECDSASignatureBase extends SignatureSpi {

  /** The EC parameters. */
  ECParameterSpec params;

  /** The EC to use. */
  EllipticCurve curve;

  /** Private EC key used for signing. */
  private transient ECPrivateKey signingKey;

  /** Public EC key used for verifying. */
  private ECPublicKey verifyingKey;

  /** Indicates whether the digest has been modified. */
  boolean dirty = false;

  /** Key pair generator. */
  private final ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();

  /** Message digest. */
  private final MessageDigest digest;

  /** Security strength associated with the used {@link MessageDigest}. */
  private final SecurityStrength strength;

  /** Signature format. */
  private final SignatureFormat format;

  /** State of this engine. */
  private EngineState state = EngineState.UNINITIALIZED;

  /**
   * Creates a new engine instance for this signature algorithm.
   * 
   * @param digestName
   *          standard name of the message digest algorithm to use
   * @param securityStrength
   *          security strength, i.e. the minimum security strength the chosen message digest
   *          algorithm provides
   * @param format
   *          the signature format to use
   * @throws ProviderException
   *           if the provider doesn't provide a required message digest algorithm
   */
  ECDSASignatureBase(String digestName, SecurityStrength securityStrength,
      SignatureFormat format) {
    try {
      // The digest always comes from the IAIK provider; a missing algorithm surfaces as
      // ProviderException when the engine is constructed.
      this.digest = MessageDigest.getInstance(digestName, IAIK.getInstance());
    } catch (NoSuchAlgorithmException e) {
      throw new ProviderException(e);
    }

    this.strength = securityStrength;
    this.format = format;
  }

  /**
   * Creates a new engine instance for this signature algorithm.
   * 
   * @param digest
   *          the message digest algorithm to use
   * @param securityStrength
   *          security strength, i.e. the minimum security strength the chosen message digest
   *          algorithm provides
   * @param format
   *          the signature format to use
   */
  ECDSASignatureBase(MessageDigest digest, SecurityStrength securityStrength,
      SignatureFormat format) {
    this.digest = digest;
    this.strength = securityStrength;
    this.format = format;
  }

  /**
   * Returns the x-coordinate of the given point in affine coordinates.
   * 
   * @param point
   *          the point to process
   * @return the x-coordinate of the given point in affine coordinates.
   */
  private static BigInteger affineX(ECPoint point) {
    // POINT_INFINITY has no affine coordinates, so it maps to 0, which engineSign then treats as r
    // = 0 and retries.
    if (ECPoint.POINT_INFINITY == point) {
      return Constants.BIG_0;
    }

    return point.getAffineX();
  }

  /**
   * Finishes the digest computation, sets the dirty flag to {@code false} and returns the message
   * digest.
   * 
   * @return the message digest
   */
  private byte[] finishDigest() {
    // digest() also resets the MessageDigest, so clearing the flag is enough.
    byte[] finishedDigest = this.digest.digest();
    this.dirty = false;
    return finishedDigest;
  }

  /**
   * Resets the message digest, if it is modified. If the digest is not modified, the reset has no
   * effect.
   */
  private void resetDigest() {
    // Skips the reset when nothing was hashed since the last finish or reset.
    if (this.dirty) {
      if (this.digest != null) {
        this.digest.reset();
      }
      this.dirty = false;
    }
  }

  /**
   * Converts the given message digest value to the integer e used for signature creation and
   * verification.
   * 
   * @param hash
   *          the message digest value
   * @return the resulting integer
   */
  abstract BigInteger hashToScalar(byte[] hash);

  /**
   * Generates a new key pair based on the specified parameters (which are set during initialization
   * of this engine).
   * 
   * @return the new key pair
   */
  KeyPair generateKeyPair() {
    // Each call yields a fresh ephemeral pair on the parameters and randomness set in
    // engineInitSign.
    return this.keyPairGenerator.generateKeyPair();
  }

  /**
   * Getting engine parameters is not supported in this engine. Calling this method always results
   * in an {@link UnsupportedOperationException}.
   * 
   * @param param
   *          the parameter name
   * @return this method never returns
   * @throws UnsupportedOperationException
   */
  @Override
  protected Object engineGetParameter(String param) {
    throw new UnsupportedOperationException();
  }

  /**
   * Initializes this engine for signing with a private key.
   * 
   * @param privateKey
   *          the private key
   * @throws InvalidKeyException
   *           if the given key is not a private EC key or if the provider doesn't support the
   *           key's parameters.
   * @throws NullPointerException
   *           if the given key is {@code null}
   */
  @Override
  protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
    // A null source of randomness selects a default matching the curve strength.
    engineInitSign(privateKey, null);
  }

  /**
   * Initializes this engine for signing with a private key and a source of randomness.
   * 
   * @param privateKey
   *          the private key
   * @param random
   *          the source of randomness used for the signature creation. Pass {@code null} to get a
   *          default instance.
   * @throws InvalidKeyException
   *           if the given key is not a private EC key or if the provider doesn't support the
   *           key's parameters.
   * @throws NullPointerException
   *           if the given key is {@code null}
   */
  @Override
  protected void engineInitSign(PrivateKey privateKey, SecureRandom random)
      throws InvalidKeyException {

    if (privateKey == null) {
      throw new NullPointerException();
    }

    ECPrivateKey ecPrivateKey = (ECPrivateKey) ECKeyFactory.translateKey(privateKey);
    ECParameterSpec ecParameterSpec = ecPrivateKey.getParams();
    SecurityStrength curveSecurityStrength =
        SecurityStrength.getSecurityStrength(ecParameterSpec.getOrder());
    boolean enforceSP80057Recommendations = ECCelerate.areSP80057RecommendationsEnforced();

    // With SP 800-57 enforcement on, a curve weaker than the digest's strength is rejected with
    // IllegalArgumentException rather than InvalidKeyException.
    if (enforceSP80057Recommendations && (curveSecurityStrength.compareTo(this.strength) < 0)) {
      throw new IllegalArgumentException("The given curve size is too small!");
    }

    if (random == null) {
      // The default source matches the curve strength; a caller's source is checked against the
      // digest strength only under enforcement.
      random = SecurityStrength.getSecureRandom(curveSecurityStrength);
    } else {
      if (enforceSP80057Recommendations) {
        Util.checkSecureRandom(random, this.strength);
      }
    }

    try {
      // The per-signature k values are drawn from this generator and hence from this random.
      this.keyPairGenerator.initialize(ecParameterSpec, random);
    } catch (InvalidAlgorithmParameterException e) {
      throw new InvalidKeyException(e);
    }

    // Drops bytes hashed before re-initialization so they do not enter the next signature.
    resetDigest();

    this.signingKey = ecPrivateKey;
    // Clearing the verifying key keeps the engine in exactly one mode.
    this.verifyingKey = null;
    this.params = ecParameterSpec;
    this.curve = this.params.getCurve();
    this.curve.setGenerator(this.params.getGenerator());
    this.state = EngineState.INITIALIZED_FOR_SIGNING;
  }

  /**
   * Initializes this engine for verifying with a public key.
   * 
   * @param publicKey
   *          the public key
   * @throws InvalidKeyException
   *           if the given key is not a public EC key or if the provider doesn't support the key's
   *           parameters.
   * @throws NullPointerException
   *           if the given key is {@code null}
   */
  @Override
  protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
    if (publicKey == null) {
      throw new NullPointerException();
    }

    ECPublicKey ecPublicKey = (ECPublicKey) ECKeyFactory.translateKey(publicKey);
    // Invalid public keys are rejected before any state changes, so the previous initialization
    // stays intact.
    if (!ecPublicKey.isValid()) {
      throw new InvalidKeyException("Invalid public key!");
    }

    this.verifyingKey = ecPublicKey;
    this.signingKey = null;
    this.params = ecPublicKey.getParams();
    this.curve = this.params.getCurve();
    this.curve.setGenerator(this.params.getGenerator());
    // The public point becomes the second fixed point so verification can compute u1*G + u2*W in
    // one combined multiplication.
    this.curve.setSecondFixedPoint(this.verifyingKey.getW());

    resetDigest();
    this.state = EngineState.INITIALIZED_FOR_VERIFICATION;
  }

  /**
   * Setting engine parameters is not supported in this engine. Calling this method always results
   * in an {@link UnsupportedOperationException}.
   * 
   * @param param
   *          the parameter name
   * @param value
   *          the parameter value
   * @throws UnsupportedOperationException
   */
  @Override
  protected void engineSetParameter(String param, Object value) {
    throw new UnsupportedOperationException();
  }

  /**
   * Computes the signature of all bytes processed so far and returns the signature. The signing
   * key must have been initialized prior with
   * {@link #engineInitSign(java.security.PrivateKey)}.
   * 
   * @return the signature as byte array
   * @throws SignatureException
   *           if the private key is not set
   * @throws IllegalStateException
   *           if this engine is not initialized for signing
   * @see #engineInitSign(java.security.PrivateKey)
   */
  @Override
  protected byte[] engineSign() throws SignatureException {
    // make sure we are in the correct state
    if (this.state != EngineState.INITIALIZED_FOR_SIGNING) {
      throw new IllegalStateException("Not initialized!");
    }

    if (this.signingKey == null) {
      throw new SignatureException("Private key not set!");
    }

    BigInteger n = this.params.getOrder();
    // finishDigest resets the digest, so the engine is ready for the next message with the same
    // key.
    BigInteger e = hashToScalar(finishDigest());

    // r = 0 or s = 0 gives an unusable signature, so the loop retries with a new k until both are
    // non-zero.
    while (true) {
      // generate new key in every iteration to use another k
      KeyPair kp = generateKeyPair();
      ECPublicKey kPub = (ECPublicKey) kp.getPublic();

      // r = x_1 mod n
      BigInteger r = affineX(kPub.getW()).mod(n);

      // r is 0 when the x-coordinate is a multiple of n, including the point at infinity.
      if (r.signum() == 0) {
        continue;
      }

      // s = k^-1 * (e + d * r) mod n
      BigInteger k = ((ECPrivateKey) kp.getPrivate()).getS();
      BigInteger kInv = k.modInverse(n);
      // For example n = 7, d = 2, r = 3, e = 2, k = 3: kInv = 5 since 3*5 = 15 = 1 mod 7, and s =
      // (2*3 + 2)*5 mod 7 = 5.
      BigInteger s = this.signingKey.getS().multiply(r).add(e).mod(n).multiply(kInv).mod(n);

      if (s.signum() != 0) {
        // create signature
        return this.format.encode(r, s);
      }
    }
  }

  /**
   * Updates this engine by adding the specified byte. The engine must have been initialized prior
   * with {@link #engineInitSign(java.security.PrivateKey)} or
   * {@link #engineInitVerify(java.security.PublicKey)} before.
   * 
   * @param input
   *          the byte to process
   * @throws IllegalStateException
   *           if this engine is not initialized
   */
  @Override
  protected void engineUpdate(byte input) {
    if (this.state == EngineState.UNINITIALIZED) {
      throw new IllegalStateException("Not initialized!");
    }

    this.digest.update(input);
    this.dirty = true;
  }

  /**
   * Updates this engine by adding remaining bytes in the specified {@link ByteBuffer}. The engine
   * must have been properly initialized prior with
   * {@link #engineInitSign(java.security.PrivateKey)} or
   * {@link #engineInitVerify(java.security.PublicKey)} before.
   * 
   * @param input
   *          The {@code ByteBuffer} to process.
   * @throws IllegalStateException
   *           if this engine is not initialized
   */
  @Override
  protected void engineUpdate(ByteBuffer input) {
    if (input == null) {
      throw new NullPointerException();
    }

    if (this.state == EngineState.UNINITIALIZED) {
      throw new IllegalStateException("Not initialized!");
    }

    // An empty buffer leaves the dirty flag untouched.
    if (input.hasRemaining()) {
      this.digest.update(input);
      this.dirty = true;
    }
  }

  /**
   * Updates this engine by adding the specified bytes. The engine must have been properly
   * initialized prior with {@link #engineInitSign(java.security.PrivateKey)} or
   * {@link #engineInitVerify(java.security.PublicKey)} before.
   * 
   * @param input
   *          the buffer with the bytes to process
   * @param offset
   *          the offset in {@code input} where the bytes start
   * @param length
   *          the number of bytes to process
   * @throws IllegalStateException
   *           if this engine is not initialized
   * @throws NullPointerException
   *           if {@code input} is {@code null}
   */
  @Override
  protected void engineUpdate(byte[] input, int offset, int length) {
    if (input == null) {
      throw new NullPointerException();
    }

    if (this.state == EngineState.UNINITIALIZED) {
      throw new IllegalStateException("Not initialized!");
    }

    this.digest.update(input, offset, length);
    this.dirty = true;
  }

  /**
   * Verifies the provided signature over all previously processed bytes. The verifying key must
   * have been initialized prior with {@link #engineInitVerify(java.security.PublicKey)}.
   * 
   * @param sig
   *          the signature to verify
   * @return {@code true} if the signature is valid, {@code false} otherwise
   * @throws SignatureException
   *           if {@code sig} cannot be parsed
   * @throws IllegalStateException
   *           if this engine is not initialized for verification
   * @throws NullPointerException
   *           if {@code sig} is {@code null}
   */
  @Override
  protected boolean engineVerify(byte[] sig) throws SignatureException {

    if (sig == null) {
      throw new NullPointerException();
    }

    if (this.state != EngineState.INITIALIZED_FOR_VERIFICATION) {
      throw new IllegalStateException("Not initialized!");
    }

    if (this.verifyingKey == null) {
      throw new SignatureException("Public key not set!");
    }

    final BigInteger r;
    final BigInteger s;

    try {
      // Any decoding failure, including runtime exceptions, is reported as SignatureException.
      BigInteger[] parts = this.format.decode(sig);
      r = parts[0];
      s = parts[1];
    } catch (Exception e) {
      throw new SignatureException("Invalid signature format!", e);
    }

    // Finished before the range check, so that a false result resets the engine too.
    BigInteger e = hashToScalar(finishDigest());
    BigInteger n = this.params.getOrder();

    // r and s must lie in [1, n-1]; this also keeps s invertible for the modInverse below.
    if ((r.signum() <= 0) || (r.compareTo(n) >= 0) || (s.signum() <= 0) || (s.compareTo(n) >= 0)) {
      return false;
    }

    BigInteger sInv = s.modInverse(n);
    // u1 = e/s and u2 = r/s mod n; the curve compares the x-coordinate of u1*G + u2*W with r.
    BigInteger u1 = e.multiply(sInv).mod(n);
    BigInteger u2 = r.multiply(sInv).mod(n);

    // The curve object is shared by all keys on it, so another engine may have set its own key
    // as second fixed point since engineInitVerify; setting an equal point again costs nothing.
    this.curve.setSecondFixedPoint(this.verifyingKey.getW());
    return this.curve.multiplyPointSimultaneouslyWithGeneratorSecondPointAndCompareWithExpectedX(
        u1, u2, r);
  }

}
