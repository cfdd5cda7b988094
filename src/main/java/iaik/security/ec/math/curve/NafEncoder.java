/*
 * Recodes a non-negative integer into its non-adjacent form. The digits are stored least
 * significant first and exposed by a 1-based position, so the Miller loop can read them from the
 * top down. The constructor does all the work once, and length() and digitAt() only read the
 * trimmed array.
 */
package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * The non-adjacent form (NAF) of a non-negative integer, as read by the Miller loop.
 * <p>
 * Digits are counted from 1 at the least significant end: {@link #digitAt(int) digitAt(1)} is the
 * digit of weight 1 and {@link #digitAt(int) digitAt(length())} is the leading digit 1.
 */
final class NafEncoder {

  /** the digits, least significant first; index 0 holds the digit of weight 1. */
  private final byte[] digits;

  /**
   * Creates the NAF of the given integer.
   *
   * @param k the non-negative integer to encode.
   */
  NafEncoder(final BigInteger k) {
    // The NAF can be one digit longer than the binary form. For example, 7 = 111b gives the digits
    // -1, 0, 0, 1 (8 - 1), which is 4 digits for a bit length of 3.
    final byte[] tmp = new byte[k.bitLength() + 1];
    BigInteger rest = k;
    int length = 0;
    while (rest.signum() > 0) {
      if (rest.testBit(0)) {
        // the digit is 2 - (rest mod 4), i.e. 1 or -1, which makes the next digit zero
        final int digit = 2 - (rest.intValue() & 0x03);
        tmp[length] = (byte) digit;
        rest = rest.subtract(BigInteger.valueOf(digit));
      }
      rest = rest.shiftRight(1);
      length++;
    }
    // Trims the array to the digits actually produced. For k = 0 the loop never runs, so the array
    // is empty and length() is 0.
    this.digits = new byte[length];
    System.arraycopy(tmp, 0, this.digits, 0, length);
  }

  /**
   * Returns the number of digits.
   *
   * @return the number of digits.
   */
  int length() {
    return this.digits.length;
  }

  /**
   * Returns the digit of weight 2<sup>i - 1</sup>.
   *
   * @param i the position, counted from 1.
   * @return the digit: -1, 0 or 1.
   */
  int digitAt(final int i) {
    // Valid positions run from 1 to length(); position 0 or any position past length() throws
    // ArrayIndexOutOfBoundsException.
    return this.digits[i - 1];
  }
}
