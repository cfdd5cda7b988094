/*
 * Builds the prime-field curve of the first pairing group from the parameters and attaches a
 * hash-to-curve encoder. The encoder's digest is chosen from the security strength of the group
 * order.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.SecurityStrength;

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
   * Creates the curve over the prime field with its generator. Messages are hashed to the curve
   * with a digest of the security strength of the order.
   *
   * @param type the coordinate type in which the generator is taken from the parameters.
   * @param parameters the parameters of the curve.
   * @return the curve.
   */
  static PairingCurve createCurve(final PrimeCurveTypes type,
      final BarretoNaehrigCurveParameters parameters) {
    // The generator is taken in the coordinate form given by type, so one parameter set serves
    // every point representation.
    final PairingCurve curve = new PairingCurve(parameters.getPrimeField(),
        parameters.getCoefficientB(), parameters.getOrder(), parameters.getGenerator(type));
    // The hasher is set only after the curve exists, because the encoder is built on that curve.
    curve.setHasher(new HashToCurveEncoder(curve, SecurityStrength
        .getMessageDigest(SecurityStrength.getSecurityStrength(parameters.getOrder()))));
    return curve;
  }
}
