package iaik.security.ec.math.field;

/**
 * Inversion and division of field elements.
 */
interface FieldDivider {

  /**
   * Inverts the given non-zero element in place.
   *
   * @param element
   *          the element to invert
   * @return the inverse
   */
  FieldElement invert(FieldElement element);

  /**
   * Divides the given element in place by the non-zero divisor.
   *
   * @param element
   *          the dividend
   * @param divisor
   *          the divisor
   * @return the quotient
   */
  FieldElement divide(FieldElement element, FieldElement divisor);
}
