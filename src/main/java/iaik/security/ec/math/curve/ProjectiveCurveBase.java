/*
 * Implements the group law on a binary curve in López-Dahab coordinates. The formulas read a
 * cached Z^2, the scale field, from each point, and assign refreshes that cache whenever
 * coordinates change. Every coordinate update must therefore go through assign. doublePoint,
 * addPoint and negatePoint overwrite the first point's coordinates and return the same object.
 * normalizePoint rescales a point to Z = 1 using an inverse of Z supplied by the caller. The
 * coefficient terms use the base class's coefficientAPrecomputation and
 * coefficientBPrecomputation.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Binary curve y<sup>2</sup> + xy = x<sup>3</sup> + ax<sup>2</sup> + b with points in
 * L&oacute;pez-Dahab coordinates (X : Y : Z), where x = X/Z and y = Y/Z<sup>2</sup>
 * ({@link LopezDahabPoint}, which also keeps Z<sup>2</sup>). The neutral point has Z = 0. The
 * arithmetic changes the first point in place.
 */
abstract class ProjectiveCurveBase extends AbstractBinaryCurve {

  /**
   * Creates a curve.
   *
   * @param field the field.
   * @param a the coefficient a.
   * @param b the coefficient b.
   * @param order the order of the generator, or <code>null</code>.
   * @param g the generator, or <code>null</code>.
   */
  ProjectiveCurveBase(final BinaryField field, final BigInteger a, final BigInteger b, final BigInteger order,
      final LopezDahabPoint g) {
    super(field, field.newElement(a), field.newElement(b), order, g);
  }

  /**
   * Also stores the new scale Z<sup>2</sup>.
   */
  @Override
  void assign(final ProjectivePoint c, final GenericFieldElement x, final GenericFieldElement y,
      final GenericFieldElement z) {
    super.assign(c, x, y, z);
    ((LopezDahabPoint) c).scale = el(z).squareOutOfPlace();
  }

  @Override
  PointCoordinates createCoordinates(final GenericFieldElement x, final GenericFieldElement y) {
    return new LopezDahabPoint(el(x), el(y));
  }

  @Override
  PointCoordinates createNeutralPoint() {
    // X is 1 and the other three values are zero. Z = 0 is what the other methods test to
    // recognise the neutral point.
    return new LopezDahabPoint(this.field.getOne(), this.field.getZero(), this.field.getZero(),
        this.field.getZero());
  }

  /**
   * Checks Y<sup>2</sup> + XYZ = X<sup>3</sup>Z + aX<sup>2</sup>Z<sup>2</sup> + bZ<sup>4</sup>.
   */
  @Override
  boolean isValidPoint(final PointCoordinates point) {
    final LopezDahabPoint c = (LopezDahabPoint) point;
    final BinaryFieldElement z = el(c.zCoord);
    // The neutral point has no affine image, so it is accepted without evaluating the equation.
    if (z.isZero()) {
      return true;
    }
    final BinaryFieldElement x = el(c.xCoord);
    final BinaryFieldElement y = el(c.yCoord);
    // left = Y^2 + XYZ, built from out-of-place products so the point's coordinates are not
    // altered.
    final BinaryFieldElement left = y.squareOutOfPlace().add(x.multiplyOutOfPlace(y).multiply(z));
    final BinaryFieldElement xx = x.squareOutOfPlace();
    // The X^3 Z term copies xx before the second term multiplies xx in place. Java evaluates the
    // receiver before the argument, so swapping the two terms would corrupt X^3.
    final BinaryFieldElement right = xx.multiplyOutOfPlace(x).multiply(z)
        .add(xx.multiply(c.scale).multiply(this.coefficientAPrecomputation));
    // Z^4 comes from squaring the cached Z^2.
    right.add(c.scale.squareOutOfPlace().multiply(this.coefficientBPrecomputation));
    return left.equals(right);
  }

  @Override
  ECPoint normalizePoint(final ECPoint point, final GenericFieldElement zInv) {
    // With zInv = 1/Z, x = X·zInv and y = Y·zInv^2 are the affine values. Assigning Z = 1 also
    // resets scale to 1.
    final LopezDahabPoint c = (LopezDahabPoint) point.coordinates;
    final BinaryFieldElement x = el(c.xCoord).multiplyOutOfPlace(zInv);
    final BinaryFieldElement y = el(c.yCoord).multiplyOutOfPlace(el(zInv).squareOutOfPlace());
    assign(c, x, y, this.field.getOne());
    return point;
  }

  /**
   * -(x, y) = (x, x + y), that is Y' = Y + XZ.
   */
  @Override
  public ECPoint negatePoint(final ECPoint P) {
    final LopezDahabPoint c = (LopezDahabPoint) P.coordinates;
    // Since y = Y/Z^2 and x·Z^2 = XZ, adding x to y means adding XZ to Y. Z and scale are
    // unchanged, so no assign is needed. For the neutral point Z = 0, so Y stays as it is.
    c.yCoord = c.yCoord.addOutOfPlace(c.xCoord.multiplyOutOfPlace(c.zCoord));
    return P;
  }

