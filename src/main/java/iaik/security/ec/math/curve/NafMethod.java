/*
 * Multiplies a point by a scalar with left-to-right double-and-add over the scalar's NAF. toDigits
 * recodes k, and multiplyPoint scans the digits from the top, doubling at every position and
 * adding or subtracting the scaled base. The one shared instance holds no state.
 */
package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * Double-and-add multiplication over the non-adjacent form (NAF) of the scalar. It needs no table,
 * only the point and its negative.
 */
final class NafMethod implements ScalarMultiplier {

  /** the singleton instance; the class has no state. */
  private static final NafMethod INSTANCE = new NafMethod();

  /**
   * Private constructor of the singleton.
   */
  private NafMethod() {
    super();
  }

  /**
   * @return the instance.
   */
  static ScalarMultiplier getInstance() {
    return INSTANCE;
  }

  /**
   * Computes the NAF digits of <code>k</code>, least significant first.
   *
   * @param k the scalar, &gt;= 0.
   * @return the digits, each -1, 0 or 1, with no two adjacent digits nonzero.
   */
  static int[] toDigits(final BigInteger k) {
    // One extra slot is reserved because the NAF can be a digit longer than k. When that slot is
    // unused it stays 0 and only costs a doubling of the neutral point.
    final int[] digits = new int[k.bitLength() + 1];
    BigInteger rest = k;
    int i = 0;
    while (rest.signum() > 0) {
      if (rest.testBit(0)) {
        // 1 for rest = 1 mod 4, -1 for rest = 3 mod 4, so that the rest becomes divisible by 4
        final int digit = rest.testBit(1) ? -1 : 1;
        digits[i] = digit;
        rest = rest.subtract(BigInteger.valueOf(digit));
      }
      rest = rest.shiftRight(1);
      ++i;
    }
    return digits;
  }

  @Override
  public ECPoint multiplyPoint(final ECPoint P, final BigInteger k) {
    final EllipticCurve curve = P.getCurve();
    // The clone is scaled, not P itself, so the caller's point stays unchanged; the mixed
    // additions below take this scaled base.
    final ECPoint base = curve.scalePoint(P.clone());
    final int[] digits = toDigits(k);

    ECPoint result = curve.getNeutralPoint();
    // Example for k = 7, whose digits -1, 0, 0, 1 are read from index 3: result goes P, 2P, 4P,
    // then 8P - P = 7P.
    for (int i = digits.length - 1; i >= 0; --i) {
      result = curve.doublePoint(result);
      if (digits[i] > 0) {
        result = curve.mixedAddPoint(result, base);
      } else if (digits[i] < 0) {
        result = curve.mixedSubtractPoint(result, base);
      }
    }
    return result;
  }
}
