/*
 * Implements the group law of a binary curve in Jacobian coordinates, with the neutral point
 * marked by Z = 0, so every point, the neutral one included, has a coordinate object. doublePoint
 * and addPoint read the current elements of the first point, build new elements and store them
 * into its coordinate object through assign. The first argument is therefore both input and
 * result, while Q is only read. addPoint falls back to doublePoint or to the neutral point when
 * the x coordinates agree. normalizePoint, called by scalePoint with 1/Z, brings a point back to Z
 * = 1.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Binary curve y<sup>2</sup> + xy = x<sup>3</sup> + ax<sup>2</sup> + b with points in Jacobian
 * coordinates (X : Y : Z), where x = X/Z<sup>2</sup> and y = Y/Z<sup>3</sup>
 * ({@link ProjectiveExtensionPoint}). The neutral point has Z = 0. The arithmetic changes the first
 * point in place.
 */
class BaseCurve extends AbstractBinaryCurve {

  /** the coefficient a. */
  final BinaryFieldElement curveA;

  /**
   * Creates a curve.
   *
   * @param field the field.
   * @param a the coefficient a.
   * @param b the coefficient b.
   * @param order the order of the generator, or <code>null</code>.
   * @param g the generator, or <code>null</code>.
   */
  BaseCurve(final BinaryField field, final BigInteger a, final BigInteger b, final BigInteger order,
      final ProjectiveExtensionPoint g) {
    super(field, field.newElement(a), field.newElement(b), order, g);
    // curveA is the same element object as the inherited coefficientA and is tested for zero to
    // skip the a-terms.
    this.curveA = this.coefficientA;
  }

  @Override
  PointCoordinates createCoordinates(final GenericFieldElement x, final GenericFieldElement y) {
    // Affine (x, y) becomes (x : y : 1), since with Z = 1, X/Z^2 = x and Y/Z^3 = y.
    return new ProjectiveExtensionPoint(x, y, this.field.getOne());
  }

  @Override
  PointCoordinates createNeutralPoint() {
    // Any triple with Z = 0 counts as neutral; X and Y are simply set to one.
    return new ProjectiveExtensionPoint(this.field.getOne(), this.field.getOne(), this.field.getZero());
  }

  /**
   * Checks Y<sup>2</sup> + XYZ = X<sup>3</sup> + aX<sup>2</sup>Z<sup>2</sup> + bZ<sup>6</sup>.
   */
  @Override
  boolean isValidPoint(final PointCoordinates point) {
    final ProjectivePoint c = (ProjectivePoint) point;
    final BinaryFieldElement z = el(c.zCoord);
    // A point with Z = 0 is the neutral point and is always valid.
    if (z.isZero()) {
      return true;
    }
    final BinaryFieldElement x = el(c.xCoord);
    final BinaryFieldElement y = el(c.yCoord);
    final BinaryFieldElement zz = z.squareOutOfPlace();
    final BinaryFieldElement left = y.squareOutOfPlace().add(x.multiplyOutOfPlace(y).multiply(z));
    final BinaryFieldElement xx = x.squareOutOfPlace();
    // X^3 = xx * x is taken out of place before xx is multiplied in place by zz, since Java
    // evaluates the receiver before the argument.
    final BinaryFieldElement right = xx.multiplyOutOfPlace(x).add(xx.multiply(zz).multiply(this.coefficientAPrecomputation));
    // Z^6 is formed as (Z^2)^2 * Z^2.
    right.add(zz.squareOutOfPlace().multiply(zz).multiply(this.coefficientBPrecomputation));
    return left.equals(right);
  }

  @Override
  ECPoint normalizePoint(final ECPoint point, final GenericFieldElement zInv) {
    final ProjectivePoint c = (ProjectivePoint) point.coordinates;
    final BinaryFieldElement zInv2 = el(zInv).squareOutOfPlace();
    // x = X * zInv^2 is taken before zInv2 is turned in place into zInv^3 on the next line.
    final BinaryFieldElement x = el(c.xCoord).multiplyOutOfPlace(zInv2);
    final BinaryFieldElement y = el(c.yCoord).multiplyOutOfPlace(zInv2.multiply(zInv));
    // The new elements go into the existing coordinate object, so P itself changes and its Z
    // becomes one.
    assign(c, x, y, this.field.getOne());
    return point;
  }

  /**
   * -(x, y) = (x, x + y), that is Y' = Y + XZ.
   */
  @Override
  public ECPoint negatePoint(final ECPoint P) {
    final ProjectivePoint c = (ProjectivePoint) P.coordinates;
    // x + y = X/Z^2 + Y/Z^3 = (XZ + Y)/Z^3, so only Y changes. For Z = 0 this leaves Y as it is,
    // so the neutral point stays neutral.
    c.yCoord = c.yCoord.addOutOfPlace(c.xCoord.multiplyOutOfPlace(c.zCoord));
    return P;
  }

