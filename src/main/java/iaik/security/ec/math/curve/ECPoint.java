/*
 * Binds coordinates to a curve. The arithmetic methods hand this point to the curve, which changes
 * it in place, so callers clone a point when they still need the original. The coordinates field
 * is package-visible so that curve code can replace it. Conversion to a JDK point, cross-type
 * equality and hashing all work on a scaled clone, leaving this point as it was.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * A point on an elliptic curve: the curve together with the coordinates of the point.
 * <p>
 * The arithmetic methods of this class change this point in place and return it; they delegate to
 * the curve.
 * </p>
 */
public final class ECPoint implements Cloneable {

  /** the curve this point lies on. */
  private final EllipticCurve curve;

  /** the coordinates of this point; the curve's arithmetic replaces or changes them in place. */
  PointCoordinates coordinates;

  /**
   * Creates a point on the given curve, without checking that it lies on the curve.
   *
   * @param curve the curve.
   * @param coordinates the coordinates; they are not copied.
   */
  ECPoint(final EllipticCurve curve, final PointCoordinates coordinates) {
    // No check is made here, so this constructor is meant for coordinates already known to be on
    // the curve.
    this(curve, coordinates, false);
  }

  /**
   * Creates a point on the given curve.
   *
   * @param curve the curve.
   * @param coordinates the coordinates; they are not copied.
   * @param validate whether to check that the coordinates lie on the curve.
   * @throws IllegalArgumentException if <code>validate</code> is set and the point is not on the curve.
   */
  ECPoint(final EllipticCurve curve, final PointCoordinates coordinates, final boolean validate) {
    this.curve = curve;
    this.coordinates = coordinates;
    // The fields are assigned before the check; a failed check throws, so the point is never
    // returned.
    if (validate && !curve.isValidPoint(coordinates)) {
      throw new IllegalArgumentException("The point is not on the curve!");
    }
  }

  /**
   * @return a deep copy of this point on the same curve; affine neutral points have no coordinates.
   */
  @Override
  public ECPoint clone() {
    // Null coordinates, as for an affine neutral point, stay null; otherwise the coordinates are
    // cloned and the curve is shared.
    return new ECPoint(this.curve, this.coordinates == null ? null : (PointCoordinates) this.coordinates.clone());
  }

  /**
   * @return the curve this point lies on.
   */
  public EllipticCurve getCurve() {
    return this.curve;
  }

  /**
   * @return the coordinates of this point (not a copy).
   */
  PointCoordinates getCoordinate() {
    // Changes made to the returned object change this point.
    return this.coordinates;
  }

  /**
   * Replaces the coordinates of this point.
   *
   * @param coordinates the new coordinates.
   * @return this point.
   */
  ECPoint setCoordinate(final PointCoordinates coordinates) {
    this.coordinates = coordinates;
    return this;
  }

  /**
   * @return true if this point is the neutral element of the curve group.
   */
  public boolean isNeutralPoint() {
    return this.curve.isNeutralPoint(this);
  }

  /**
   * Turns this point into the neutral element.
   *
   * @return this point.
   */
  ECPoint setNeutralPoint() {
    // The curve supplies the neutral element in its own coordinate representation.
    this.coordinates = this.curve.createNeutralPoint();
    return this;
  }

  /**
   * @return true if the x and y coordinates of this point hold its affine values.
   */
  boolean isScaled() {
    // Affine coordinates always count as scaled; other representations count only once normalized.
    return this.coordinates.isAffine() || this.coordinates.isNormalized();
  }

  /**
   * Adds <code>Q</code> to this point.
   *
   * @param Q the point to add.
   * @return this point, now holding the sum.
   */
  public ECPoint addPoint(final ECPoint Q) {
    // The curve's result is returned, which is this point changed in place.
    return this.curve.addPoint(this, Q);
  }

  /**
   * Doubles this point.
   *
   * @return this point, now holding its double.
   */
  public ECPoint doublePoint() {
    return this.curve.doublePoint(this);
  }

  /**
   * Adds the scaled point <code>Q</code> to this point.
   *
   * @param Q the point to add, with scaled coordinates.
   * @return this point, now holding the sum.
   */
  public ECPoint mixedAddPoint(final ECPoint Q) {
    return this.curve.mixedAddPoint(this, Q);
  }

