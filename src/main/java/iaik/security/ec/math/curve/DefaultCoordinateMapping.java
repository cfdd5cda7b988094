/*
 * Builds the target field element for a line value under an M-type twist. The three terms go to
 * coefficients 0, 2 and 3 of a six-coefficient element, and the other three coefficients are zero,
 * which gives the sparse element.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

/**
 * The mapping for M-type twists. The point (x, y) of the curve corresponds to (x w<sup>2</sup>, y
 * w<sup>3</sup>) on the twist, w being the generator of the target field over the twist field, so
 * the line <em>a</em> + <em>b x</em> + <em>c y</em> becomes <em>a</em> + <em>b x</em>
 * w<sup>2</sup> + <em>c y</em> w<sup>3</sup>: coefficients 0, 2 and 3.
 */
final class DefaultCoordinateMapping implements CoordinateMapping {

  /** the target field. */
  private final SexticOverQuadraticTowerExtensionField field;

  /**
   * Creates a new instance of <code>DefaultCoordinateMapping</code>.
   *
   * @param field the target field.
   */
  DefaultCoordinateMapping(final SexticOverQuadraticTowerExtensionField field) {
    this.field = field;
  }

  @Override
  public ExtensionFieldElement map(final PrimeCharacteristicFieldElement constantTerm,
      final PrimeCharacteristicFieldElement xTerm, final PrimeCharacteristicFieldElement yTerm) {
    // The zero is taken from the field of the terms and cloned for each slot, so no two
    // coefficients share one object.
    final GenericFieldElement zero = xTerm.getField().getZero();
    // The coefficients are ordered w^0 to w^5, so indices 1, 4 and 5 stay zero.
    return this.field.newElement(new GenericFieldElement[] {constantTerm, zero.clone(), xTerm,
        yTerm, zero.clone(), zero.clone()});
  }
}
