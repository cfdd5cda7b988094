package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * Windowing point multiplier.<br/>
 * The scalar is split into blocks of equal bit length. Each block is further split into two halves, and
 * the precomputed table holds the sums for both halves, so that every doubling step processes two bits of
 * every block.
 *
 */
final class DualWindowMultiplier extends PointMultiplier {

  /** The default window width/size. */
  private static final int defaultWindowSize;

  static {
        // The window width depends on the optimization level. A width w gives a table of 2^(w+1)
        // points, so each step up doubles memory and cuts the number of additions.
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

    /** The window width used in the multiplication operation. */
    private int windowWidth;

    /** 2^(window width). */
    private int tableSize;

    /** The number of doublings in each window block. */
    private int digitCount;

    /** The number of doublings in each window block w.r.t. to the halved number of digits. */
    private int halfDigitCount;

    /** The curve after which this multiplier is threaded. */
    private final EllipticCurve curve;

  /**
   * Create a new windowing point multiplier for the specified curve.
   *
   * @param curve
   *          the curve over which point multiplications are computed.
   */
  public DualWindowMultiplier(EllipticCurve curve) {
    this.curve = curve;
    // On a new instance windowWidth is still 0, so any nonzero default runs the full parameter
    // computation in setWindowSize.
    setWindowSize(defaultWindowSize);
  }

  /**
   * Create the precomputed data for the given Point <code>p</code>.
   *
   * @param p
   *          Point for which precomputed data must be created.
   * @return the precomputation data.
   */
  final WindowPrecomputation createPrecomputation(ECPoint p) {
    // The arguments are passed by position into differently named parameters. WindowPrecomputation
    // stores the window width as digitCount, this digitCount as digitSpacing, and halfDigitCount
    // as doublings.
    return new WindowPrecomputation(p, windowWidth, tableSize, digitCount, halfDigitCount);
  }

    /**
     * Set the window parameter <code>w</code>.
     *
     * @param w The window's width.
     * @throws IllegalArgumentException When w is greater or equal 32.
     */
  public final void setWindowSize(int w) {
    // w is a shift count for tableSize and sets the number of mask bits, so values from 32 upward
    // are rejected.
    if (w >= 32) {
      throw new IllegalArgumentException("Invalid value of w!");
    } else if (w != windowWidth) {
      // compute, how often you have to run through the
      // outer loop during the algorithm
      BigInteger order = curve.getOrder();
      int numBits = order != null ? order.bitLength() : curve.getField().getFieldSize();
      windowWidth = w;
      tableSize = 1 << windowWidth;
      // This is a ceiling division. A 256-bit order with w = 7 gives 37 bits per block and 7
      // blocks covering 259 bits. halfDigitCount is then ceil(37 / 2) = 19 doublings.
      digitCount = (numBits % windowWidth) != 0 ? (numBits / windowWidth) + 1 : (numBits / windowWidth);
        halfDigitCount = (digitCount & 0x1) != 0 ? (digitCount >>> 1) + 1 : digitCount >>> 1;
    }
  }

  @Override
  final PrecomputationData createPrecomputationData(ECPoint p) {
    return createPrecomputation(p);
  }

  @Override
  public final ECPoint multiply(PrecomputationData precData, BigInteger n) {
    ECPoint result = curve.getNeutralPoint();
    WindowPrecomputation precomputation = (WindowPrecomputation) precData;
    // stride is 2^w, the offset of the table half that holds the upper-half block sums.
    int stride = precomputation.getDataSize();
    int halfIterations = precomputation.digitSpacing;
    int numDigits = precomputation.digitCount;
    int numDoublings = precomputation.doublings;
    ECPoint[] table = precomputation.getTable();
    // Each pass doubles once. It reads bit j of every block's lower half and bit j + numDoublings
    // of its upper half. With 37-bit blocks that is 19 passes instead of 37.
    for (int j = numDoublings - 1; j >= 0; j--) {
      result = result.doublePoint();

      int digitsMask = 0;
      int digitsMask2 = 0;

      for (int k = 0; k < numDigits; k++) {
        int pos = k * halfIterations;
        // Scalar bits at or above (block count) * (block length) are never read.
        if (n.testBit(j + pos)) {
          digitsMask |= 1 << k;
        }
        // With an odd block length the upper half is one bit shorter. For a spacing of 37 and 19
        // doublings, j = 18 would read bit 37 of the block, which belongs to the next block.
        if (j + numDoublings != halfIterations && n.testBit(j + numDoublings + pos)) {
          digitsMask2 |= 1 << k;
        }
      }
      // A zero mask would select the neutral entry at index 0, so the addition is skipped.
      if (digitsMask != 0) {
        result = result.mixedAddPoint(table[digitsMask]);
      }
      if (digitsMask2 != 0) {
        result = result.mixedAddPoint(table[stride + digitsMask2]);
      }
    }

    return result;
  }
}
