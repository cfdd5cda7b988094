/*
 * Holds the degree-571 solver tables. The JVM computes them once, on the first read of tables.
 */
package iaik.security.ec.math.field;

/**
 * The tables of {@link BinaryQuadraticTableSolver} for the standard binary field of degree 571,
 * computed when the class is loaded.
 */
final class Precomputed571 {

  /**
   * <code>{ oddTerms, evenTerms }</code> of the solver.
   */
  static final long[][][] tables = BinaryQuadraticTableSolver.computeTables(571);

  /**
   * Never instantiated; the class only carries the static field.
   */
  private Precomputed571() {
  }
}
