/*
 * Fills two tables of low-bit masks once, when the class loads.
 */
package iaik.security.ec.math.field;

/**
 * Bit masks: entry <code>k</code> of each table is <code>2<sup>k</sup> - 1</code>, the mask of
 * the <code>k</code> lowest bits.
 */
final class BitConstants {

  /**
   * <code>2<sup>k</sup> - 1</code> for <code>k</code> from 0 to 64.
   */
  static final long[] lowMasks = new long[65];

  /**
   * <code>2<sup>k</sup> - 1</code> for <code>k</code> from 0 to 32.
   */
  static final int[] MASKS = new int[33];

  static {
    for (int k = 0; k < 64; k++) {
      lowMasks[k] = (1L << k) - 1;
    }
    // Java masks shift counts, so 1L << 64 would equal 1; the full mask is set directly, as is
    // MASKS[32].
    lowMasks[64] = -1L;
    for (int k = 0; k < 32; k++) {
      MASKS[k] = (1 << k) - 1;
    }
    MASKS[32] = -1;
  }

  private BitConstants() {
  }
}
