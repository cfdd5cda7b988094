/*
 * Holds the degree-163 solver tables. The JVM computes them once, on the first read of tables.
 */
package iaik.security.ec.math.field;

/**
 * The tables of {@link BinaryQuadraticTableSolver} for the standard binary field of degree 163,
 * computed when the class is loaded.
 */
final class Precomputed163 {

  /**
   * <code>{ oddTerms, evenTerms }</code> of the solver.
   */
  static final long[][][] tables = BinaryQuadraticTableSolver.computeTables(163);

  /**
   * Never instantiated; the class only carries the static field.
   */
  private Precomputed163() {
  }
}
