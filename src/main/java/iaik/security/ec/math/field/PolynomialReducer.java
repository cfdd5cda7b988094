package iaik.security.ec.math.field;

/**
 * Reduces polynomials modulo the reduction polynomial of a binary field.
 */
interface PolynomialReducer {

  /**
   * Reduces the given polynomial in place.
   *
   * @param input
   *          the polynomial to reduce
   * @return the reduced polynomial
   */
  PolynomialOperand reduce(PolynomialOperand input);
}
