package iaik.security.ec.math.field;

/**
 * Computes square roots in a prime field.
 */
interface SquareRootStrategy {

  /**
   * Computes a square root of the given quadratic residue. The argument is left unchanged.
   *
   * @param x a quadratic residue
   * @return an element whose square is <code>x</code>
   */
  PrimeFieldElement squareRoot(PrimeFieldElement x);
}
