package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * Windowing point multiplier.<br/>
 * The scalar is split into blocks of equal bit length, and in every doubling step one bit of each block
 * selects an entry of the precomputed table.
 *
 */
final class WindowMultiplier extends PointMultiplier {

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

    /** The window width used in the multiplication operation. */
    private int windowWidth;

    /** 2^(window width). */
    private int tableSize;

    /** The number of doublings in each window block. */
    private int digitCount;


    /** The curve after which this multiplier is threaded. */
    private final EllipticCurve curve;

  /**
   * Create a new windowing point multiplier for the specified curve.
   *
   * @param curve
   *          the curve over which point multiplications are computed.
   */
  public WindowMultiplier(EllipticCurve curve) {
    this.curve = curve;
    // windowWidth starts at 0, so the default width always triggers the computation in
    // setWindowSize.
    setWindowSize(defaultWindowSize);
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
      // compute, how often you have to run through the
      // outer loop during the algorithm
      BigInteger order = curve.getOrder();
      // When the curve order is unknown, the field size bounds the scalar length instead.
      int numBits = order != null ? order.bitLength() : curve.getField().getFieldSize();
      windowWidth = w;
      tableSize = 1 << windowWidth;

      // This is a ceiling division. For example, a 256-bit order with w = 4 gives 64 doubling
      // steps.
      digitCount = (numBits % windowWidth) != 0 ? (numBits / windowWidth) + 1 : (numBits / windowWidth);
    }
  }

  @Override
  final PrecomputationData createPrecomputationData(ECPoint p) {
    return new SimpleWindowPrecomputation(p, windowWidth, tableSize, digitCount);
  }

  @Override
  public final ECPoint multiply(PrecomputationData precData, BigInteger n) {
    ECPoint result = curve.getNeutralPoint();
    SimpleWindowPrecomputation precomputation = (SimpleWindowPrecomputation) precData;
    int halfIterations = precomputation.digitSpacing;
    int numDigits = precomputation.digitCount;
    ECPoint[] table = precomputation.getTable();

    // There is one doubling per bit of a block. Bit j of block k sits at scalar bit j + k*spacing
    // and becomes mask bit k.
    for (int j = halfIterations - 1; j >= 0; j--) {
      result = result.doublePoint();

      int mask = 0;
      for (int k = 0; k < numDigits; k++) {
        int pos = k * halfIterations;
        // Scalar bits beyond blocks * spacing are never read.
        if (n.testBit(j + pos)) {
          mask |= 1 << k;
        }
      }
      // A zero mask would select the neutral entry at index 0, so the addition is skipped.
      if (mask != 0) {
        result = result.mixedAddPoint(table[mask]);
      }
    }

    return result;
  }
}
