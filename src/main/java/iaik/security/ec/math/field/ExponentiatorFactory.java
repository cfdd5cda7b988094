/*
 * Supplies one shared exponentiator that works only through the element's own clone, invert,
 * square and multiply operations. Negative exponents invert a clone first. Short exponents use
 * bit-by-bit square-and-multiply, and longer ones use a table of the first fifteen powers read in
 * four-bit windows.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Creates the {@link Exponentiator} used by the fields.
 */
final class ExponentiatorFactory {

  private ExponentiatorFactory() {
  }

  /**
   * Returns an exponentiator. It keeps no state, so one instance may serve every field.
   *
   * @return the exponentiator
   */
  static Exponentiator create() {
    return WindowExponentiator.INSTANCE;
  }

  /**
   * Left-to-right exponentiation with a fixed window of four bits; exponents of up to 32 bits use
   * plain square-and-multiply, which needs no table.
   */
  private static final class WindowExponentiator implements Exponentiator {

    static final WindowExponentiator INSTANCE = new WindowExponentiator();

    private static final int WINDOW = 4;

    @Override
    public GenericFieldElement exponentiate(final GenericFieldElement base, final int exponent) {
      return exponentiate(base, BigInteger.valueOf(exponent));
    }

    @Override
    public GenericFieldElement exponentiate(final GenericFieldElement base,
        final BigInteger exponent) {
      GenericFieldElement x = base.clone();
      BigInteger e = exponent;
      if (e.signum() < 0) {
        x = x.invert();
        e = e.negate();
      }
      // The result starts at one, so exponent zero yields one.
      GenericFieldElement result = base.getField().getOne().clone();
      final int bits = e.bitLength();
      if (bits <= 32) {
        for (int i = bits - 1; i >= 0; i--) {
          result = result.square();
          if (e.testBit(i)) {
            result = result.multiply(x);
          }
        }
        return result;
      }
      // table[d] = x^d for the window digits d
      final GenericFieldElement[] table = new GenericFieldElement[1 << WINDOW];
      table[1] = x;
      for (int d = 2; d < table.length; d++) {
        // Builds table[d] = x^d for d from 1 to 15 with 14 multiplications; table[0] is never
        // read, since a zero digit skips the multiply.
        table[d] = table[d - 1].multiplyOutOfPlace(x);
      }
      // top starts at the bit length rounded up to a multiple of four, minus four. For example, 37
      // bits give 36, then windows at 32 down to 0; bits above the length test as zero.
      for (int top = (bits + WINDOW - 1) / WINDOW * WINDOW - WINDOW; top >= 0; top -= WINDOW) {
        int digit = 0;
        for (int i = WINDOW - 1; i >= 0; i--) {
          result = result.square();
          digit = digit << 1 | (e.testBit(top + i) ? 1 : 0);
        }
        if (digit != 0) {
          result = result.multiply(table[digit]);
        }
      }
      return result;
    }
  }
}