  /**
   * With N = X<sup>2</sup> + YZ the slope is N/Z3 for Z3 = XZ<sup>2</sup>; then X3 = N<sup>2</sup> + N
   * Z3 + a Z3<sup>2</sup> and Y3 = X<sup>4</sup> Z3 + (N + Z3) X3. X = 0 (order two) gives Z3 = 0.
   */
  @Override
  public ECPoint doublePoint(final ECPoint P) {
    final ProjectivePoint c = (ProjectivePoint) P.coordinates;
    final BinaryFieldElement z = el(c.zCoord);
    // Doubling the neutral point gives the neutral point, so P is returned unchanged.
    if (z.isZero()) {
      return P;
    }
    final BinaryFieldElement x = el(c.xCoord);
    final BinaryFieldElement xx = x.squareOutOfPlace();
    // Z3 = X Z^2, which is zero when X is 0 (a point of order two) and so makes the result
    // neutral.
    final BinaryFieldElement z3 = z.squareOutOfPlace().multiply(x);
    final BinaryFieldElement n = el(c.yCoord).multiplyOutOfPlace(z).add(xx);
    final BinaryFieldElement x3 = n.squareOutOfPlace().add(n.multiplyOutOfPlace(z3));
    // The a Z3^2 term is skipped when a = 0.
    if (!this.curveA.isZero()) {
      x3.add(z3.squareOutOfPlace().multiply(this.coefficientAPrecomputation));
    }
    // n is changed in place only here, after its last use as N in x3; xx.square() likewise
    // overwrites xx at its final use to give X^4.
    final BinaryFieldElement y3 = n.add(z3).multiply(x3).add(xx.square().multiply(z3));
    assign(c, x3, y3, z3);
    return P;
  }

  /**
   * With U1 = X1 Z2<sup>2</sup>, U2 = X2 Z1<sup>2</sup>, S1 = Y1 Z2<sup>3</sup>, S2 = Y2 Z1<sup>3</sup>,
   * A = U1 + U2, B = S1 + S2 and Z3 = A Z1 Z2: X3 = B<sup>2</sup> + B Z3 + a Z3<sup>2</sup> +
   * A<sup>3</sup>, Y3 = (B + Z3) X3 + A<sup>2</sup> (B U1 + A S1).
   */
  @Override
  public ECPoint addPoint(final ECPoint P, final ECPoint Q) {
    final ProjectivePoint c2 = (ProjectivePoint) Q.coordinates;
    final BinaryFieldElement z2 = el(c2.zCoord);
    // Adding the neutral point leaves P unchanged.
    if (z2.isZero()) {
      return P;
    }
    final ProjectivePoint c1 = (ProjectivePoint) P.coordinates;
    final BinaryFieldElement z1 = el(c1.zCoord);
    if (z1.isZero()) {
      // P is neutral, so it takes a clone of Q's coordinates, and later in-place work on P does
      // not reach Q.
      P.coordinates = (PointCoordinates) c2.clone();
      return P;
    }
    final BinaryFieldElement z1z1 = z1.squareOutOfPlace();
    BinaryFieldElement u1 = el(c1.xCoord);
    BinaryFieldElement s1 = el(c1.yCoord);
    BinaryFieldElement z3 = z1.clone();
    // When Z2 = 1, U1 = X1, S1 = Y1 and Z3 starts as Z1, so these multiplications are skipped; u1
    // and s1 are then P's own elements, which the code below only reads.
    if (!z2.isOne()) {
      final BinaryFieldElement z2z2 = z2.squareOutOfPlace();
      u1 = u1.multiplyOutOfPlace(z2z2);
      s1 = s1.multiplyOutOfPlace(z2z2).multiply(z2);
      z3.multiply(z2);
    }
    final BinaryFieldElement a = el(c2.xCoord).multiplyOutOfPlace(z1z1).add(u1);
    final BinaryFieldElement b = el(c2.yCoord).multiplyOutOfPlace(z1z1).multiply(z1).add(s1);
    // A = 0 means equal x. If B = 0 as well, then P = Q and doubling is used; otherwise Q = -P and
    // the sum is neutral.
    if (a.isZero()) {
      return b.isZero() ? doublePoint(P) : P.setNeutralPoint();
    }
    z3.multiply(a);
    final BinaryFieldElement aa = a.squareOutOfPlace();
    final BinaryFieldElement x3 = b.squareOutOfPlace().add(b.multiplyOutOfPlace(z3)).add(aa.multiplyOutOfPlace(a));
    if (!this.curveA.isZero()) {
      x3.add(z3.squareOutOfPlace().multiply(this.coefficientAPrecomputation));
    }
    // a is overwritten in place here with A*S1, so its other uses (Z3, aa and x3) must come before
    // this line; b is likewise overwritten on the next line, after its last use.
    final BinaryFieldElement t = b.multiplyOutOfPlace(u1).add(a.multiply(s1)).multiply(aa);
    final BinaryFieldElement y3 = b.add(z3).multiply(x3).add(t);
    assign(c1, x3, y3, z3);
    return P;
  }
}
