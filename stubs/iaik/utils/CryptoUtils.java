// Stand-in for the outside JCE library's CryptoUtils helper: block arithmetic, block comparison
// and little-endian packing (handed on to BouncyCastle's Pack class).
package iaik.utils;

import java.util.Arrays;

import org.bouncycastle.util.Pack;

/**
 * Helpers for blocks of bytes and words.
 */
public final class CryptoUtils {

  private CryptoUtils() {
  }

  /**
   * Adds two big-endian unsigned numbers modulo 2^(8 * len).
   *
   * @param len the length of the result in bytes
   * @param a the first addend
   * @param b the second addend
   * @return (a + b) mod 2^(8 * len), big-endian, <code>len</code> bytes long
   */
  public static byte[] addModBlockSize(final int len, final byte[] a, final byte[] b) {
    final byte[] result = new byte[len];
    int carry = 0;
    for (int i = 1; i <= len; i++) {
      final int x = (i <= a.length) ? (a[a.length - i] & 0xFF) : 0;
      final int y = (i <= b.length) ? (b[b.length - i] & 0xFF) : 0;
      final int sum = x + y + carry;
      result[len - i] = (byte) sum;
      carry = sum >>> 8;
    }
    return result;
  }

  /**
   * Writes words as little-endian bytes.
   *
   * @param in the words
   * @param inOff the offset of the first word
   * @param out the output
   * @param outOff the offset of the first output byte
   * @param nLongs the number of words
   */
  public static void spreadLongsToBytesLE(final long[] in, final int inOff, final byte[] out,
      final int outOff, final int nLongs) {
    Pack.longToLittleEndian(in, inOff, nLongs, out, outOff);
  }

  /**
   * Reads little-endian bytes into words.
   *
   * @param in the bytes
   * @param inOff the offset of the first byte
   * @param out the words
   * @param outOff the offset of the first word
   * @param nLongs the number of words
   */
  public static void squashBytesToLongsLE(final byte[] in, final int inOff, final long[] out,
      final int outOff, final int nLongs) {
    Pack.littleEndianToLong(in, inOff, out, outOff, nLongs);
  }

  /**
   * Sets all words of the block to zero.
   *
   * @param block the block
   */
  public static void zeroBlock(final long[] block) {
    Arrays.fill(block, 0L);
  }

  /**
   * Compares two blocks in time that depends on their length only.
   *
   * @param a the first block
   * @param b the second block
   * @return whether both have the same length and words
   */
  public static boolean equalsBlock(final long[] a, final long[] b) {
    if (a.length != b.length) {
      return false;
    }
    return equalsBlock(a, 0, b, 0, a.length);
  }

  /**
   * Compares two ranges of words in time that depends on their length only.
   *
   * @param a the first block
   * @param aOff the offset in the first block
   * @param b the second block
   * @param bOff the offset in the second block
   * @param len the number of words to compare
   * @return whether the ranges hold the same words
   */
  public static boolean equalsBlock(final long[] a, final int aOff, final long[] b,
      final int bOff, final int len) {
    long diff = 0;
    for (int i = 0; i < len; i++) {
      diff |= a[aOff + i] ^ b[bOff + i];
    }
    return diff == 0;
  }
}
