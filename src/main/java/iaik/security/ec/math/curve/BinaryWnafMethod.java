/*
 * Multiplies points on Koblitz curves with the tau-adic width-w NAF. The constructor derives t_w
 * and the table coefficients alpha_u = beta_u + gamma_u tau. createTable turns these into the
 * points alpha_u P, and toDigits rewrites the reduced scalar as signed digits u. multiply runs
 * through the digits from the top, applying Frobenius once per digit and then adding or
 * subtracting a table point. Tables and digits must come from the same instance, since both find
 * alpha_u at index (|u| - 1)/2.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Multiplication on Koblitz curves over the tau-adic width-w NAF of the scalar: the scalar is reduced
 * modulo (&tau;<sup>m</sup> - 1)/(&tau; - 1) by the curve's {@link ScalarSplitter}, and the
 * Frobenius map &tau; takes the place of the doubling. Used for arbitrary points, and for a fixed
 * point with a wider table.
 */
final class BinaryWnafMethod extends PointMultiplier {

  /** the width of the digits for a point multiplied once. */
  private static final int POINT_WIDTH = 4;

  /** the width of the digits for a fixed point, whose table is used many times. */
  private static final int FIXED_WIDTH = 6;

  /** the curve of the points. */
  private final BinaryCurveParameters curve;

  /** the width w of the digits; the table holds 2<sup>w-2</sup> points. */
  private final int width;

  /** &mu;, the trace of the Frobenius map. */
  private final int mu;

  /** t<sub>w</sub>, the image of &tau; in Z/2<sup>w</sup> under the map with kernel &tau;<sup>w</sup>. */
  private final int tw;

  /** &beta;<sub>u</sub> of &alpha;<sub>u</sub> = &beta;<sub>u</sub> + &gamma;<sub>u</sub>&tau;; entry i serves u = 2i + 1. */
  private final int[] beta;

  /** &gamma;<sub>u</sub> of &alpha;<sub>u</sub> = &beta;<sub>u</sub> + &gamma;<sub>u</sub>&tau;; entry i serves u = 2i + 1. */
  private final int[] gamma;

  /**
   * Creates a tau-adic wNAF multiplier.
   *
   * @param curve the Koblitz curve of the points.
   * @param fixedBase whether the tables are kept for a fixed point, which selects a wider table.
   */
  BinaryWnafMethod(final BinaryCurveParameters curve, final boolean fixedBase) {
    this.curve = curve;
    this.width = fixedBase ? FIXED_WIDTH : POINT_WIDTH;
    this.mu = curve.getTraceSign();
    // t_w = 2 U_(w-1) / U_w mod 2^w, with the Lucas sequence U of tau
    final BigInteger modulus = BigInteger.ONE.shiftLeft(this.width);
    // BigInteger.modInverse throws ArithmeticException unless U_w is odd, so the line below needs
    // an odd U_w.
    final BigInteger[] u = TwistSequences.generateSequence(this.width, this.mu, false);
    this.tw = u[0].shiftLeft(1).multiply(u[1].modInverse(modulus)).mod(modulus).intValue();
    // The table holds 2^(w-2) entries, one per odd u below 2^(w-1); w = 4 gives 4 entries, for u =
    // 1, 3, 5 and 7.
    this.beta = new int[1 << (this.width - 2)];
    this.gamma = new int[this.beta.length];
    for (int i = 0; i < this.beta.length; ++i) {
      setAlpha(i);
    }
  }

  /**
   * Finds &alpha;<sub>u</sub> for u = 2i + 1: among the &beta; + &gamma;&tau; with &beta; +
   * &gamma;t<sub>w</sub> = u mod 2<sup>w</sup> the one of least norm &beta;<sup>2</sup> +
   * &mu;&beta;&gamma; + 2&gamma;<sup>2</sup>.
   *
   * @param i the index of u.
   */
  private void setAlpha(final int i) {
    final int u = 2 * i + 1;
    final int modulus = 1 << this.width;
    long best = Long.MAX_VALUE;
    // For each gamma, the admissible betas form one residue class mod 2^w, namely beta = u - gamma
    // t_w; gamma itself is searched over [-2^w, 2^w].
    for (int g = -modulus; g <= modulus; ++g) {
      // for fixed gamma the norm is least at beta = -mu gamma / 2; try the two betas of the class
      // around it
      final int residue = Math.floorMod(u - g * this.tw, modulus);
      // Integer division truncates toward zero, so for odd g the center is rounded toward zero.
      final int center = -this.mu * g / 2;
      // low is the largest member of the class not above center, so low and low + modulus bracket
      // it; e.g. residue 3, center -5, modulus 16 give floorDiv(-8, 16) = -1, so low = -13 and the
      // candidates are -13 and 3.
      final int low = residue + Math.floorDiv(center - residue, modulus) * modulus;
      for (int b = low; b <= low + modulus; b += modulus) {
        // The norm is computed in long to avoid int overflow. Because the test is strict, the
        // first pair found wins when two norms tie.
        final long norm = (long) b * b + (long) this.mu * b * g + 2L * g * g;
        if (norm < best) {
          best = norm;
          this.beta[i] = b;
          this.gamma[i] = g;
        }
      }
    }
  }

