package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Implementation of the field <code>F<sub>p</sub></code> with the Mersenne prime
 * <code>p</code> = 2<sup>521</sup> - 1 of the NIST curve P-521. Since 2<sup>521</sup> &#8801; 1
 * (mod p), a value <code>h 2<sup>521</sup> + l</code> reduces to <code>h + l</code>.
 */
final class Prime521Field extends AbstractPrimeField {

  private static final BigInteger P = BigInteger.ONE.shiftLeft(521).subtract(BigInteger.ONE);

  /** Elements have 17 value words and a carry word; products have 34 words. */
  private static final int ELEMENT_WORDS = 18;

  /**
   * Create a new <code>F<sub>p</sub></code> with <code>p</code> = 2<sup>521</sup> - 1.
   */
  Prime521Field() {
    super(P, true);
  }

  private AbstractBinaryWords reduce(final AbstractBinaryWords input, final int length) {
    SpecialModulusPrimeField.fold(input.words, length, 521, 1L, ELEMENT_WORDS);
    return input.compare(this.modulus) >= 0 ? input.remainder(this.modulus) : input;
  }

  @Override
  final AbstractBinaryWords reduce(final AbstractBinaryWords input) {
    return reduce(input, ELEMENT_WORDS);
  }

  @Override
  final AbstractBinaryWords reduceMultiplication(final AbstractBinaryWords input) {
    return reduce(input, (ELEMENT_WORDS - 1) << 1);
  }

  @Override
  public final String toString() {
    return "NIST F_p521";
  }
}
