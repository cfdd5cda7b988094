/*
 * Static helpers shared by the curve code: fixed-length unsigned big-endian encoding of integers,
 * a check that a random source meets a required security strength, a square root with fractional
 * digits, and a hex rendering of points. The class holds no state and cannot be instantiated.
 */
package iaik.security.ec.common;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.security.SecureRandom;
import java.security.spec.ECPoint;

/**
 * Static helper methods for the elliptic curve classes.
 */
public final class Util {

  private Util() {
    // static methods only
  }

  /**
   * Converts a non-negative integer into an unsigned big-endian octet string.
   *
   * @param x
   *          the integer to convert
   * @param len
   *          the length of the result in bytes, left padded with zeros; if zero or negative, the
   *          shortest encoding without a sign byte is returned
   * @return the octet string
   * @throws IllegalArgumentException
   *           if {@code x} does not fit into {@code len} bytes
   */
  public static byte[] intToOctetString(final BigInteger x, final int len) {
    final byte[] bytes = x.toByteArray();
    // drop the sign byte that toByteArray adds when the highest bit is set
    final int offset = (bytes.length > 1 && bytes[0] == 0) ? 1 : 0;
    // Size is the magnitude length without the sign byte; for example, 255 gives toByteArray
    // {0x00, 0xFF}, offset 1 and size 1, while zero gives {0x00}, offset 0 and size 1.
    final int size = bytes.length - offset;
    // With len of zero or below, the shortest form is returned, and when there was no sign byte
    // the array from toByteArray is returned itself rather than copied.
    if (len <= 0) {
      if (offset == 0) {
        return bytes;
      }
      final byte[] result = new byte[size];
      System.arraycopy(bytes, offset, result, 0, size);
      return result;
    }
    // For x = 256 and len 1, bytes is {0x01, 0x00} with offset 0 and size 2, which is greater than
    // 1, so the exception is thrown.
    if (size > len) {
      throw new IllegalArgumentException("The integer does not fit into " + len + " bytes!");
    }
    final byte[] result = new byte[len];
    // Right-aligning the magnitude leaves the leading len - size bytes zero; for example, x = 255
    // with len 4 gives 00 00 00 FF.
    System.arraycopy(bytes, offset, result, len - size, size);
    return result;
  }

  /**
   * Checks whether the given random number generator provides the given security strength.
   *
   * @param random
   *          the random number generator to check
   * @param strength
   *          the required security strength
   * @throws IllegalArgumentException
   *           if the generator does not provide the required security strength
   */
  public static void checkSecureRandom(final SecureRandom random, final SecurityStrength strength) {
    // The decision is left to SecurityStrength.randomMeetsStrength, and a negative answer becomes
    // an exception that names the required bits.
    if (!SecurityStrength.randomMeetsStrength(random, strength)) {
      throw new IllegalArgumentException("The SecureRandom object does not provide a security "
          + "strength of " + strength.getBits() + " bits!");
    }
  }

  /**
   * Computes the square root of a non-negative integer, including its fractional part.
   *
   * @param x
   *          the non-negative integer
   * @return the square root of {@code x}; exact if {@code x} is a perfect square
   */
  public static BigDecimal sqrt(final BigInteger x) {
    // the integer part has half the decimal digits of x; the rest of the precision is fraction,
    // fine enough that rounding never reaches the next integer
    return new BigDecimal(x).sqrt(new MathContext(x.toString().length() + 10));
  }

  /**
   * Returns a string representation of the given point, with its coordinates in hexadecimal.
   *
   * @param point
   *          the point
   * @return the string representation of the point
   */
  public static String toString(final ECPoint point) {
    // The point at infinity has no affine coordinates, so it is handled before getAffineX and
    // getAffineY are called.
    if (ECPoint.POINT_INFINITY.equals(point)) {
      return "point at infinity";
    }
    return "(" + point.getAffineX().toString(16) + ", " + point.getAffineY().toString(16) + ")";
  }

}
