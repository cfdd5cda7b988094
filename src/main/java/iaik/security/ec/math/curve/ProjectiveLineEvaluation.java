/*
 * Holds the coefficients of a line on the twist. Each evaluation at a point (x1, y1) scales the x
 * and y coefficients by those values and hands the three terms to the CoordinateMapping, which
 * places them in the target field. The coefficients are read from the key stored by
 * LineEvaluation.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * A line <em>a</em> + <em>b x</em> + <em>c y</em> on the twist, created by the projective line
 * functions of {@link BarretoNaehrigCurve}.
 */
final class ProjectiveLineEvaluation extends LineEvaluation {

  /** maps the evaluated line into the target field. */
  private final CoordinateMapping mapping;

  /**
   * Creates a new instance of <code>ProjectiveLineEvaluation</code>.
   *
   * @param mapping the mapping into the target field.
   * @param t the point reached by the step that created the line.
   * @param a the constant coefficient.
   * @param b the coefficient of x.
   * @param c the coefficient of y.
   */
  ProjectiveLineEvaluation(final CoordinateMapping mapping, final PointCoordinates t,
      final PrimeCharacteristicFieldElement a, final PrimeCharacteristicFieldElement b,
      final PrimeCharacteristicFieldElement c) {
    super(t, a, b, c);
    this.mapping = mapping;
  }

  /**
   * The coefficients are left unchanged, so the line can be evaluated again.
   */
  @Override
  public ExtensionFieldElement evaluate(final PrimeCharacteristicFieldElement x1,
      final PrimeCharacteristicFieldElement y1) {
    // LineEvaluation stored a as key C, b as key A and c as key B
    final LineKey key = (LineKey) this.pair.getSecond();
    // The constant is passed as a clone because TypeDCoordinateMapping multiplies its constant
    // term in place by the non-residue. The x and y terms are fresh out-of-place products, so the
    // stored key stays intact.
    return this.mapping.map(key.C.clone(), key.A.multiplyByBaseOutOfPlace(x1),
        key.B.multiplyByBaseOutOfPlace(y1));
  }
}