  /**
   * Subtracts the scaled point <code>Q</code> from this point.
   *
   * @param Q the point to subtract, with scaled coordinates.
   * @return this point, now holding the difference.
   */
  public ECPoint mixedSubtractPoint(final ECPoint Q) {
    return this.curve.mixedSubtractPoint(this, Q);
  }

  /**
   * Negates this point.
   *
   * @return this point, now negated.
   */
  public ECPoint negatePoint() {
    return this.curve.negatePoint(this);
  }

  /**
   * Multiplies this point by the scalar <code>k</code>.
   *
   * @param k the scalar, &gt;= 0.
   * @return the point <code>k</code> &middot; this.
   */
  public ECPoint multiplyPoint(final BigInteger k) {
    // The curve's product is returned.
    return this.curve.multiplyPoint(this, k);
  }

  /**
   * Scales the coordinates of this point, so that x and y hold the affine values.
   *
   * @return this point.
   */
  public ECPoint scalePoint() {
    return this.curve.scalePoint(this);
  }

  /**
   * @return this point as a point of the JDK, {@link java.security.spec.ECPoint#POINT_INFINITY} for
   *         the neutral point.
   */
  public java.security.spec.ECPoint toJDKECPoint() {
    // The neutral point is handled first, because it has no affine coordinates to scale.
    if (this.isNeutralPoint()) {
      return java.security.spec.ECPoint.POINT_INFINITY;
    }
    // Scaling a clone leaves this point's representation unchanged.
    final PointCoordinates affine = this.clone().scalePoint().coordinates;
    return new java.security.spec.ECPoint(toBigInteger(affine.getX()), toBigInteger(affine.getY()));
  }

  /**
   * Reads a field element as a non-negative integer.
   *
   * @param element the element.
   * @return its value.
   */
  private static BigInteger toBigInteger(final GenericFieldElement element) {
    // Signum 1 reads the bytes as an unsigned big-endian value, so a set high bit does not make
    // the result negative.
    return new BigInteger(1, element.toByteArray());
  }

  /**
   * Encodes this point with the default point encoder.
   *
   * @return the encoding.
   */
  public byte[] encodePoint() {
    return this.curve.encodePoint(this);
  }

  /**
   * Encodes this point with the given point encoder.
   *
   * @param encoder the encoder.
   * @return the encoding.
   */
  public byte[] encodePoint(final PointEncoders encoder) {
    return this.curve.encodePoint(this, encoder);
  }

  /**
   * Two points are equal when they lie on equal curves and represent the same group element.
   *
   * @param obj the object to compare.
   * @return true if equal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof ECPoint)) {
      return false;
    }
    final ECPoint other = (ECPoint) obj;
    // Points on different curves are never equal, whatever their coordinates.
    if (!this.curve.equals(other.curve)) {
      return false;
    }
    final boolean neutral = this.isNeutralPoint();
    // If either point is neutral, they are equal only when both are.
    if (neutral || other.isNeutralPoint()) {
      return neutral && other.isNeutralPoint();
    }
    // With the same coordinate class, the comparison is left to the coordinates' equals.
    if (this.coordinates.getClass() == other.coordinates.getClass()) {
      return this.coordinates.equals(other.coordinates);
    }
    // With different classes, scaled copies are compared by x and y only.
    final PointCoordinates a = this.clone().scalePoint().coordinates;
    final PointCoordinates b = other.clone().scalePoint().coordinates;
    return a.getX().equals(b.getX()) && a.getY().equals(b.getY());
  }

  /**
   * The hash code is computed from the scaled coordinates.
   *
   * @return the hash code.
   */
  @Override
  public int hashCode() {
    if (this.isNeutralPoint()) {
      // All neutral points hash to 0, matching equals, which treats any two of them as equal.
      return 0;
    }
    // The hash is taken of a scaled copy, so this point's coordinates stay unchanged.
    return this.clone().scalePoint().coordinates.hashCode();
  }

  /**
   * @return the coordinates of this point as text.
   */
  @Override
  public String toString() {
    // String.valueOf prints "null" for an affine neutral point with no coordinates.
    return String.valueOf(this.coordinates);
  }
}
