/*
 * Only fixes the constants of the P-521 prime; all arithmetic and reduction come from
 * SpecialModulusPrimeField, as this class adds no methods.
 */
package iaik.security.ec.math.field;

/**
 * Implementation of the field <code>F<sub>p</sub></code> with the Mersenne prime
 * <code>p</code> = 2<sup>521</sup> - 1 of the NIST curve P-521. Since 2<sup>521</sup> &#8801; 1
 * (mod p), a value <code>h 2<sup>521</sup> + l</code> reduces to <code>h + l</code>.
 */
final class Prime521Field extends SpecialModulusPrimeField {

  /**
   * Create a new <code>F<sub>p</sub></code> with <code>p</code> = 2<sup>521</sup> - 1.
   */
  Prime521Field() {
    super(521, 1L);
  }
}
