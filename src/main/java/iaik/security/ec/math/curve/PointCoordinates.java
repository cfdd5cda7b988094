/*
 * Declares the access shared by all coordinate systems: x, y, an optional z, normalization and
 * deep copying. The defaults treat coordinates as not affine and tie isNormalized to isAffine. An
 * implementation whose x and y can hold the affine values without being affine coordinates must
 * therefore override isNormalized.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

/**
 * The coordinates of a point on an elliptic curve. How they map to the affine point depends on the
 * coordinate system of the implementing class.
 */
interface PointCoordinates extends Cloneable {

  /**
   * @return the x coordinate.
   */
  GenericFieldElement getX();

  /**
   * @return the y coordinate.
   */
  GenericFieldElement getY();

  /**
   * @return the z coordinate, or <code>null</code> for coordinates that have none.
   */
  GenericFieldElement getZ();

  /**
   * @return true if these are affine coordinates.
   */
  default boolean isAffine() {
    return false;
  }

  /**
   * @return true if the x and y coordinates hold the affine values.
   */
  default boolean isNormalized() {
    return isAffine();
  }

  /**
   * @return a copy of these coordinates in which x and y hold the affine values.
   */
  PointCoordinates normalize();

  /**
   * @return a deep copy of these coordinates.
   */
  default PointCoordinates copyAsPoint() {
    // The copy is only as deep as the implementing class's clone(); the cast holds because clone()
    // copies these coordinates.
    return (PointCoordinates) clone();
  }

  /**
   * @return a deep copy of these coordinates.
   */
  Object clone();
}
