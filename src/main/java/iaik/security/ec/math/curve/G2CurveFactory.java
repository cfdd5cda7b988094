/*
 * Builds the twist over the quadratic extension field for the second pairing group, pairing its
 * generator with a Frobenius endomorphism that fits the chosen coordinate type.
 */
package iaik.security.ec.math.curve;

/**
 * Creates the second group of a pairing on a Barreto-Naehrig curve.
 */
final class G2CurveFactory {

  /**
   * Only static methods; no instances.
   */
  private G2CurveFactory() {
    /* nothing to do here */
  }

  /**
   * Creates the twist over the quadratic extension field with the generator of its subgroup of
   * order n and the Frobenius endomorphism.
   *
   * @param type the coordinate type in which the generator is taken from the parameters.
   * @param parameters the parameters of the curve.
   * @return the twist.
   */
  static PairingCurve createCurve(final PrimeCurveTypes type,
      final BarretoNaehrigCurveParameters parameters) {
    // Projective coordinates get the projective Frobenius variant. Every other type gets the plain
    // twist variant, which should match the coordinates that getTwistGenerator returns for type.
    final FrobeniusEndomorphism frobenius = type == PrimeCurveTypes.PROJECTIVE
        ? new ProjectiveTwistFrobeniusEndomorphism(parameters) : new TwistFrobeniusEndomorphism(parameters);
    // The twist uses the same order as the first group.
    return new PairingCurve(parameters.getTwistField(), parameters.getTwistCoefficientB(),
        parameters.getOrder(), parameters.getTwistGenerator(type), frobenius);
  }
}
