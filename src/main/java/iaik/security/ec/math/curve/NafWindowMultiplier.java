package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * Windowing point multiplier working on the digit expansion of the scalar produced by the curve's
 * {@link ScalarSplitter}.
 *
 */
final class NafWindowMultiplier extends PointMultiplier {

  /** The default window width/size. */
  private static final int defaultWindowSize;

  static {
        switch (ECCelerate.getOptimizationLevel()) {
          case LIMITED_MEMORY:
              defaultWindowSize = 4;
              break;
          case MEMORY:
              defaultWindowSize = 5;
              break;
          case SPEED:
              defaultWindowSize = 9;
              break;
          case IMPROVED_SPEED:
              defaultWindowSize = 10;
              break;
          case FULL_SPEED:
              defaultWindowSize = 11;
              break;
          default:
              defaultWindowSize = 7;
        }
    }

  /**
   * The curve after which this multiplier is threaded.
   */
  private final BinaryCurveParameters curve;

  /**
   * The window width.
   */
  private int windowWidth;

  /**
   * 2^(window width).
   */
  private int tableSize;

  /**
   * The length of the windows.
   */
  private int digitCount;

  /**
   * The maximum length of the digit expansion.
   */
  private int bitLength;

  /**
   * The splitter used to transform a scalar into its digit expansion.
   */
  private final ScalarSplitter scalarSplitter;



  /**
   * Create a new windowing point multiplier for the specified curve.
   *
   * @param curve
   *          the curve over which point multiplications are computed.
   */
  public NafWindowMultiplier(BinaryCurveParameters curve) {
    this.curve = curve;
    setWindowSize(defaultWindowSize);
    // setWindowSize does not use scalarSplitter, so assigning scalarSplitter afterwards is fine.
    this.scalarSplitter = curve.getScalarSplitter();
  }


    /**
     * Set the window parameter <code>w</code>.
     *
     * @param w The window's width.
     * @throws IllegalArgumentException When w is greater or equal 32.
     */
  public final void setWindowSize(int w) {
    if (w >= 32) {
      throw new IllegalArgumentException("Invalid value of w!");
    } else if (w != windowWidth) {
        // For example, field size 233 with coefficient one gives 237 digits, and w = 7 then gives
        // ceil(237 / 7) = 34.
        bitLength = curve.getBinaryField().getFieldSize() + 3;
        if (curve.getCoefficientA().isOne()) {
            bitLength++;
        }

      windowWidth = w;
      tableSize = 1 << windowWidth;
      digitCount = (bitLength % windowWidth) != 0 ? (bitLength / windowWidth) + 1 : (bitLength / windowWidth);
    }
  }

  @Override
  final PrecomputationData createPrecomputationData(ECPoint p) {
    return new SimpleWindowPrecomputation(p, windowWidth, tableSize, digitCount, true);
  }

  @Override
  public final ECPoint multiply(PrecomputationData precData, BigInteger n) {
      // The scalar is decomposed and expanded anew on each call; the precomputation depends only
      // on the point.
      BigInteger[] components = scalarSplitter.decompose(n);
      int []digits = scalarSplitter.toBinaryDigits(components);
      ECPoint result = curve.getNeutralPoint();
      SimpleWindowPrecomputation precomputation = (SimpleWindowPrecomputation) precData;
      int halfIterations = precomputation.digitSpacing;
      int numDigits = precomputation.digitCount;
      ECPoint[] table = precomputation.getTable();
      // The expansion can be shorter than blocks * spacing. Positions past its end count as zero
      // digits.
      int position = digits.length;
      // Each pass applies the curve endomorphism to the result instead of doubling it.
      for (int j = halfIterations -1; j >= 0; j--) {
          result = curve.applyFrobenius(result);
          int mask = 0;
          for (int k = 0; k < numDigits; k++) {
              int offset = k * halfIterations + j;
              // Only digits equal to 1 set a mask bit. Any other digit value adds nothing here.
              if (offset < position && digits[k * halfIterations + j] == 1) {
                  mask |= 1 << k;
              }
          }
          // A zero mask would select the neutral entry, so the addition is skipped.
          if (mask != 0) {
              result = result.mixedAddPoint(table[mask]);
          }
      }
    return result;
  }
}
