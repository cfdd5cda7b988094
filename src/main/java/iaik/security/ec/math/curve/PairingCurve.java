/*
 * Builds either group of the pairing as a Jacobian-coordinate curve. The first constructor fixes
 * the coefficient a to zero over the prime field. The second passes the extension field, the twist
 * coefficient, the order, the generator and the Frobenius endomorphism on to JacobianCurve. All of
 * the arithmetic is inherited.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * One of the two groups of a pairing on a Barreto-Naehrig curve: the curve
 * <em>y<sup>2</sup></em> = <em>x<sup>3</sup> + b</em> over the prime field, or its sextic twist
 * over the quadratic extension field together with the Frobenius endomorphism, each with a
 * generator of prime order <em>n</em>.
 */
final class PairingCurve extends JacobianCurve {

  /**
   * Creates the first group, a curve over the prime field.
   *
   * @param field the prime field.
   * @param b the coefficient b.
   * @param order the order n of the generator.
   * @param g the generator.
   */
  PairingCurve(final AbstractPrimeField field, final PrimeFieldElement b, final BigInteger order,
      final PointCoordinates g) {
    // The coefficient a is the field's zero, which gives y^2 = x^3 + b; order and generator are
    // passed on unchanged.
    super(field, field.getZero(), b, order, g);
  }

  /**
   * Creates the second group, the twist over the quadratic extension field.
   *
   * @param field the quadratic extension field.
   * @param b the coefficient of the twist.
   * @param order the order n of the generator.
   * @param g the generator.
   * @param frobenius the Frobenius endomorphism of the twist.
   */
  PairingCurve(final ExtensionField field, final ExtensionFieldElement b, final BigInteger order,
      final PointCoordinates g, final FrobeniusEndomorphism frobenius) {
    // Only b is given for the twist, and the frobenius argument is handed to JacobianCurve
    // together with it.
    super(field, b, order, g, frobenius);
  }
}
