package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Combines field elements with the curve coefficients, which may lie in a subfield of the field of
 * the points.
 */
interface FieldArithmetic {

  /**
   * Adds <code>p2</code> to <code>p1</code> in place.
   *
   * @param p1 the element to change.
   * @param p2 the element to add.
   * @return <code>p1</code>.
   */
  PrimeCharacteristicFieldElement add2(PrimeCharacteristicFieldElement p1, PrimeCharacteristicFieldElement p2);

  /**
   * Multiplies <code>p1</code> by <code>p2</code> in place.
   *
   * @param p1 the element to change.
   * @param p2 the factor.
   * @return <code>p1</code>.
   */
  PrimeCharacteristicFieldElement multiply2(PrimeCharacteristicFieldElement p1, PrimeCharacteristicFieldElement p2);

  /**
   * Multiplies <code>p1</code> by <code>p2</code> into a new element.
   *
   * @param p1 the first factor.
   * @param p2 the second factor.
   * @return the product.
   */
  PrimeCharacteristicFieldElement multiplyOutOfPlace(PrimeCharacteristicFieldElement p1,
      PrimeCharacteristicFieldElement p2);
}
