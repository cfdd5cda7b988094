/*
 * Computes sums of scalar multiples by interleaving them. Each scalar is recoded into signed odd
 * digits whose width matches its table, and one shared doubling chain adds or subtracts table
 * entries for all scalars at each position. Arbitrary points get fresh tables from the
 * CombPrecomputation made in the constructor. setFirstBase and setSecondBase store tables of fixed
 * points, which multiplyWithFirstTable and multiplyFixedPair read, so those setters must run
 * first.
 */
package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * Simultaneous multiplication on Weierstrass curves of known order: interleaved width-w NAF, with
 * tables of odd multiples ({@link PrecomputedPoints}) for the fixed points, whose window width is
 * chosen from the bit length of the order.
 */
final class OrderedCurveArithmetic implements CurveArithmetic {

  /** the curve of the points. */
  private final AbstractWeierstrassCurve curve;

  /** the multiplier that provides the tables of arbitrary points. */
  private final CombPrecomputation pointTables;

  /** the window width of the tables of the fixed points. */
  private final int fixedWidth;

  /** the odd multiples of the first fixed point. */
  private ECPoint[] firstTable;

  /** the odd multiples of the second fixed point. */
  private ECPoint[] secondTable;

  /**
   * Creates the arithmetic for the given curve.
   *
   * @param curve the curve; its order must be known.
   */
  OrderedCurveArithmetic(final AbstractWeierstrassCurve curve) {
    this.curve = curve;
    this.pointTables = new CombPrecomputation(curve, false);
    // Orders longer than 256 bits get width 6, i.e. the odd multiples P to 63P, which is 32
    // entries. Smaller orders get width 5, i.e. P to 31P, which is 16 entries.
    this.fixedWidth = curve.order().bitLength() > 256 ? 6 : 5;
  }

  /**
   * @param p a fixed point.
   * @return its odd multiples P, 3P, ..., (2<sup>w</sup> - 1)P.
   */
  private ECPoint[] fixedTable(final ECPoint p) {
    return new PrecomputedPoints(this.curve, p, this.fixedWidth).getTables()[0];
  }

  /**
   * Computes the sum of <code>scalars[j]</code> times the point whose odd multiples are
   * <code>tables[j]</code>.
   *
   * @param scalars the scalars, &gt;= 0.
   * @param tables the tables of odd multiples, scaled.
   * @return the sum.
   */
  private ECPoint interleave(final BigInteger[] scalars, final ECPoint[][] tables) {
    final int[][] digits = new int[scalars.length][];
    int length = 0;
    for (int j = 0; j < scalars.length; ++j) {
      // a table of n odd multiples serves digits below 2n, i.e. of width log2(n) + 2
      digits[j] = CombPrecomputation.toDigits(scalars[j], Integer.numberOfTrailingZeros(tables[j].length) + 2);
      // length is the longest digit string, so the loop reaches every scalar's top digit.
      length = Math.max(length, digits[j].length);
    }
    ECPoint result = this.curve.getNeutralPoint();
    for (int i = length - 1; i >= 0; --i) {
      result = this.curve.doublePoint(result);
      for (int j = 0; j < digits.length; ++j) {
        // A scalar with fewer digits contributes 0 at the positions above its own length.
        final int digit = i < digits[j].length ? digits[j][i] : 0;
        if (digit > 0) {
          // An odd digit d selects entry (d - 1)/2; for example, d = 7 selects index 3, which
          // holds 7P. A negative digit selects the entry for -d and subtracts it.
          result = this.curve.mixedAddPoint(result, tables[j][(digit - 1) >>> 1]);
        } else if (digit < 0) {
          result = this.curve.mixedSubtractPoint(result, tables[j][(-digit - 1) >>> 1]);
        }
      }
    }
    return result;
  }

  @Override
  public ECPoint multiplyTwoPoints(final ECPoint p, final BigInteger k1, final ECPoint q, final BigInteger k2) {
    // Both points get new tables here, so the precomputation cost is paid on every call.
    return interleave(new BigInteger[] { k1, k2 },
        new ECPoint[][] { this.pointTables.createTable(p).getPoints(), this.pointTables.createTable(q).getPoints() });
  }

  @Override
  public ECPoint multiplyWithFirstTable(final BigInteger k1, final ECPoint q, final BigInteger k2) {
    // firstTable starts as null, so setFirstBase must have been called before this.
    return interleave(new BigInteger[] { k1, k2 },
        new ECPoint[][] { this.firstTable, this.pointTables.createTable(q).getPoints() });
  }

  @Override
  public ECPoint multiplyFixedPair(final BigInteger k1, final BigInteger k2) {
    return interleave(new BigInteger[] { k1, k2 }, new ECPoint[][] { this.firstTable, this.secondTable });
  }

  @Override
  public ECPoint multiplyMany(final BigInteger[] scalars, final ECPoint[] points) {
    // Scalars and points are paired by index, so both arrays must have the same length.
    final ECPoint[][] tables = new ECPoint[points.length][];
    for (int j = 0; j < points.length; ++j) {
      tables[j] = this.pointTables.createTable(points[j]).getPoints();
    }
    return interleave(scalars, tables);
  }

  @Override
  public void setFirstBase(final ECPoint p) {
    // Replaces any earlier table, so all later fixed-point multiplications use the new point.
    this.firstTable = fixedTable(p);
  }

  @Override
  public void setSecondBase(final ECPoint q) {
    this.secondTable = fixedTable(q);
  }
}
