package iaik.security.ec.math.field;

/**
 * Solver of the quadratic equation <code>z<sup>2</sup> + z = c</code> in a binary field.
 */
interface QuadraticSolver {

  /**
   * Solves <code>z<sup>2</sup> + z = c</code>.
   *
   * @param c
   *          the constant term; left unchanged
   * @return both roots <code>z</code> and <code>z + 1</code>; {@link BinaryQuadraticSolver}
   *         returns <code>null</code> if the trace of <code>c</code> is one
   */
  BinaryFieldElement[] solveQuadratic(BinaryFieldElement c);
}
