package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

/**
 * The iterated Frobenius map on the coordinates of points on the twist of a Barreto-Naehrig
 * curve.
 */
interface FrobeniusMap {

  /**
   * Applies the map to an x-coordinate.
   *
   * @param arg the x-coordinate.
   * @param times the number of iterations (1 or 2).
   * @return the mapped x-coordinate.
   */
  ExtensionFieldElement applyFrobeniusToX(ExtensionFieldElement arg, int times);

  /**
   * Applies the map to a y-coordinate.
   *
   * @param arg the y-coordinate.
   * @param times the number of iterations (1 or 2).
   * @return the mapped y-coordinate.
   */
  ExtensionFieldElement applyFrobeniusToY(ExtensionFieldElement arg, int times);
}
