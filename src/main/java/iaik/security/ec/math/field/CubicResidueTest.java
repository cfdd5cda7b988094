/*
 * Decides cubic residuosity by raising the element to (p-1)/3, which the constructor computes once
 * from the field's prime.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * Tests for cubic residues modulo a prime <code>p &#8801; 1 (mod 3)</code>: a non-zero
 * <code>a</code> is a cube if and only if <code>a<sup>(p-1)/3</sup> = 1</code>.
 */
class CubicResidueTest implements ResidueTest {

  private final BigInteger exponent;

  CubicResidueTest(final AbstractPrimeField field) {
    this.exponent = field.getP().subtract(Constants.BIG_1).divide(Constants.BIG_3);
  }

  /**
   * Tells whether the given element is a cube.
   *
   * @param element the element
   * @return <code>true</code> if it is zero or a cube
   */
  public boolean accepts(final PrimeFieldElement element) {
    // Zero counts as the cube of zero without exponentiation; any other element is raised on a
    // clone.
    return element.isZero() || element.clone().exponentiate(exponent).isOne();
  }

  @Override
  public final boolean isResidue(final PrimeFieldElement element) {
    return accepts(element);
  }
}
