package iaik.security.ec.math.field;

/**
 * The tables of {@link BinaryQuadraticSolver2} for the standard binary field of degree 409,
 * computed when the class is loaded.
 */
final class Precomputed409 {

  /**
   * <code>{ oddTerms, evenTerms }</code> of the solver.
   */
  static final long[][][] tables = BinaryQuadraticSolver2.computeTables(409);

  private Precomputed409() {
  }
}
