/*
 * Multiplies points on any curve over the signed width-w NAF of the scalar. toDigits recodes the
 * scalar, createTable builds the scaled odd multiples, and multiply runs double-and-add from the
 * most significant digit. multiplyPoint builds a fresh table on every call, while setBasePoint has
 * the base class keep one table for a fixed point.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

import java.math.BigInteger;

/**
 * Multiplication over the width-w non-adjacent form (wNAF) of the scalar, with a table of the odd
 * multiples of the point. Used for arbitrary points, and for a fixed point with a wider table.
 */
final class CombPrecomputation extends PointMultiplier implements ScalarMultiplier {

  /** the width of the digits for a point multiplied once. */
  private static final int POINT_WIDTH = 4;

  /** the width of the digits for a fixed point, whose table is used many times. */
  private static final int FIXED_WIDTH = 6;

  /** the curve of the points. */
  private final EllipticCurve curve;

  /** the width w of the digits; the table holds 2<sup>w-2</sup> points. */
  private final int width;

  /**
   * Creates a wNAF multiplier.
   *
   * @param curve the curve of the points.
   * @param fixedBase whether the tables are kept for a fixed point, which selects a wider table.
   */
  CombPrecomputation(final EllipticCurve curve, final boolean fixedBase) {
    this.curve = curve;
    this.width = fixedBase ? FIXED_WIDTH : POINT_WIDTH;
  }

  /**
   * Computes the width-w NAF digits of <code>k</code>, least significant first.
   *
   * @param k the scalar, &gt;= 0.
   * @param width the width w &gt;= 2.
   * @return the digits: zero or odd with absolute value &lt; 2<sup>w-1</sup>; of any w consecutive
   *         digits at most one is nonzero.
   */
  static int[] toDigits(final BigInteger k, final int width) {
    // bitLength + 1 digits suffice, since the NAF can be one digit longer than the binary form;
    // e.g. 7 with w = 2 becomes 8 - 1, with digits -1, 0, 0, 1.
    final int[] digits = new int[k.bitLength() + 1];
    final int modulus = 1 << width;
    final BigInteger mask = BigInteger.valueOf(modulus - 1);
    BigInteger rest = k;
    int i = 0;
    // A zero scalar leaves every digit zero, so multiply returns the neutral point.
    while (rest.signum() > 0) {
      if (rest.testBit(0)) {
        // the signed residue of rest mod 2^w, e.g. w = 4 and rest = 13 give -3
        int digit = rest.and(mask).intValue();
        if (digit >= modulus >>> 1) {
          digit -= modulus;
        }
        digits[i] = digit;
        // Subtracting the digit clears the low w bits, so the next w - 1 digits are zero.
        rest = rest.subtract(BigInteger.valueOf(digit));
      }
      rest = rest.shiftRight(1);
      ++i;
    }
    return digits;
  }

  /**
   * Computes the table of the odd multiples of the given point.
   *
   * @param p the point; it is not changed.
   * @return the table.
   */
  CombTable createTable(final ECPoint p) {
    // The table holds 2^(w-2) points: w = 4 gives P, 3P, 5P and 7P.
    final ECPoint[] points = new ECPoint[1 << (this.width - 2)];
    points[0] = this.curve.scalePoint(p.clone());
    if (points.length > 1) {
      // 2P is scaled so that it can serve as the mixed operand in the chain below.
      final ECPoint twice = this.curve.scalePoint(this.curve.doublePoint(points[0].clone()));
      for (int i = 1; i < points.length; ++i) {
        // The clone keeps the previous entry intact, because the curve's addition changes its
        // first argument in place.
        points[i] = this.curve.mixedAddPoint(points[i - 1].clone(), twice);
      }
    }
    // The sums are not scaled, so scaling the whole table here lets multiply use mixed addition.
    return new CombTable(this.curve.scalePoints(points), this.width);
  }

  /**
   * @return the width w of the digits.
   */
  int getCombWidth() {
    return this.width;
  }

  /**
   * Precomputes the table of the fixed point.
   *
   * @param p the point; it is not changed.
   */
  void setBasePoint(final ECPoint p) {
    precompute(p);
  }

  /**
   * @return the table of the point set by {@link #setBasePoint(ECPoint)}.
   */
  CombTable getPrecomputedTable() {
    return (CombTable) getPrecomputedData();
  }

  @Override
  PrecomputationData createPrecomputationData(final ECPoint p) {
    return createTable(p);
  }

  @Override
  public ECPoint multiply(final PrecomputationData data, final BigInteger k) {
    final CombTable table = (CombTable) data;
    final ECPoint[] points = table.getPoints();
    // The width comes from the table, so a table built with width 6 is always read with width-6
    // digits.
    final int[] digits = toDigits(k, table.getWidth());

    ECPoint result = this.curve.getNeutralPoint();
    for (int i = digits.length - 1; i >= 0; --i) {
      // Doubling the neutral point on the first pass is harmless; each step computes 2 * result +
      // digit.
      result = this.curve.doublePoint(result);
      final int digit = digits[i];
      if (digit > 0) {
        // Digit 7 picks entry 3, which holds 7P.
        result = this.curve.mixedAddPoint(result, points[(digit - 1) >>> 1]);
      } else if (digit < 0) {
        result = this.curve.mixedSubtractPoint(result, points[(-digit - 1) >>> 1]);
      }
    }
    return result;
  }

  @Override
  public ECPoint multiplyPoint(final ECPoint P, final BigInteger k) {
    // The table is built for this single call at this instance's width.
    return multiply(createTable(P), k);
  }
}
