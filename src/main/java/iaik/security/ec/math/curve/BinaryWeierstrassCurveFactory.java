/*
 * Checks the coefficients of a binary Weierstrass curve and picks its implementation. Koblitz
 * curves with a known order go to CurveFactory.createBinaryCurve so they get the tau-adic
 * multipliers. Every other curve is built directly in the requested coordinate type, with
 * Lopez-Dahab as the fallback.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

/**
 * Creates the curves y<sup>2</sup> + xy = x<sup>3</sup> + ax<sup>2</sup> + b over binary fields.
 */
public final class BinaryWeierstrassCurveFactory {

  /**
   * No instances; the class has only static methods.
   */
  private BinaryWeierstrassCurveFactory() {
    super();
  }

  /**
   * Creates the curve y<sup>2</sup> + xy = x<sup>3</sup> + ax<sup>2</sup> + b over the given binary
   * field, in the coordinates of the given type; <code>null</code>, for custom curves, selects
   * L&oacute;pez-Dahab coordinates. The Koblitz curves of {@link AbstractBinaryCurve#isSpecialCurve}
   * with a known order get the tau-adic multipliers.
   *
   * @param type the coordinate type, or <code>null</code>.
   * @param field the binary field GF(2<sup>m</sup>).
   * @param a the coefficient a, a polynomial of degree &lt; m.
   * @param b the coefficient b, a nonzero polynomial of degree &lt; m.
   * @param order the order of the base point, or <code>null</code> if not known.
   * @param cofactor the cofactor, or <code>null</code>.
   * @param aux auxiliary parameter, or <code>null</code>; the curve does not use it.
   * @return the curve; it has no generator.
   * @throws InvalidCurveException if a or b is not an element of the field or the curve is singular.
   */
  public static EllipticCurve getCurve(final BinaryCurveTypes type, final BinaryField field, final BigInteger a,
      final BigInteger b, final BigInteger order, final BigInteger cofactor, final BigInteger aux)
      throws InvalidCurveException {
    final int m = field.getM();
    // Coefficients are polynomial bit strings, so a bit length of at most m means degree below m;
    // e.g. for m = 163 the largest accepted value has bit 162 set. Negative values have no such
    // form and are rejected.
    if (a.signum() < 0 || a.bitLength() > m || b.signum() < 0 || b.bitLength() > m) {
      throw new InvalidCurveException("The coefficients must be elements of the field!");
    }
    // For this curve form the discriminant is b, so b = 0 gives a singular curve.
    if (b.signum() == 0) {
      throw new InvalidCurveException("The curve is singular!");
    }
    final BinaryCurveTypes t = type == null ? BinaryCurveTypes.LOPEZ_DAHAB : type;
    // Only with a known order does a Koblitz curve take the tau-adic path; without one it is built
    // like any other curve below.
    if (order != null && AbstractBinaryCurve.isSpecialCurve(field, a, b)) {
      return CurveFactory.createBinaryCurve(t, field, a, b, order, cofactor, null, null);
    }
    // The default branch covers LOPEZ_DAHAB, which is also what a null type becomes on the line
    // above.
    switch (t) {
      case AFFINE:
        return new AffineBinaryCurve(field, a, b, order, null);
      case JACOBIAN:
        return new BaseCurve(field, a, b, order, null);
      case PROJECTIVE:
        return new ProjectiveBinaryCurve(field, a, b, order, null);
      default:
        // Only this constructor receives the cofactor; the other coordinate types are created
        // without it.
        return new LopezDahabBinaryCurve(field, a, b, null, order, cofactor);
    }
  }
}
