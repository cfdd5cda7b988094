/*
 * Checks the coefficients a and b of a short Weierstrass curve over a prime field and builds the
 * curve in Jacobian coordinates. It uses the variant that keeps Z^2 when EXTENDED_JACOBIAN is
 * requested. The range check runs before the singularity check, so a curve is reported as singular
 * only when both coefficients already lie in the field.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.AbstractPrimeField;

import java.math.BigInteger;

/**
 * Creates the curves y<sup>2</sup> = x<sup>3</sup> + ax + b over prime fields.
 */
public final class PrimeWeierstrassCurveFactory {

  /**
   * No instances; the class has only static methods.
   */
  private PrimeWeierstrassCurveFactory() {
    super();
  }

  /**
   * Creates the curve y<sup>2</sup> = x<sup>3</sup> + ax + b over the given prime field.
   * {@link PrimeCurveTypes#EXTENDED_JACOBIAN} selects Jacobian coordinates that keep Z<sup>2</sup>;
   * every other type, and <code>null</code> for custom curves, selects Jacobian coordinates.
   *
   * @param type the coordinate type, or <code>null</code>.
   * @param field the prime field.
   * @param a the coefficient a, in [0, p).
   * @param b the coefficient b, in [0, p).
   * @param order the order of the base point, or <code>null</code> if not known.
   * @param cofactor the cofactor, or <code>null</code>; the curve does not use it.
   * @param aux auxiliary parameter, or <code>null</code>; the curve does not use it.
   * @return the curve; it has no generator.
   * @throws InvalidCurveException if a or b is not an element of the field or the curve is singular.
   */
  public static EllipticCurve getCurve(final PrimeCurveTypes type, final AbstractPrimeField field, final BigInteger a,
      final BigInteger b, final BigInteger order, final BigInteger cofactor, final BigInteger aux)
      throws InvalidCurveException {
    final BigInteger p = field.getP();
    // Coefficients must already be reduced, and values outside [0, p) are rejected rather than
    // reduced. For example, a = p is refused even though it equals 0 mod p.
    if (a.signum() < 0 || a.compareTo(p) >= 0 || b.signum() < 0 || b.compareTo(p) >= 0) {
      throw new InvalidCurveException("The coefficients must be elements of the field!");
    }
    // A zero discriminant means the cubic has a repeated root, so the curve is singular and has no
    // group law.
    if (AbstractWeierstrassCurve.discriminant(field, a, b).isZero()) {
      throw new InvalidCurveException("The curve is singular!");
    }
    // Any other type, including null, falls through to plain Jacobian coordinates.
    if (type == PrimeCurveTypes.EXTENDED_JACOBIAN) {
      // The generator argument is null, so the curve has no base point. order is passed on as
      // given and may be null, while cofactor and aux are not passed on at all.
      return new ExtendedJacobianCurve(field, field.newElement(a), field.newElement(b), order, null);
    }
    return new JacobianCurve(field, field.newElement(a), field.newElement(b), order, null);
  }
}
