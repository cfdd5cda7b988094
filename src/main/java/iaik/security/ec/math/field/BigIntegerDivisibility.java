package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Divisibility checks for <code>BigInteger</code>s, with fast paths
 * for the divisors 2 and 4.
 *
 */
final class BigIntegerDivisibility
{
  /**
   * Tests if a <code>BigInteger</code> is divisible by two.
   * Zero is considered even since zero is divisible by two.
   * <p>
   * The <code>BigInteger</code> is expected to be non-negative.
   * Currently, no check is done on the parameter to verify this preconditions.
   * </p>
   *
   * @param s the number to test
   * @return <code>true</code> iff the given number is even
   * @see #isDivisibleBy(java.math.BigInteger,int)
   */
  static boolean isEven(final BigInteger s)
  {
    return !s.testBit(0);
  }

  /**
   * Tests if a <code>BigInteger</code> is divisible by the
   * specified divisor.
   * For the small even divisors two and four, efficient methods are used.
   * <p>
   * A negative number is negated before the test.
   * </p>
   *
   * @param s the number to test
   * @param divisor a small integer to test whether it divides the number
   * @return <code>true</code> if the number is divisible by the given divisor
   */
  static boolean isDivisibleBy(
    BigInteger s,
    final int divisor)
  {
    // s and -s have the same divisors, and one negation makes s non-negative, so the body runs at
    // most once.
    while (s.signum() < 0)
      s = s.negate();

    switch (divisor)
    {
      case 4:
        return isDivisibleBy4(s);
      case 2:
        return isEven(s);
      default:
        // BigInteger.mod throws ArithmeticException for a divisor of zero or less.
        return s.mod(BigInteger.valueOf(divisor)).signum() == 0;
    }
  }

  /**
   * Fast check for divisibility by four by testing the two lowest bits.
   *
   * @param s a non-negative number to test whether it is divisible by four
   * @return <code>true</code> iff the number is divisible by four
   */
  static boolean isDivisibleBy4(final BigInteger s)
  {
    // The mask is (1 << 1 << 1) - 1 = 3. intValue keeps the low 32 bits, so the two lowest bits
    // are exact; 12 is 1100 and passes.
    return (s.intValue() & (1 << 1 << 1) - 1) == 0;
  }
}
