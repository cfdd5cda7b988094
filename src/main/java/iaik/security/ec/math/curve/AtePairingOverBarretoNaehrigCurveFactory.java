package iaik.security.ec.math.curve;

import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * This class provides a factory method for constructing pairing engines for Barreto-Naehrig
 * curves.
 */
public final class AtePairingOverBarretoNaehrigCurveFactory {

  /**
   * The type of projective curves (and jacobian points) to be used internally.
   */
  private static final PrimeCurveTypes projectiveCurveType;

  /**
   * The type of optimized curves (and jacobian points) to be used internally.
   */
  private static final PrimeCurveTypes optimizedCurveType;

  static {
    // Pairings always use projective base curves, whatever the optimization level.
    projectiveCurveType = PrimeCurveTypes.PROJECTIVE;
    // The memory-saving levels use plain Jacobian points; every other level uses the extended
    // Jacobian form.
    switch (ECCelerate.getOptimizationLevel()) {
      case MEMORY:
      case LIMITED_MEMORY:
        optimizedCurveType = PrimeCurveTypes.JACOBIAN;
        break;
      default:
        optimizedCurveType = PrimeCurveTypes.EXTENDED_JACOBIAN;
        break;
    }
  }

  /**
   * Only static factory methods; no instances.
   */
  private AtePairingOverBarretoNaehrigCurveFactory() {
    /* nothing to do here */
  }

  /**
   * Create a pairing for the given curve parameters.
   *
   * @param curveType The type of curves to be used internally.
   * @param pairingTypes a values specifying the types of pairings to be used.
   * @param parameters The parameters of the Barreto-Naehrig curve.
   * @return A pairing object for the given curve.
   */
  private static Pairing createPairing(
      final PrimeCurveTypes curveType, final PairingTypes pairingTypes,
      final BarretoNaehrigCurveParameters parameters) {
    if (parameters == null || curveType == null || pairingTypes == null) {
      throw new NullPointerException("One of curveType, pairingType, parameters is null!");
    }
    final PrimeCurveTypes realType;
    // AFFINE is promoted to PROJECTIVE and EXTENDED_JACOBIAN is kept. Any other type, e.g.
    // JACOBIAN, is replaced by the level-dependent optimized type, so the request may not be
    // honoured.
    switch (curveType) {
      case AFFINE:
      case PROJECTIVE:
        realType = PrimeCurveTypes.PROJECTIVE;
        break;
      case EXTENDED_JACOBIAN:
        realType = curveType;
        break;
      default:
        realType = optimizedCurveType;
        break;
    }
    // projectiveCurveType is always set in the static block, so baseType is always PROJECTIVE.
    final PrimeCurveTypes baseType =
        projectiveCurveType != null ? projectiveCurveType : realType;
    // G1 and G2 always share the same representation type.
    final PairingCurve g1Curve = G1CurveFactory.createCurve(realType, parameters);
    final PairingCurve g2Curve = G2CurveFactory.createCurve(realType, parameters);
    final Pairing pairing;
    // TYPE_2 selects the type-2 pairing; every other pairing type yields the type-3
    // implementation.
    if (pairingTypes == PairingTypes.TYPE_2) {
      pairing = new BarretoNaehrigPairing(g1Curve, g2Curve, parameters, baseType);
    } else {
      pairing = new BarretoNaehrigType3Pairing(g1Curve, g2Curve, parameters, baseType);
    }
    return pairing;
  }

  /**
   * Get a Barreto-Naehrig pairing object according to the specified pairing type whose elliptic
   * curve is defined over a finite prime field of approximately the specified bit length. The
   * curve is internally represented with the current optimized curve type.
   *
   * @param pairingTypes The type of pairing the engine shall constitute.
   * @param bitLength The intended bit length of the underlying finite field.
   * @return A pairing of the specified type over a curve defined over a finite prime field of the
   *     specified bit length.
   * @throws IllegalArgumentException if bitLength is not positive.
   */
  public static Pairing getPairing(final PairingTypes pairingTypes, final int bitLength) {
    // The null checks repeat those of the three-argument overload so that errors name this
    // method's arguments.
    if (pairingTypes == null) {
      throw new NullPointerException("pairingTypes is null!");
    } else if (bitLength <= 0) {
      throw new IllegalArgumentException("bitLength not positive!");
    }
    return getPairing(pairingTypes, bitLength, optimizedCurveType);
  }

  /**
   * Get a Barreto-Naehrig pairing for whose elliptic curve is defined over a finite prime field
   * of approximately the specified bit length using the specified representation type for the
   * elliptic curve.
   *
   * @param pairingTypes The type of pairing the engine shall constitute.
   * @param bitLength The intended bit length of the underlying finite field.
   * @param curveType The type of curves to be used internally.
   * @return A pairing of the specified type over a curve defined over a finite prime field of the
   *     specified bit length.
   * @throws IllegalArgumentException if bitLength is not positive.
   */
  public static Pairing getPairing(
      final PairingTypes pairingTypes, final int bitLength,
      final PrimeCurveTypes curveType) {
    if (curveType == null || pairingTypes == null) {
      throw new NullPointerException("One of curveType, pairingTypes is null!");
    } else if (bitLength <= 0) {
      throw new IllegalArgumentException("bitLength not positive!");
    }
    // The field size only selects the nearest matching parameter set, so the actual bit length may
    // differ.
    final BarretoNaehrigCurveParameters parameters =
        BarretoNaehrigParameterFactory.getParameters(bitLength);
    // No parameter set for the requested size is reported as an illegal argument, not as null.
    if (parameters == null) {
      throw new IllegalArgumentException("Unable to find curve for given parameters.");
    }
    return createPairing(curveType, pairingTypes, parameters);
  }

