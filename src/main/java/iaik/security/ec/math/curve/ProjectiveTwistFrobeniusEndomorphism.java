/*
 * Forwards the curve parameters unchanged to TwistFrobeniusEndomorphism. The inherited step maps
 * projective points as well, because it only replaces X, Y and Z.
 */
package iaik.security.ec.math.curve;

/**
 * The Frobenius endomorphism on the twist of a Barreto-Naehrig curve for curves whose points are
 * requested in projective coordinates. The step of {@link TwistFrobeniusEndomorphism} maps
 * projective coordinates as well.
 */
final class ProjectiveTwistFrobeniusEndomorphism extends TwistFrobeniusEndomorphism {

  /**
   * Creates the Frobenius endomorphism for the twist of the given curve.
   *
   * @param curveParameters the parameters of the curve.
   */
  ProjectiveTwistFrobeniusEndomorphism(final BarretoNaehrigCurveParameters curveParameters) {
    super(curveParameters);
  }
}
