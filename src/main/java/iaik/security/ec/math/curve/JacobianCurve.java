/*
 * Does the Weierstrass group law in Jacobian coordinates, changing the first operand's coordinates
 * in place and returning it. Every new coordinate triple is written through assign, and Z² is
 * always read through zSquared, so a subclass can store Z² and keep it in sync. The arithmetic
 * helper multiplies curve coefficients that may lie in a subfield. The additions split into
 * general, mixed (Z2 = 1) and the equal-x cases, which fall back to doubling or the neutral point.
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
 * Weierstrass curve y<sup>2</sup> = x<sup>3</sup> + ax + b with points in Jacobian coordinates
 * (X : Y : Z), where x = X/Z<sup>2</sup> and y = Y/Z<sup>3</sup> ({@link ProjectiveExtensionPoint}).
 * The neutral point has Z = 0. The arithmetic changes the first point in place.
 */
class JacobianCurve extends AbstractWeierstrassCurve {

  /** whether a = 0, which saves the a-term of the doubling. */
  private final boolean aIsZero;
  /** whether a = -3, which turns the a-term of the doubling into a product. */
  private final boolean aIsMinusThree;

  /**
   * Creates a curve over a prime field.
   *
   * @param field the field.
   * @param a the coefficient a.
   * @param b the coefficient b.
   * @param order the order of the generator, or <code>null</code>.
   * @param g the generator, or <code>null</code>; any coordinates are converted to Jacobian ones.
   */
  JacobianCurve(final AbstractPrimeField field, final PrimeFieldElement a, final PrimeFieldElement b,
      final BigInteger order, final PointCoordinates g) {
    // The generator is converted before super stores it. The flags are computed afterwards from
    // this.a, the coefficient the base class keeps.
    super(field, a, b, order, g == null ? null : toJacobian(g, field.getOne()));
    this.aIsZero = this.a.isZero();
    this.aIsMinusThree = isMinusThree(this.a);
  }

