/*
 * Builds a binary Weierstrass curve whose points also carry Z² next to X, Y and Z. Only the
 * generator is prepared here, by adding that value before the base class stores it. No point
 * arithmetic is defined in this class.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;

import java.math.BigInteger;

/**
 * Binary curve y<sup>2</sup> + xy = x<sup>3</sup> + ax<sup>2</sup> + b with any coefficients, in
 * L&oacute;pez-Dahab coordinates.
 */
final class LopezDahabBinaryCurve extends ProjectiveCurveBase {

  /**
   * Creates a curve.
   *
   * @param field the field.
   * @param a the coefficient a.
   * @param b the coefficient b.
   * @param g the generator, or <code>null</code>.
   * @param order the order of the generator, or <code>null</code>.
   * @param cofactor the cofactor, or <code>null</code>; the arithmetic does not use it.
   */
  LopezDahabBinaryCurve(final BinaryField field, final BigInteger a, final BigInteger b,
      final BinaryProjectivePoint g, final BigInteger order, final BigInteger cofactor) {
    // A missing generator stays null. Any other generator is extended before the base constructor
    // sees it.
    super(field, a, b, order, g == null ? null : toLopezDahab(g));
  }

  /**
   * Converts coordinates into ones that keep Z<sup>2</sup>.
   *
   * @param g the coordinates.
   * @return the same point with Z<sup>2</sup>.
   */
  private static LopezDahabPoint toLopezDahab(final BinaryProjectivePoint g) {
    final BinaryFieldElement z = g.getBinaryZ();
    // The scale is always derived from Z, so a generator with Z = 1 gets scale 1, and Z = 0 gives
    // scale 0.
    return new LopezDahabPoint(g.getBinaryX(), g.getBinaryY(), z, z.squareOutOfPlace());
  }
}
