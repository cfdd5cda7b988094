/*
 * Applies the Frobenius map to a twist point in place. frobeniusStep maps X and Y with
 * applyFrobeniusToX and applyFrobeniusToY from the base class, and for one step also conjugates Z
 * and any cached Z^2. Each coordinate is replaced by a new object, and the same ECPoint is
 * returned.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

/**
 * The Frobenius endomorphism on the twist of a Barreto-Naehrig curve, for points in Jacobian
 * coordinates (X : Y : Z) with x = X/Z<sup>2</sup> and y = Y/Z<sup>3</sup>.
 * <p>
 * The map sends x to f(x<sup>p<sup>i</sup></sup>) and y to g(y<sup>p<sup>i</sup></sup>), f and g
 * being multiplications by constants. Applying it to X and Y and the p<sup>i</sup>-th power to Z
 * therefore maps the point, and so does it for X and Y of projective coordinates.
 */
class TwistFrobeniusEndomorphism extends FrobeniusEndomorphism {

  /**
   * Creates the Frobenius endomorphism for the twist of the given curve.
   *
   * @param curveParameters the parameters of the curve.
   */
  TwistFrobeniusEndomorphism(final BarretoNaehrigCurveParameters curveParameters) {
    super(curveParameters);
  }

  /**
   * Maps the coordinates of the point in place; steps other than 1 and 2 leave it unchanged.
   */
  @Override
  final ECPoint frobeniusStep(final ECPoint point, final int exp) {
    if (exp != 1 && exp != 2) {
      return point;
    }
    final ProjectivePoint c = (ProjectivePoint) point.coordinates;
    // Each coordinate is cloned before it is mapped, so the map works on a copy, and the copy
    // replaces the old object.
    c.xCoord = applyFrobeniusToX((ExtensionFieldElement) c.xCoord.clone(), exp);
    c.yCoord = applyFrobeniusToY((ExtensionFieldElement) c.yCoord.clone(), exp);
    // For exp = 2, Z is left unchanged, because the p^2-th power fixes every element of the
    // quadratic field.
    if (exp == 1) {
      // the p-th power of an element of the quadratic field is its conjugate
      c.zCoord = ((ExtensionFieldElement) c.zCoord.clone()).conjugate();
      // Extended points cache Z^2, which is conjugated too so that it stays the square of the new
      // Z.
      if (c instanceof ExtendedProjectivePoint) {
        final ExtendedProjectivePoint e = (ExtendedProjectivePoint) c;
        e.scale = ((ExtensionFieldElement) e.scale.clone()).conjugate();
      }
    }
    return point;
  }
}
