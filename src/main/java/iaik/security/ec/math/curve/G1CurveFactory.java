package iaik.security.ec.math.curve;

/**
 * Creates the first group of a pairing on a Barreto-Naehrig curve.
 */
final class G1CurveFactory {

  /**
   * Only static methods; no instances.
   */
  private G1CurveFactory() {
    /* nothing to do here */
  }

  /**
   * Creates the curve over the prime field with its generator.
   *
   * @param type the coordinate type in which the generator is taken from the parameters.
   * @param parameters the parameters of the curve.
   * @return the curve.
   */
  static PairingCurve createCurve(final PrimeCurveTypes type,
      final BarretoNaehrigCurveParameters parameters) {
    return new PairingCurve(parameters.getPrimeField(), parameters.getCoefficientB(),
        parameters.getOrder(), parameters.getGenerator(type));
  }
}