  /**
   * Creates the curve y<sup>2</sup> = x<sup>3</sup> + b over a prime field.
   *
   * @param field the field.
   * @param b the coefficient b.
   * @param order the order of the generator.
   * @param g the generator, or <code>null</code>; projective coordinates are converted to Jacobian ones.
   */
  JacobianCurve(final AbstractPrimeField field, final PrimeFieldElement b, final BigInteger order,
      final ProjectivePoint g) {
    // Passing a = 0 makes aIsZero true, so doublings skip the a-term.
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
  JacobianCurve(final ExtensionField field, final ExtensionFieldElement b, final BigInteger order,
      final PointCoordinates g, final PointEndomorphism eTau) {
    // The extension-field curves here always have a = 0. The flags are set directly instead of
    // being tested on an extension element.
    super(field, (ExtensionFieldElement) field.getZero(), b, order,
        g == null ? null : toJacobian(g, field.getOne()), eTau);
    this.aIsZero = true;
    this.aIsMinusThree = false;
  }

  /**
   * @param a a field element.
   * @return true if a = -3.
   */
  private static boolean isMinusThree(final PrimeCharacteristicFieldElement a) {
    // Adds 3·1 to a copy of a, so the test never changes the coefficient. For example, a = p − 3
    // gives p − 3 + 3 = 0, which returns true.
    return a.clone().add(((PrimeCharacteristicFieldElement) a.getField().getOne()).multiplyBy3()).isZero();
  }

  /**
   * Converts coordinates into Jacobian ones.
   *
   * @param g affine, projective or Jacobian coordinates of a point other than the neutral point.
   * @param one the one of the field.
   * @return Jacobian coordinates of the same point.
   */
  static ProjectiveExtensionPoint toJacobian(final PointCoordinates g, final GenericFieldElement one) {
    // Jacobian input is returned itself. This check must come before the ProjectivePoint one,
    // because the curve casts these coordinates to ProjectivePoint, and testing that first would
    // divide Jacobian values by Z as if they were projective.
    if (g instanceof ProjectiveExtensionPoint) {
      return (ProjectiveExtensionPoint) g;
    }
    if (g instanceof ProjectivePoint) {
      // x = X/Z, y = Y/Z
      final ProjectivePoint p = (ProjectivePoint) g;
      // One inversion gives affine x and y. With Z = 1, those are also valid Jacobian coordinates.
      final GenericFieldElement zInv = p.zCoord.clone().invert();
      return new ProjectiveExtensionPoint(p.xCoord.multiplyOutOfPlace(zInv), p.yCoord.multiplyOutOfPlace(zInv),
          one);
    }
    // Affine input is cloned, so later in-place changes to the point leave the caller's elements
    // intact.
    return new ProjectiveExtensionPoint(g.getX().clone(), g.getY().clone(), one);
  }

  /**
   * @param e a field element of this curve.
   * @return the element as element of prime characteristic.
   */
  static PrimeCharacteristicFieldElement el(final GenericFieldElement e) {
    return (PrimeCharacteristicFieldElement) e;
  }

  /**
   * @param p a point of this curve.
   * @return its coordinates.
   */
  static ProjectivePoint coordinates(final ECPoint p) {
    // Throws ClassCastException if the point's coordinates are not ProjectivePoint.
    return (ProjectivePoint) p.coordinates;
  }

  /**
   * Returns Z<sup>2</sup> of the given coordinates. The caller must not change the result.
   *
   * @param c the coordinates.
   * @return Z<sup>2</sup>.
   */
  PrimeCharacteristicFieldElement zSquared(final ProjectivePoint c) {
    // Computes a fresh square on each call. A subclass that stores Z² may hand out shared state,
    // which is why callers must not change the result.
    return el(c.zCoord.squareOutOfPlace());
  }

  @Override
  PointCoordinates createCoordinates(final GenericFieldElement x, final GenericFieldElement y) {
    // With Z = 1, affine (x, y) needs no scaling.
    return new ProjectiveExtensionPoint(x, y, getField().getOne());
  }

  @Override
  PointCoordinates createNeutralPoint() {
    // Only Z = 0 marks the neutral point. X and Y are set to 1.
    return new ProjectiveExtensionPoint(getField().getOne(), getField().getOne(), getField().getZero());
  }

  @Override
  public ECPoint createPoint(final ECPoint point) {
    // The neutral point is handled first, so scalePoint never has to divide by Z = 0.
    if (point.isNeutralPoint()) {
      return getNeutralPoint();
    }
    if (point.getCurve() == this) {
      // A point of this curve only needs its coordinates copied.
      return new ECPoint(this, point.coordinates.copyAsPoint());
    }
    // A point of another curve is scaled on a clone, which leaves the argument unchanged. The new
    // point is then built from its affine x and y.
    final PointCoordinates affine = point.clone().scalePoint().coordinates;
    return newPoint(affine.getX().clone(), affine.getY().clone());
  }

  @Override
  public BigInteger order() {
    return getOrder();
  }

  @Override
  public boolean isNeutralPoint(final ECPoint point) {
    // Z = 0 is the only test, whatever X and Y hold.
    return coordinates(point).zCoord.isZero();
  }

  @Override
  boolean isValidPoint(final PointCoordinates point) {
    final GenericFieldElement x;
    final GenericFieldElement y;
    final GenericFieldElement zz;
    if (point instanceof ProjectivePoint) {
      final ProjectivePoint c = (ProjectivePoint) point;
      // The neutral point is always accepted.
      if (c.zCoord.isZero()) {
        return true;
      }
      x = c.xCoord;
      y = c.yCoord;
      // Z² is computed so that Z⁴ and Z⁶ follow by one squaring and one product.
      zz = c.zCoord.squareOutOfPlace();
    } else {
      x = point.getX();
      y = point.getY();
      // For affine input Z² = 1, and the check becomes y² = x³ + ax + b.
      zz = getField().getOne();
    }
    // Y^2 = X^3 + a X Z^4 + b Z^6
    final PrimeCharacteristicFieldElement z4 = el(zz.squareOutOfPlace());
    final PrimeCharacteristicFieldElement right = el(x.squareOutOfPlace());
    // Builds right = (X² + aZ⁴)·X = X³ + aXZ⁴. The a-product is out of place, so z4 is still Z⁴
    // here.
    right.add(this.arithmetic.multiplyOutOfPlace(z4, this.a)).multiply(x);
    // z4 is turned in place into Z⁶ and then multiplied by b. z4 is not needed after this.
    right.add(this.arithmetic.multiply2(z4.multiply(zz), this.b));
    return y.squareOutOfPlace().equals(right);
  }

  @Override
  ECPoint normalizePoint(final ECPoint point, final GenericFieldElement zInv) {
    final ProjectivePoint c = coordinates(point);
    final GenericFieldElement zInv2 = zInv.squareOutOfPlace();
    final GenericFieldElement x = c.xCoord.multiplyOutOfPlace(zInv2);
    // x must be computed before this line, because zInv2.multiply(zInv) turns zInv2 into zInv³ in
    // place. Y is thus scaled by Z⁻³.
    final GenericFieldElement y = c.yCoord.multiplyOutOfPlace(zInv2.multiply(zInv));
    // Writing Z = 1 through assign also resets any stored Z².
    assign(c, x, y, getField().getOne());
    return point;
  }

  @Override
  public ECPoint negatePoint(final ECPoint P) {
    final ProjectivePoint c = coordinates(P);
    // Negates a copy, so the old Y element itself stays unchanged. Z is untouched, so a neutral
    // point stays neutral and a stored Z² stays valid.
    c.yCoord = c.yCoord.clone().negate();
    return P;
  }

  @Override
  public ECPoint doublePoint(final ECPoint P) {
    final ProjectivePoint c = coordinates(P);
    // Doubling the neutral point leaves it as it is.
    if (c.zCoord.isZero()) {
      return P;
    }
    final PrimeCharacteristicFieldElement x = el(c.xCoord);
    final PrimeCharacteristicFieldElement y = el(c.yCoord);
    final PrimeCharacteristicFieldElement z = el(c.zCoord);

    // M = 3 X^2 + a Z^4
    final PrimeCharacteristicFieldElement m;
    if (this.aIsZero) {
      m = x.squareOutOfPlace().multiplyBy3();
    } else if (this.aIsMinusThree) {
      final PrimeCharacteristicFieldElement zz = zSquared(c);
      // (X − Z²)(X + Z²)·3 = 3X² − 3Z⁴, which equals M for a = −3 without a separate
      // multiplication by a. zz is only read by out-of-place operations.
      m = x.subtractOutOfPlace(zz).multiply(x.addOutOfPlace(zz)).multiplyBy3();
    } else {
      final PrimeCharacteristicFieldElement zz = zSquared(c);
      // The general case needs Z⁴ and a product with a, done through the arithmetic helper.
      m = x.squareOutOfPlace().multiplyBy3().add(this.arithmetic.multiply2(zz.squareOutOfPlace(), this.a));
    }
    final PrimeCharacteristicFieldElement yy = y.squareOutOfPlace();
    // S = 4 X Y^2
    final PrimeCharacteristicFieldElement s = x.multiplyOutOfPlace(yy).multiplyByPowerOf2(2);
    // X3 = M^2 - 2S, Y3 = M (S - X3) - 8 Y^4, Z3 = 2 Y Z
    final PrimeCharacteristicFieldElement x3 = m.squareOutOfPlace().subtract(s.multiplyBy2OutOfPlace());
    // This changes m, s and yy in place. yy.square() turns Y² into Y⁴ before the factor 8. This is
    // only safe because x3 has already been computed from the old s.
    final PrimeCharacteristicFieldElement y3 = m.multiply(s.subtract(x3)).subtract(yy.square().multiplyByPowerOf2(3));
    // If Y = 0, then Z3 = 0 and the result is the neutral point, as it should be for a point of
    // order 2.
    final PrimeCharacteristicFieldElement z3 = y.multiplyOutOfPlace(z).multiplyBy2();
    // All three values are finished before assign, since each depends on the old X, Y and Z.
    assign(c, x3, y3, z3);
    return P;
  }

  @Override
  public ECPoint addPoint(final ECPoint P, final ECPoint Q) {
    final ProjectivePoint c2 = coordinates(Q);
    // Adding the neutral point leaves P unchanged.
    if (c2.zCoord.isZero()) {
      return P;
    }
    final ProjectivePoint c1 = coordinates(P);
    if (c1.zCoord.isZero()) {
      // P takes a copy of Q, so later in-place changes to P do not alter Q.
      P.coordinates = (PointCoordinates) c2.clone();
      return P;
    }
    final PrimeCharacteristicFieldElement z1 = el(c1.zCoord);
    final PrimeCharacteristicFieldElement z2 = el(c2.zCoord);
    final PrimeCharacteristicFieldElement z1z1 = zSquared(c1);
    final PrimeCharacteristicFieldElement z2z2 = zSquared(c2);
    // U1 = X1 Z2^2, U2 = X2 Z1^2, S1 = Y1 Z2^3, S2 = Y2 Z1^3
    final PrimeCharacteristicFieldElement u1 = el(c1.xCoord).multiplyOutOfPlace(z2z2);
    final PrimeCharacteristicFieldElement s1 = el(c1.yCoord).multiplyOutOfPlace(z2).multiply(z2z2);
    // h = U2 − U1 and r = S2 − S1. The unnamed U2 and S2 are built out of place and then reduced
    // in place.
    final PrimeCharacteristicFieldElement h = el(c2.xCoord).multiplyOutOfPlace(z1z1).subtract(u1);
    final PrimeCharacteristicFieldElement r = el(c2.yCoord).multiplyOutOfPlace(z1).multiply(z1z1).subtract(s1);
    if (h.isZero()) {
      // Equal x means either the same point (r = 0, so double) or P = −Q (so the neutral point),
      // because the addition formulas divide by H.
      return r.isZero() ? doublePoint(P) : P.setNeutralPoint();
    }
    // Z3 = Z1·Z2·H.
    final PrimeCharacteristicFieldElement z3 = z1.multiplyOutOfPlace(z2).multiply(h);
    finishAddition(c1, u1, s1, h, r, z3);
    return P;
  }

  @Override
  public ECPoint mixedAddPoint(final ECPoint P, final ECPoint Q) {
    final ProjectivePoint c2 = coordinates(Q);
    // The neutral check must come before isOne, because a neutral Q has Z = 0.
    if (c2.zCoord.isZero()) {
      return P;
    }
    if (!c2.zCoord.isOne()) {
      // Q with any Z other than 1 needs the general addition.
      return addPoint(P, Q);
    }
    final ProjectivePoint c1 = coordinates(P);
    if (c1.zCoord.isZero()) {
      P.coordinates = (PointCoordinates) c2.clone();
      return P;
    }
    final PrimeCharacteristicFieldElement z1 = el(c1.zCoord);
    final PrimeCharacteristicFieldElement z1z1 = zSquared(c1);
    // U1 = X1, S1 = Y1, U2 = X2 Z1^2, S2 = Y2 Z1^3
    final PrimeCharacteristicFieldElement u1 = el(c1.xCoord);
    final PrimeCharacteristicFieldElement s1 = el(c1.yCoord);
    final PrimeCharacteristicFieldElement h = el(c2.xCoord).multiplyOutOfPlace(z1z1).subtract(u1);
    final PrimeCharacteristicFieldElement r = el(c2.yCoord).multiplyOutOfPlace(z1).multiply(z1z1).subtract(s1);
    if (h.isZero()) {
      return r.isZero() ? doublePoint(P) : P.setNeutralPoint();
    }
    // With Z2 = 1, Z3 = Z1·H.
    final PrimeCharacteristicFieldElement z3 = z1.multiplyOutOfPlace(h);
    finishAddition(c1, u1, s1, h, r, z3);
    return P;
  }

  /**
   * Completes an addition: X3 = R<sup>2</sup> - H<sup>3</sup> - 2 U1 H<sup>2</sup>, Y3 = R (U1
   * H<sup>2</sup> - X3) - S1 H<sup>3</sup>.
   *
   * @param c the coordinates to change.
   * @param u1 U1; not changed.
   * @param s1 S1; not changed.
   * @param h H = U2 - U1.
   * @param r R = S2 - S1.
   * @param z3 the new Z.
   */
  private void finishAddition(final ProjectivePoint c, final PrimeCharacteristicFieldElement u1,
      final PrimeCharacteristicFieldElement s1, final PrimeCharacteristicFieldElement h,
      final PrimeCharacteristicFieldElement r, final PrimeCharacteristicFieldElement z3) {
    final PrimeCharacteristicFieldElement hh = h.squareOutOfPlace();
    // hhh = H³ and v = U1·H², both new elements, so h, u1 and s1 keep their values.
    final PrimeCharacteristicFieldElement hhh = hh.multiplyOutOfPlace(h);
    final PrimeCharacteristicFieldElement v = u1.multiplyOutOfPlace(hh);
    // V is doubled out of place, because v is reused for Y3.
    final PrimeCharacteristicFieldElement x3 = r.squareOutOfPlace().subtract(hhh).subtract(v.multiplyBy2OutOfPlace());
    // r and v are changed in place here, after X3 has been computed. s1 is only multiplied out of
    // place.
    final PrimeCharacteristicFieldElement y3 = r.multiply(v.subtract(x3)).subtract(s1.multiplyOutOfPlace(hhh));
    assign(c, x3, y3, z3);
  }

  /**
   * {@inheritDoc}
   * <p>
   * With Q scaled, this is the mixed addition.
   * </p>
   */
  @Override
  public ECPoint scaledAddPoint(final ECPoint P, final ECPoint Q) {
    // Falls back to the general addition whenever Q's Z is not 1.
    return mixedAddPoint(P, Q);
  }

  @Override
  public ECPoint scaledDoublePoint(final ECPoint P) {
    // Doubling has no cheaper form for a scaled point here, so the plain doubling is used.
    return doublePoint(P);
  }
}
