/*
 * Implements Jacobian curve arithmetic where every point carries Z² in its scale field, so
 * additions and doublings read Z² instead of squaring Z. Every constructor turns the generator
 * into such a point before the base class stores it. The class overrides the hooks that
 * JacobianCurve calls when it reads Z² or writes coordinates, so the stored Z² always matches Z.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * Weierstrass curve in Jacobian coordinates whose points also keep Z<sup>2</sup>
 * ({@link ExtendedProjectivePoint}), which the additions read instead of squaring Z.
 */
final class ExtendedJacobianCurve extends JacobianCurve {

  /**
   * Creates a curve over a prime field.
   *
   * @param field the field.
   * @param a the coefficient a.
   * @param b the coefficient b.
   * @param order the order of the generator, or <code>null</code>.
   * @param g the generator, or <code>null</code>; any coordinates are converted.
   */
  ExtendedJacobianCurve(final AbstractPrimeField field, final PrimeFieldElement a, final PrimeFieldElement b,
      final BigInteger order, final PointCoordinates g) {
    // The generator goes through toExtended before reaching the base constructor, because the base
    // constructor only makes Jacobian coordinates and zSquared would then fail its cast.
    super(field, a, b, order, g == null ? null : toExtended(g, field.getOne()));
  }

  /**
   * Creates the curve y<sup>2</sup> = x<sup>3</sup> + b over a prime field.
   *
   * @param field the field.
   * @param b the coefficient b.
   * @param order the order of the generator.
   * @param g the generator, or <code>null</code>.
   */
  ExtendedJacobianCurve(final AbstractPrimeField field, final PrimeFieldElement b, final BigInteger order,
      final ExtendedProjectivePoint g) {
    // Delegates with a = 0, so the base class sets aIsZero and doubling uses M = 3X².
    this(field, field.getZero(), b, order, g);
  }

  /**
   * Creates the curve y<sup>2</sup> = x<sup>3</sup> + b over an extension field.
   *
   * @param field the extension field.
   * @param b the coefficient b.
   * @param order the order of the generator.
   * @param g the generator, or <code>null</code>.
   * @param eTau the endomorphism applied by {@link #tauPoint(ECPoint)}.
   */
  ExtendedJacobianCurve(final ExtensionField field, final ExtensionFieldElement b, final BigInteger order,
      final PointCoordinates g, final PointEndomorphism eTau) {
    // The extension-field variant always has a = 0. The endomorphism is passed unchanged to the
    // base class.
    super(field, b, order, g == null ? null : toExtended(g, field.getOne()), eTau);
  }

  /**
   * Converts coordinates into extended Jacobian ones.
   *
   * @param g the coordinates of a point other than the neutral point.
   * @param one the one of the field.
   * @return extended Jacobian coordinates of the same point.
   */
  private static ExtendedProjectivePoint toExtended(final PointCoordinates g, final GenericFieldElement one) {
    // A point that already keeps Z² is reused as is, not copied.
    if (g instanceof ExtendedProjectivePoint) {
      return (ExtendedProjectivePoint) g;
    }
    // Other forms are first made Jacobian. Affine and projective input both come back with Z = 1,
    // so the scale computed next is 1.
    final ProjectiveExtensionPoint p = toJacobian(g, one);
    // The scale is Z² of the Jacobian Z, which is the value zSquared later hands out.
    return new ExtendedProjectivePoint(p.xCoord, p.yCoord, p.zCoord, p.zCoord.squareOutOfPlace());
  }

  @Override
  PrimeCharacteristicFieldElement zSquared(final ProjectivePoint c) {
    // Returns the stored element itself, not a copy. Callers may therefore only use it with
    // out-of-place operations, as the base class does.
    return el(((ExtendedProjectivePoint) c).scale);
  }

  @Override
  void assign(final ProjectivePoint c, final GenericFieldElement x, final GenericFieldElement y,
      final GenericFieldElement z) {
    // JacobianCurve writes every new X, Y, Z through assign in doublePoint, finishAddition and
    // normalizePoint. Recomputing the scale right after the super call keeps it equal to Z². A
    // stale value would feed a wrong Z² into the next addition.
    super.assign(c, x, y, z);
    ((ExtendedProjectivePoint) c).scale = z.squareOutOfPlace();
  }

  @Override
  PointCoordinates createCoordinates(final GenericFieldElement x, final GenericFieldElement y) {
    // An affine point has Z = 1, so its scale is 1 as well.
    return new ExtendedProjectivePoint(x, y, getField().getOne(), getField().getOne());
  }

  @Override
  PointCoordinates createNeutralPoint() {
    // The neutral point (1 : 1 : 0) gets scale 0 = 0², which keeps the scale-equals-Z² rule.
    return new ExtendedProjectivePoint(getField().getOne(), getField().getOne(), getField().getZero(),
        getField().getZero());
  }
}
