package iaik.security.ec.common;

import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;

/**
 * <p>
 * This class can be used for generating {@link KeyPair}s consisting of IAIK {@link ECPrivateKey}s and
 * {@link ECPublicKey}s. To initialize the generator, a key size and/or {@link AlgorithmParameterSpec} have
 * to be defined.
 * </p>
 * <p>
 * If side channel protection is enabled in ECCelerate, the public key is computed with a protected point
 * multiplication.
 * </p>
 */
public final class ECKeyPairGenerator extends KeyPairGenerator {

  /**
   * The secure random number generator.
   */
  private SecureRandom random;
  /**
   * The key size.
   */
  private int keySize;
  /**
   * The parameters.
   */
  private ECParameterSpec params;
  /**
   * The curve.
   */
  private EllipticCurve curve;
  /**
   * The order minus two.
   */
  private BigInteger orderMinusTwo;

  /**
   * Constructor for a default key pair generator.
   */
  public ECKeyPairGenerator() {
    super("EC");
  }

  @Override
  public final KeyPair generateKeyPair() {
    // With no initialize call, the first key pair uses 256-bit standardized parameters and a
    // generator sized for that strength.
    if (params == null) {
      initialize(256, null);
    }

    BigInteger priv;
    // Rejection sampling: draw uniformly from [0, 2^keySize) and retry until the draw is at most
    // n-2. Example: n = 11 accepts 0..9.
    do {
      priv = new BigInteger(keySize, random);
    } while (priv.compareTo(orderMinusTwo) > 0);

    // Adding one after the bound check maps [0, n-2] onto [1, n-1], so the secret is never zero.
    // Example: n = 11 gives 1..10.
    priv = priv.add(Constants.BIG_1);
    final ECPoint pub;
    if (ECCelerate.isSideChannelProtectionEnabled()) {
      // The randomized multiplication consumes the same random source as the secret.
      pub = curve.secureMultiplyGenerator(priv, random);
    } else {
      pub = curve.multiplyGenerator(priv);
    }

    final ECPrivateKey privateKey = new ECPrivateKey(params, priv, pub);
    final ECPublicKey publicKey = new ECPublicKey(params, pub, false);
    return new KeyPair(publicKey, privateKey);
  }

  @Override
  public final void initialize(final int keySize) {
    initialize(keySize, null);
  }

  @Override
  public final void initialize(final int keySize, SecureRandom random) {
    // Checked before anything else, so a rejected size leaves the generator unchanged.
    if (keySize < 160) {
      throw new IllegalArgumentException("The key size must be at least 160 bits!");
    }

    // check if there is a suitable secure random number generator
    if (random == null) {
      final SecurityStrength securityStrength = SecurityStrength.getSecurityStrength(keySize);
      random = SecurityStrength.getSecureRandom(securityStrength);
    } else if (ECCelerate.areSP80057RecommendationsEnforced()) {
      // check if the random object's security strength is sufficient
      Util.checkSecureRandom(random, SecurityStrength.getSecurityStrength(keySize));
    }

    // Returns null when no standardized curve has this bit length. The exception below then leaves
    // the previous state intact.
    final ECParameterSpec parameters = ECStandardizedParameterFactory.getParametersByBitLength(keySize);
    if (parameters == null) {
      throw new IllegalArgumentException("No parameters available for key size " + keySize + " bits!");
    }
    this.params = parameters;
    this.random = random;
    this.keySize = keySize;
    this.curve = parameters.getCurve();
    // This sets the base point on the curve object held by the parameters, and multiplyGenerator
    // in generateKeyPair depends on it.
    this.curve.setGenerator(parameters.getGenerator());
    // Cached as the rejection bound for private key sampling.
    this.orderMinusTwo = parameters.getOrder().subtract(Constants.BIG_2);
  }

  @Override
  public final void initialize(final AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
    initialize(params, null);
  }

  @Override
  public final void initialize(final AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidAlgorithmParameterException {
    if (params == null) {
      throw new NullPointerException("params is null!");
    }

    final ECParameterSpec newParams;
    final EllipticCurve curve;
    if (params instanceof java.security.spec.ECParameterSpec) {
      if (params instanceof ECParameterSpec) {
        newParams = (ECParameterSpec) params;
        curve = newParams.getCurve();
      } else {
        try {
          newParams = ECParameterSpec.getParameterSpec((java.security.spec.ECParameterSpec) params);
          curve = newParams.getCurve();
        } catch (Exception e) {
          throw new InvalidAlgorithmParameterException(e);
        }
      }
    } else if (params instanceof ECGenParameterSpec) {
      // get the parameters to the requested curve
      final ECGenParameterSpec ecParams = (ECGenParameterSpec) params;
      newParams = ECStandardizedParameterFactory.getParameters(ecParams);
      if (newParams == null) {
        throw new InvalidAlgorithmParameterException("Curve " + ecParams.getName() + " not supported!");
      }
      curve = newParams.getCurve();
    } else {
      throw new InvalidAlgorithmParameterException(
          "params must be either a subtype of java.security.spec.ECParameterSpec or of type ECGenParameterSpec!");
    }

    // The strength check applies only to a caller-supplied RNG; one created here already matches
    // the order size.
    boolean provideSecurityStrength = true;

    // The key size comes from the order, not the field. Example: a curve with a 256-bit order
    // gives keySize 256.
    final int keyBitLength = newParams.getOrder().bitLength();

    // check if there is a suitable secure random number generator
    if (random == null) {
      final SecurityStrength securityStrength = SecurityStrength.getSecurityStrength(keyBitLength);
      random = SecurityStrength.getSecureRandom(securityStrength);
      provideSecurityStrength = false;
    }

    if (keyBitLength < 160) {
      throw new IllegalArgumentException("The key size must be at least 160 bits!");
    }
    // if SP80057 recommendations are to enforce, we have to check
    // the strength of the RNG
    if (provideSecurityStrength && ECCelerate.areSP80057RecommendationsEnforced()) {
      Util.checkSecureRandom(random, SecurityStrength.getSecurityStrength(keyBitLength));
    }

    // Fields are assigned only after every check has passed, so a failed initialize keeps the
    // previous configuration.
    this.params = newParams;
    this.curve = curve;
    this.curve.setGenerator(newParams.getGenerator());
    this.random = random;
    this.keySize = keyBitLength;
    this.orderMinusTwo = newParams.getOrder().subtract(Constants.BIG_2);
  }

}
