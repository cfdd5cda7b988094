package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Raises field elements to integer powers.
 */
interface Exponentiator {

  /**
   * Raises the given element to the given power. The element itself is left unchanged.
   *
   * @param base the element
   * @param exponent the exponent; a negative exponent raises the inverse of the element
   * @return the power, a new element
   */
  GenericFieldElement exponentiate(GenericFieldElement base, int exponent);

  /**
   * Raises the given element to the given power. The element itself is left unchanged.
   *
   * @param base the element
   * @param exponent the exponent; a negative exponent raises the inverse of the element
   * @return the power, a new element
   */
  GenericFieldElement exponentiate(GenericFieldElement base, BigInteger exponent);
}
