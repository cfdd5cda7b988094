package iaik.security.ec.math.field;

/**
 * Bit masks shared by the word-based polynomial and integer classes of this package.
 */
final class BitConstants {

  /**
   * <code>lowMasks[k]</code> keeps the <code>k</code> lowest bits of a 64-bit word,
   * <code>0 &lt;= k &lt;= 64</code>.
   */
  static final long[] lowMasks = new long[Long.SIZE + 1];

  /**
   * <code>MASKS[k]</code> keeps the <code>k</code> lowest bits of a 32-bit word,
   * <code>0 &lt;= k &lt;= 32</code>.
   */
  static final int[] MASKS = new int[Integer.SIZE + 1];

  static {
    for (int k = 1; k <= Long.SIZE; k++) {
      lowMasks[k] = (lowMasks[k - 1] << 1) | 1L;
    }
    for (int k = 1; k <= Integer.SIZE; k++) {
      MASKS[k] = (MASKS[k - 1] << 1) | 1;
    }
  }

  private BitConstants() {
  }
}
