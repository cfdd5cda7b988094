package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Maps the value of a line on the twist, evaluated at a point of the curve over the prime field,
 * into the target field. The line <em>a</em> + <em>b x</em> + <em>c y</em> arrives as its three
 * terms <em>a</em>, <em>b x</em> and <em>c y</em>, each an element of the twist field.
 */
interface CoordinateMapping {

  /**
   * Maps the terms of an evaluated line into the target field.
   *
   * @param constantTerm the constant term <em>a</em>.
   * @param xTerm the term <em>b x</em>.
   * @param yTerm the term <em>c y</em>.
   * @return the sparse element of the target field.
   */
  ExtensionFieldElement map(PrimeCharacteristicFieldElement constantTerm,
      PrimeCharacteristicFieldElement xTerm, PrimeCharacteristicFieldElement yTerm);
}
