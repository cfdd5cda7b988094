package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.Pair;
import iaik.security.ec.math.field.GenericFieldElement;

/**
 * Used to model a pair of two Elliptic Curve Points. Each point may belong to a different elliptic curve.
 *
 */
final class PairPoint implements PointCoordinates {

  /** The pair of points. */
  final Pair points;

  /**
   * Create a new instance of this class with the specified pair of points.
   *
   * @param x
   *          the first point.
   * @param y
   *          the second point.
   */
  PairPoint(ECPoint x, ECPoint y) {
    points = Pair.newInstance(x, y);
  }

  @Override
  public final boolean isAffine() {
    // The pair counts as affine only when both components are scaled.
    return ((ECPoint) points.getFirst()).isScaled() &&
            ((ECPoint) points.getSecond()).isScaled();
  }

  @Override
  public final Object clone() {
    return copyPair();
  }

  /**
   * Both components are cloned, so later in-place curve operations on the copy leave this pair
   * untouched.
   */
  public final PairPoint copyPair() {
      return new PairPoint(((ECPoint) points.getFirst()).clone(), ((ECPoint) points.getSecond()).clone());
  }

  @Override
  public final GenericFieldElement getZ() {
    // A pair has no single projective Z; each component keeps its own.
    return null;
  }

  /**
   * Test whether the specified object holds a pair of points equal to the pair of this.
   *
   * @param o the object to which the comparison must be performed.
   * @return true if the two pairs of points are equal, false otherwise.
   */
    @Override
  public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PairPoint)) {
            return false;
        }
        PairPoint other = (PairPoint) o;
        // Equality is decided by Pair over both component points, in order.
        return points.equals(other.points);
  }

  @Override
  public final PointCoordinates normalize() {
    // The copy's components are not scaled here; use scalePoint on the owning point for that.
    return copyPair();
  }

  /**
   * @return the hash code of the pair of points
   */
  @Override
  public final int hashCode() {
    return points.hashCode();
  }

  /**
   * @return this PairPoint formatted as (first, second)
   */
  @Override
  public final String toString() {
    return "(" + points.getFirst() + ", " + points.getSecond() + ")";
  }

  @Override
  public final GenericFieldElement getX() {
    // There is no single x-coordinate; read the components through points instead.
    throw new UnsupportedOperationException("There is no implementation for this operation!");
  }

  @Override
  public final GenericFieldElement getY() {
    throw new UnsupportedOperationException("There is no implementation for this operation!");
  }
}
