/*
 * Places a line's three terms into a six-coefficient element of the target field, in the layout a
 * D-type twist needs. Slot 0 gets the constant times the non-residue, slot 3 the y term and slot 4
 * the x term. The other three slots are zeros.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

/**
 * The mapping for D-type twists. The point (x, y) of the curve corresponds to (x /
 * w<sup>2</sup>, y / w<sup>3</sup>) on the twist, w being the generator of the target field over
 * the twist field with w<sup>6</sup> = xi. The line <em>a</em> + <em>b x</em> + <em>c y</em>,
 * multiplied by w<sup>6</sup>, becomes <em>a</em> xi + <em>c y</em> w<sup>3</sup> + <em>b x</em>
 * w<sup>4</sup>: coefficients 0, 3 and 4. The factor xi lies in a proper subfield and is removed by
 * the final exponentiation.
 */
final class TypeDCoordinateMapping implements CoordinateMapping {

  /** the target field. */
  private final SexticOverQuadraticTowerExtensionField field;

  /**
   * Creates a new instance of <code>TypeDCoordinateMapping</code>.
   *
   * @param field the target field.
   */
  TypeDCoordinateMapping(final SexticOverQuadraticTowerExtensionField field) {
    this.field = field;
  }

  @Override
  public ExtensionFieldElement map(final PrimeCharacteristicFieldElement constantTerm,
      final PrimeCharacteristicFieldElement xTerm, final PrimeCharacteristicFieldElement yTerm) {
    // Zero is taken from the x term's field. Each unused slot gets its own clone, so no two of the
    // six entries share an object.
    final GenericFieldElement zero = xTerm.getField().getZero();
    // The multiply changes the passed constant in place, which is why ProjectiveLineEvaluation
    // hands in a clone.
    return this.field.newElement(new GenericFieldElement[] {
        constantTerm.multiply(this.field.getNonResidue()), zero.clone(), zero.clone(), yTerm, xTerm,
        zero.clone()});
  }
}
