/*
 * Finds square roots modulo p ≡ 3 (mod 4) with one exponentiation to the fixed power (p+1)/4.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Square roots modulo a prime <code>p &#8801; 3 (mod 4)</code>:
 * <code>x<sup>(p+1)/4</sup></code> is a root of every residue <code>x</code>.
 */
final class SqrtModPrime3Mod4 implements SquareRootStrategy {

  private final BigInteger exponent;

  SqrtModPrime3Mod4(final AbstractPrimeField field) {
    // For p ≡ 3 (mod 4), p >> 2 is (p-3)/4, so adding 1 gives (p+1)/4; for p = 7 that is 2, and
    // 2^2 = 4 with 4^2 = 16 ≡ 2.
    this.exponent = field.getP().shiftRight(2).add(BigInteger.ONE);
  }

  @Override
  public PrimeFieldElement squareRoot(final PrimeFieldElement x) {
    // Exponentiates a clone so the argument is left unchanged.
    return x.clone().exponentiate(exponent);
  }
}
