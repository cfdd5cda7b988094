package iaik.security.ec.math.field;

/**
 * This class solves quadratic equations of the form <code>z<sup>2</sup> + z = c</code> in <code>F<sub>2<sup>m</sup></sub></code>.
 * 
 * <p>
 * <i>Note</i>: It is primarily used by the binary field-classes and not to be used explicitly.
 * </p>
 */
final class BinaryQuadraticSolver implements QuadraticSolver {

  /** the field to solve quadratic equations upon */
  private final BinaryField field;

  /** the field's extension degree <b>m</b> (as given per constructor) */
  private final int m;

  /**
   * a field element &isin; F<sub>2<sup>m</sup></sub> with trace 1, only set if the extension degree <code>m</code> is even
   */
  private BinaryFieldElement traceOneElement;

  /**
   * Initializes the solver for the given field.
   * 
   * @param field
   *          the binary (extension) field to solve quadratic polynomials within
   */
  public BinaryQuadraticSolver(final BinaryField field) {
    this.field = field;
    this.m = field.getM();

    // a trace-1 element is only needed for even m
    if ((this.m & 0x1) == 0) {
      this.traceOneElement = field.getTraceOneElement();
    }
  }

  /**
   * Solving quadratic equation of the form <code>z<sup>2</sup> + z = c</code> within F<sub>2<sup>m</sup></sub> (as by the used <code>field</code>).
   * 
   * @return both solutions, or <code>null</code> if the trace of <code>c</code> is 1
   */
  @Override
  public final BinaryFieldElement[] solveQuadratic(final BinaryFieldElement c) {
    // if trace is 1, return null
    if (c.getTrace() == 1) {
      // Trace 1 means z^2 + z = c has no solution in the field.
      return null;
    }

    // non-destructive
    final BinaryFieldElement cExt = c.clone();

    // Whichever branch runs, u ends as one root. The other root is u + 1, since (u + 1)^2 + (u +
    // 1) = u^2 + u in characteristic 2.
    BinaryFieldElement u = null;
    if ((this.m & 0x1) != 0) {
      // m is odd: sum of repeated squares

      int d = this.m - 3;
      // For odd m this gives (m - 3) / 2 steps, e.g. 80 for m = 163. z becomes c^2 + c^8 + ... +
      // c^(2^(m-2)), which equals the half-trace of c when its trace is 0.
      d >>= 1;

      u = cExt.square();
      BinaryFieldElement z = u.clone();
      BinaryFieldElement t = u;

      for (int j = 1; j <= d; ++j) {
        t = t.square().square();
        z = z.add(t);
      }

      u = z;
    } else {
      // m is even: use the precomputed trace-1 element
      u = cExt;
      BinaryFieldElement w = u.clone();

      BinaryFieldElement v = this.traceOneElement.clone();
      BinaryFieldElement tmp = w.multiplyOutOfPlace(v);
      for (int j = 1; j < this.m; ++j) {
        u = u.square();
        w = w.add(u);

        v = v.square();

        tmp = tmp.add(w.multiplyOutOfPlace(v));
      }

      u = tmp;
    }

    // return array with z_0 || z_1
    return new BinaryFieldElement[] { u, u.addOutOfPlace(this.field.getOne()) };
  }
}