  /**
   * Computes the tau-adic width-w NAF of the given scalar, after reducing it modulo
   * (&tau;<sup>m</sup> - 1)/(&tau; - 1).
   *
   * @param k the scalar, &gt; 0.
   * @return the digits, least significant first: zero or odd u with |u| &lt; 2<sup>w-1</sup>, which
   *         stands for the sign of u times &alpha;<sub>|u|</sub>.
   */
  int[] toDigits(final BigInteger k) {
    // rho holds r0 + r1 tau, the splitter's reduced form of k, which the loop below consumes.
    final BigInteger[] rho = this.curve.getScalarSplitter().decompose(k);
    BigInteger r0 = rho[0];
    BigInteger r1 = rho[1];
    final int modulus = 1 << this.width;
    final int mask = modulus - 1;
    // The initial capacity is m + 4 + w digits; if it runs out, the array doubles below.
    int[] digits = new int[this.curve.getFieldDegree() + 4 + this.width];
    int i = 0;
    while (r0.signum() != 0 || r1.signum() != 0) {
      if (i == digits.length) {
        digits = Arrays.copyOf(digits, i << 1);
      }
      // tau divides r0 + r1 tau exactly when r0 is even, so only an odd r0 calls for a nonzero
      // digit.
      if (r0.testBit(0)) {
        // u = (r0 + r1 t_w) mods 2^w; the low 32 bits of r0 and r1 suffice
        int u = (r0.intValue() + r1.intValue() * this.tw) & mask;
        // Mapping to the signed range: with w = 4, a masked value of 13 becomes -3.
        if (u >= modulus >>> 1) {
          u -= modulus;
        }
        // The absolute value selects the entry; e.g. u = -3 gives index 1, which is alpha_3.
        final int index = (Math.abs(u) - 1) >>> 1;
        final BigInteger b = BigInteger.valueOf(this.beta[index]);
        final BigInteger g = BigInteger.valueOf(this.gamma[index]);
        // Removing alpha_u makes the remainder divisible by tau^w, so the next w - 1 steps produce
        // zero digits.
        if (u > 0) {
          r0 = r0.subtract(b);
          r1 = r1.subtract(g);
        } else {
          r0 = r0.add(b);
          r1 = r1.add(g);
        }
        digits[i] = u;
      }
      // divide r0 + r1 tau by tau: (r1 + mu r0/2) - (r0/2) tau, as tau^2 = mu tau - 2
      final BigInteger half = r0.shiftRight(1);
      r0 = this.mu > 0 ? r1.add(half) : r1.subtract(half);
      r1 = half.negate();
      ++i;
    }
    return Arrays.copyOf(digits, i);
  }

  /**
   * Computes the table of the given point.
   *
   * @param p the point; it is not changed.
   * @return the table.
   */
  WnafTable createTable(final ECPoint p) {
    final EllipticCurve ec = p.getCurve();
    // The clone leaves p unchanged, and scaling lets squareTwoCoordinates act as tau.
    final ECPoint base = ec.scalePoint(p.clone());
    // the coordinates of base are scaled, so squaring x and y applies tau
    final ECPoint tauBase = this.curve.squareTwoCoordinates(base.clone());
    final ECPoint[] points = new ECPoint[this.beta.length];
    for (int i = 0; i < points.length; ++i) {
      // Each entry is alpha_i P = beta_i P + gamma_i tau(P); times handles a negative beta or
      // gamma by negating the product.
      points[i] = ec.addPoint(times(ec, base, this.beta[i]), times(ec, tauBase, this.gamma[i]));
    }
    // Scaling all entries lets multiply use them as mixed operands.
    return new WnafTable(ec.scalePoints(points), this);
  }

  /**
   * Multiplies a point by a small integer.
   *
   * @param ec the curve.
   * @param p the point; it is not changed.
   * @param k the integer.
   * @return k &middot; p.
   */
  private static ECPoint times(final EllipticCurve ec, final ECPoint p, final int k) {
    // The multiplier gets |k|, and the sign is applied afterwards by negation; e.g. k = -3 returns
    // -(3p).
    final ECPoint result = ec.multiplyPoint(p, BigInteger.valueOf(Math.abs(k)));
    return k < 0 ? ec.negatePoint(result) : result;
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
  PrecomputationData getPrecomputedTable() {
    return getPrecomputedData();
  }

  @Override
  PrecomputationData createPrecomputationData(final ECPoint p) {
    return createTable(p);
  }

  @Override
  public ECPoint multiply(final PrecomputationData data, final BigInteger k) {
    // The data must be a WnafTable; any other PrecomputationData fails this cast.
    final WnafTable table = (WnafTable) data;
    final ECPoint[] points = table.getPoints();
    // The digits come from the multiplier stored in the table, so they match its alpha entries.
    final int[] digits = table.toDigits(k);

    ECPoint result = this.curve.getNeutralPoint();
    for (int i = digits.length - 1; i >= 0; --i) {
      // Frobenius takes the place of doubling in Horner's scheme: result becomes tau(result) +
      // digit.
      result = this.curve.applyFrobenius(result);
      final int digit = digits[i];
      if (digit > 0) {
        // A positive digit d picks entry (d - 1)/2; e.g. d = 5 picks entry 2, which is alpha_5 P.
        result = result.mixedAddPoint(points[(digit - 1) >>> 1]);
      } else if (digit < 0) {
        result = result.mixedSubtractPoint(points[(-digit - 1) >>> 1]);
      }
    }
    return result;
  }
}
