package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

/**
 * A class to represent affine points on elliptic curves.
 *
 * @see PointCoordinates
 */
final class AffinePoint implements PointCoordinates {
  /** the affine x coordinate. */
  GenericFieldElement xCoord;
  /** the affine y coordinate. */
  GenericFieldElement yCoord;

  /**
   * Creates a new instance of <code>AffinePoint</code> with the given coordinates.
   *
   * @param x the affine x coordinate.
   * @param y the affine y coordinate.
   */
  public AffinePoint(final GenericFieldElement x, final GenericFieldElement y) {
    super();
    this.xCoord = x;
    this.yCoord = y;
  }

  /** {@inheritDoc} */
  @Override
  public final GenericFieldElement getX() {
    return this.xCoord;
  }

  /** {@inheritDoc} */
  @Override
  public final GenericFieldElement getY() {
    return this.yCoord;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isAffine() {
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public final Object clone() {
    // clone yields a copy with cloned coordinates, so changes to the clone do not reach this
    // point.
    return copy();
  }

  /**
   * Creates a copy of this point with cloned coordinates.
   *
   * @return the copy.
   */
  public final AffinePoint copy() {
    return new AffinePoint(this.xCoord.clone(), this.yCoord.clone());
  }

  /** {@inheritDoc} */
  @Override
  public final GenericFieldElement getZ() {
    // Affine points carry no Z coordinate, so callers get null.
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean equals(final Object obj) {
    boolean result;
    if (obj == this) {
      // the same object
      result = true;
    } else if (obj instanceof AffinePoint) {
      AffinePoint other = (AffinePoint) obj;
      result = this.xCoord.equals(other.xCoord) && this.yCoord.equals(other.yCoord);
    } else {
      result = false;
    }

    return result;
  }

  /** {@inheritDoc} */
  @Override
  public final PointCoordinates normalize() {
    // Already affine, so normalizing only returns an independent copy.
    return copy();
  }

  /** {@inheritDoc} */
  @Override
  public final int hashCode() {
    // Uses both coordinates that equals compares; y is shifted by 24 bits so that swapping x and y
    // usually changes the hash.
    return (this.yCoord.hashCode() << 24) + this.xCoord.hashCode();
  }

  /** {@inheritDoc} */
  @Override
  public final String toString() {
    return "(" + this.xCoord + ", " + this.yCoord + ")";
  }
}