  /**
   * Get a Barreto-Naehrig pairing for the named elliptic curve using the current optimized curve
   * type and the specified pairing type.
   *
   * @param pairingTypes The type of pairing the engine shall constitute.
   * @param name The name of the curve.
   * @return The pairing for the named elliptic curves.
   */
  public static Pairing getPairing(final PairingTypes pairingTypes, final String name) {
    if (name == null || pairingTypes == null) {
      throw new NullPointerException("One of pairingTypes, name is null!");
    }
    return getPairing(pairingTypes, name, optimizedCurveType);
  }

  /**
   * Get a Barreto-Naehrig pairing for the named elliptic curve using the specified representation
   * type for the elliptic curve.
   *
   * @param pairingTypes The type of pairing the engine shall constitute.
   * @param name The name of the curve.
   * @param curveType The type of curves to be used internally.
   * @return The pairing for the named elliptic curves.
   */
  public static Pairing getPairing(
      final PairingTypes pairingTypes, final String name,
      final PrimeCurveTypes curveType) {
    if (name == null || curveType == null || pairingTypes == null) {
      throw new NullPointerException("One of curveType, pairingTypes, name is null!");
    }
    // An unknown curve name yields null from the lookup and thus an IllegalArgumentException.
    final BarretoNaehrigCurveParameters parameters = CurveByName.getParameters(name);
    if (parameters == null) {
      throw new IllegalArgumentException("Unable to find curve for given parameters.");
    }
    return createPairing(curveType, pairingTypes, parameters);
  }

  /**
   * Get a Barreto-Naehrig pairing for whose elliptic curve is uniquely defined by the specified
   * x-value using the current optimized curve type and the specified pairing type.
   *
   * @param pairingTypes The type of pairing the engine shall constitute.
   * @param x The x-value of the curve.
   * @return The pairing specified by x.
   */
  public static Pairing getPairing(final PairingTypes pairingTypes, final BigInteger x) {
    if (x == null || pairingTypes == null) {
      throw new NullPointerException("One of pairingTypes, x is null!");
    }
    return getPairing(pairingTypes, x, optimizedCurveType);
  }

  /**
   * Get a Barreto-Naehrig pairing for whose elliptic curve is uniquely defined by the specified
   * x-value using the specified representation for the curves internally.
   *
   * @param pairingTypes The type of pairing the engine shall constitute.
   * @param x The x-value of the curve.
   * @param curveType The type of curves to be used internally.
   * @return The pairing specified by x.
   * @throws NullPointerException if curveType is null;
   */
  public static Pairing getPairing(
      final PairingTypes pairingTypes, final BigInteger x,
      final PrimeCurveTypes curveType) {
    // Delegates with a null y, which the four-argument overload accepts.
    return getPairing(pairingTypes, x, null, curveType);
  }

  /**
   * Get a Barreto-Naehrig pairing for whose elliptic curve is uniquely defined by the specified
   * x- and y-value using the specified representation for the curves internally. The y-value may
   * be null.
   *
   * @param pairingTypes The type of pairing the engine shall constitute.
   * @param x The x-value of the curve.
   * @param y The y-value of the curve.
   * @param curveType The type of curves to be used internally.
   * @return The pairing specified by x and y.
   */
  public static Pairing getPairing(
      final PairingTypes pairingTypes, final BigInteger x,
      final BigInteger y, final PrimeCurveTypes curveType) {
    if (x == null || curveType == null || pairingTypes == null) {
      throw new NullPointerException("One of curveType, pairingTypes, x is null!");
    }
    // y may be null here; only x, curveType and pairingTypes are required.
    final BarretoNaehrigCurveParameters parameters =
        BarretoNaehrigCurveFactory.lookupParametersWithY(x, y);
    if (parameters == null) {
      throw new IllegalArgumentException("Unable to find curve for given parameters.");
    }
    return createPairing(curveType, pairingTypes, parameters);
  }

  /**
   * Get a Barreto-Naehrig pairing for whose elliptic curve is uniquely defined by the specified
   * x-, y-, z- and cd-values using the specified representation for the curves internally. The
   * x-value must not be null.
   *
   * @param pairingTypes The type of pairing the engine shall constitute.
   * @param x The x-value of the curve.
   * @param y The y-value of the curve.
   * @param z The z-value of the curve.
   * @param cdType The cdType of the curve.
   * @param curveType The type of curves to be used internally.
   * @return The pairing specified by the given values.
   */
  public static Pairing getPairing(
      final PairingTypes pairingTypes, final BigInteger x,
      final BigInteger y, final BigInteger z, final BarretoNaehrigCurveCDType cdType,
      final PrimeCurveTypes curveType) {
    if (x == null || curveType == null || pairingTypes == null) {
      throw new NullPointerException("One of curveType, pairingTypes, x is null!");
    }
    // y, z and cdType may be null; whether a curve is found is left to the lookup.
    final BarretoNaehrigCurveParameters parameters =
        BarretoNaehrigCurveFactory.lookupCdParameters(x, y, z, cdType);
    if (parameters == null) {
      throw new IllegalArgumentException("Unable to find curve for given parameters.");
    }
    return createPairing(curveType, pairingTypes, parameters);
  }

}
