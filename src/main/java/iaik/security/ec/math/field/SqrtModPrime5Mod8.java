/*
 * Finds square roots modulo p ≡ 5 (mod 8) with one exponentiation and a few multiplications.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Square roots modulo a prime <code>p &#8801; 5 (mod 8)</code> after Atkin: with
 * <code>t = (2x)<sup>(p-5)/8</sup></code> and <code>i = 2xt<sup>2</sup></code> (a square root of
 * -1), <code>xt(i - 1)</code> is a root of the residue <code>x</code>.
 */
final class SqrtModPrime5Mod8 implements SquareRootStrategy {

  private final BigInteger exponent;

  SqrtModPrime5Mod8(final AbstractPrimeField field) {
    // For p ≡ 5 (mod 8), p >> 3 equals (p-5)/8, e.g. 1 for p = 13.
    this.exponent = field.getP().shiftRight(3);
  }

  @Override
  public PrimeFieldElement squareRoot(final PrimeFieldElement x) {
    final PrimeFieldElement twoX = x.multiplyBy2OutOfPlace();
    // Exponentiates a clone so twoX still holds 2x when i is formed.
    final PrimeFieldElement t = twoX.clone().exponentiate(exponent);
    final PrimeFieldElement i = twoX.multiply(t.squareOutOfPlace());
    // Worked through for p = 13 and x = 3: t = 6, i = 6*36 ≡ 8 (8^2 ≡ -1), and the result is 7*6*3
    // ≡ 9, where 9^2 = 81 ≡ 3.
    return i.subtract(x.getField().getOne()).multiply(t).multiply(x);
  }
}