  /**
   * Z3 = X<sup>2</sup>Z<sup>2</sup>, X3 = X<sup>4</sup> + bZ<sup>4</sup>, Y3 = bZ<sup>4</sup>Z3 + X3 (aZ3
   * + Y<sup>2</sup> + bZ<sup>4</sup>). X = 0 (order two) gives Z3 = 0.
   */
  @Override
  public ECPoint doublePoint(final ECPoint P) {
    final LopezDahabPoint c = (LopezDahabPoint) P.coordinates;
    if (c.zCoord.isZero()) {
      return P;
    }
    final BinaryFieldElement xx = el(c.xCoord).squareOutOfPlace();
    // z3 must be taken out of place, because xx.square() below turns xx into X^4 in place.
    final BinaryFieldElement z3 = xx.multiplyOutOfPlace(c.scale);
    final BinaryFieldElement bz4 = c.scale.squareOutOfPlace().multiply(this.coefficientBPrecomputation);
    final BinaryFieldElement x3 = xx.square().add(bz4);
    final BinaryFieldElement t = el(c.yCoord).squareOutOfPlace().add(bz4);
    // The a·Z3 term is skipped when a is zero, which saves a multiplication.
    if (!this.coefficientA.isZero()) {
      t.add(z3.multiplyOutOfPlace(this.coefficientAPrecomputation));
    }
    // t and bz4 are temporaries, so changing them in place here is harmless.
    final BinaryFieldElement y3 = t.multiply(x3).add(bz4.multiply(z3));
    assign(c, x3, y3, z3);
    return P;
  }

  /**
   * With A = Y1 Z2<sup>2</sup> + Y2 Z1<sup>2</sup>, B = X1 Z2 + X2 Z1, C = B Z1 Z2, E = AC: Z3 =
   * C<sup>2</sup>, X3 = A<sup>2</sup> + E + B<sup>2</sup>C + aZ3, Y3 = (E + Z3) X3 + Z3 B Z2 (A X1 + B
   * Y1 Z2).
   */
  @Override
  public ECPoint addPoint(final ECPoint P, final ECPoint Q) {
    final LopezDahabPoint c2 = (LopezDahabPoint) Q.coordinates;
    if (c2.zCoord.isZero()) {
      return P;
    }
    final LopezDahabPoint c1 = (LopezDahabPoint) P.coordinates;
    if (c1.zCoord.isZero()) {
      // When P is neutral the sum is Q. A clone of Q's coordinates is stored, so later in-place
      // updates of P leave Q alone.
      P.coordinates = (PointCoordinates) c2.clone();
      return P;
    }
    final BinaryFieldElement x1 = el(c1.xCoord);
    final BinaryFieldElement y1 = el(c1.yCoord);
    // A is zero exactly when the two y values agree, and B exactly when the two x values agree,
    // since subtraction is addition in characteristic two.
    final BinaryFieldElement a = y1.multiplyOutOfPlace(c2.scale).add(c2.yCoord.multiplyOutOfPlace(c1.scale));
    final BinaryFieldElement b = x1.multiplyOutOfPlace(c2.zCoord).add(c2.xCoord.multiplyOutOfPlace(c1.zCoord));
    if (b.isZero()) {
      // Equal x and equal y mean P = Q, where the addition formula breaks down, so the point is
      // doubled instead. Equal x with different y means Q = -P, whose sum is the neutral point.
      return a.isZero() ? doublePoint(P) : P.setNeutralPoint();
    }
    final BinaryFieldElement c = b.multiplyOutOfPlace(c1.zCoord).multiply(c2.zCoord);
    final BinaryFieldElement z3 = c.squareOutOfPlace();
    final BinaryFieldElement e = a.multiplyOutOfPlace(c);
    final BinaryFieldElement x3 = a.squareOutOfPlace().add(e).add(b.squareOutOfPlace().multiply(c));
    if (!this.coefficientA.isZero()) {
      x3.add(z3.multiplyOutOfPlace(this.coefficientAPrecomputation));
    }
    final BinaryFieldElement bz2 = b.multiplyOutOfPlace(c2.zCoord);
    // t is built in a's own object by in-place operations, which is allowed because a is not
    // needed after x3.
    final BinaryFieldElement t = a.multiply(x1).add(bz2.multiplyOutOfPlace(y1)).multiply(bz2).multiply(z3);
    // e is changed in place here, at its last use.
    final BinaryFieldElement y3 = e.add(z3).multiply(x3).add(t);
    assign(c1, x3, y3, z3);
    return P;
  }
}
