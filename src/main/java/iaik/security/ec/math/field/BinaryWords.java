/*
 * Provides the arithmetic of prime field representations on fixed-size unsigned integers held in
 * 32-bit words. Add and subtract wrap modulo 2^(32(n+1)), and shifts move bits within the n + 1
 * words. Products and squares give 2n-word results, and addAndShiftDown adds a value to such a
 * product and divides by 2^(32n) as the Montgomery step. Subclasses fix the word count through
 * computeWordCount and wrap new arrays through create, which copy, shiftLeftExtended and the
 * out-of-place products use.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Unsigned integers of a fixed size, stored as 32-bit words, least significant word first.
 * <p>
 * An element of <code>n</code> value words has <code>n + 1</code> words: the top word takes the
 * carries of additions and shifts. Products and squares have <code>2n</code> words. Every operation
 * reads only the words it needs (the <code>n + 1</code> element words, or the <code>n</code> low
 * words of a factor, or the <code>2n</code> words of a product), so words above them may hold stale
 * values, as they do after a special reduction of a product. Operations without the suffix
 * <tt>OutOfPlace</tt> change this object (and keep its array where the result fits) and return it.
 */
abstract class BinaryWords extends AbstractBinaryWords {

  /**
   * Turns an int into its unsigned value in a long, so that sums and products of words carry
   * correctly.
   */
  private static final long MASK = 0xFFFFFFFFL;

  /**
   * The number of words of an element: the value words and one carry word.
   */
  final int size = computeWordCount();

  /**
   * Creates an element with the given words, which are used as they are.
   *
   * @param words the words, least significant first
   */
  BinaryWords(final int[] words) {
    this.words = words;
  }

  /**
   * Creates an element from an unsigned big endian byte array.
   *
   * @param bigEndianBytes the bytes
   */
  BinaryWords(final byte[] bigEndianBytes) {
    this.words = toWords(bigEndianBytes);
  }

  /**
   * Creates an element from a non-negative integer.
   *
   * @param value the integer
   */
  BinaryWords(final BigInteger value) {
    this.words = toWords(value.toByteArray());
  }

  /**
   * Creates an element of the same size with the given words.
   *
   * @param words the words, used as they are
   * @return the new element
   */
  abstract BinaryWords create(int[] words);

  @Override
  public final AbstractBinaryWords copy() {
    // Only the size element words are copied, so stale words above them are not carried over.
    return create(Arrays.copyOf(words, size));
  }

  @Override
  public final AbstractBinaryWords add(final AbstractBinaryWords other) {
    final int[] a = words;
    final int[] b = other.words;
    long carry = 0;
    // The carry out of the top word is dropped, so the sum wraps modulo 2^(32 size).
    for (int i = 0; i < size; i++) {
      carry += (a[i] & MASK) + (b[i] & MASK);
      a[i] = (int) carry;
      carry >>>= 32;
    }
    return this;
  }

  @Override
  public final AbstractBinaryWords addOutOfPlace(final AbstractBinaryWords other) {
    return copy().add(other);
  }

  /**
   * Subtracts in place modulo <code>2<sup>32(n+1)</sup></code>; a borrow out of the top word sets
   * the negative flag.
   */
  @Override
  public final AbstractBinaryWords subtract(final AbstractBinaryWords other) {
    final int[] a = words;
    final int[] b = other.words;
    long borrow = 0;
    for (int i = 0; i < size; i++) {
      borrow += (a[i] & MASK) - (b[i] & MASK);
      a[i] = (int) borrow;
      // The signed shift keeps a borrow as -1. For example, 0 - 1 leaves word 0 at all ones and
      // passes a borrow of -1 to the next word; a borrow left after the top word means the
      // difference wrapped.
      borrow >>= 32;
    }
    negative = borrow < 0;
    return this;
  }

  @Override
  public final AbstractBinaryWords subtractOutOfPlace(final AbstractBinaryWords other) {
    return copy().subtract(other);
  }

  /**
   * Subtracts the given value in place modulo <code>2<sup>32(n+1)</sup></code>.
   */
  @Override
  public final AbstractBinaryWords remainder(final AbstractBinaryWords other) {
    return subtract(other);
  }

  @Override
  public final int compare(final AbstractBinaryWords other) {
    final int[] b = other.words;
    // Scanning from the most significant word, the first differing word decides, compared as
    // unsigned.
    for (int i = size - 1; i >= 0; i--) {
      if (words[i] != b[i]) {
        return Integer.compareUnsigned(words[i], b[i]);
      }
    }
    return 0;
  }

  @Override
  public final int compareWith(final AbstractBinaryWords other) {
    return compare(other);
  }

  @Override
  public final boolean equals(final Object other) {
    return other instanceof BinaryWords && ((BinaryWords) other).size == size
        && compare((BinaryWords) other) == 0;
  }

  @Override
  public final boolean isZero() {
    for (int i = 0; i < size; i++) {
      if (words[i] != 0) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final boolean isOne() {
    if (words[0] != 1) {
      return false;
    }
    for (int i = 1; i < size; i++) {
      if (words[i] != 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the 32 bits starting at the given bit index; bits above the element words count as
   * zero.
   *
   * @param bitIndex the index of the lowest bit
   * @return the bits
   */
  @Override
  public final int getWord(final int bitIndex) {
    final int index = bitIndex >>> 5;
    final int shift = bitIndex & indexMask;
    // Words at or beyond size read as zero. Joining two words into one long lets the 32 bits cross
    // a word border.
    final long low = index < size ? words[index] & MASK : 0L;
    final long high = index + 1 < size ? words[index + 1] & MASK : 0L;
    return (int) ((high << 32 | low) >>> shift);
  }

  /**
   * Writes <code>source &lt;&lt; bits</code> into <code>target</code>, reading
   * <code>sourceLength</code> words and writing <code>targetLength</code> words. The arrays may be
   * the same.
   */
  private static void shiftLeft(final int[] source, final int sourceLength, final int bits,
      final int[] target, final int targetLength) {
    final int wordShift = bits >>> 5;
    final int bitShift = bits & 31;
    // Going from the top word down reads only source words at or below i, which an in-place shift
    // has not yet overwritten. For example, bits = 33 gives target[i] = source[i-1] << 1 plus the
    // top bit of source[i-2]. Bits pushed past targetLength are dropped.
    for (int i = targetLength - 1; i >= 0; i--) {
      final int j = i - wordShift;
      long value = j >= 0 && j < sourceLength ? (source[j] & MASK) << bitShift : 0L;
      if (bitShift != 0 && j >= 1 && j - 1 < sourceLength) {
        value |= (source[j - 1] & MASK) >>> (32 - bitShift);
      }
      target[i] = (int) value;
    }
  }

  @Override
  public final AbstractBinaryWords shiftLeft(final int bits) {
    shiftLeft(words, size, bits, words, size);
    return this;
  }

  @Override
  public final AbstractBinaryWords shiftRight(final int bits) {
    final int wordShift = bits >>> 5;
    final int bitShift = bits & 31;
    // Going upwards reads only words at or above i, so the in-place shift never reads a word it
    // already overwrote. Vacated top words become zero.
    for (int i = 0; i < size; i++) {
      final int j = i + wordShift;
      long value = j < size ? (words[j] & MASK) >>> bitShift : 0L;
      if (bitShift != 0 && j + 1 < size) {
        value |= (words[j + 1] & MASK) << (32 - bitShift);
      }
      words[i] = (int) value;
    }
    return this;
  }

  @Override
  public final AbstractBinaryWords shiftLeftOne() {
    return shiftLeft(1);
  }

  @Override
  public final AbstractBinaryWords shiftRightOne() {
    return shiftRight(1);
  }

  @Override
  public final AbstractBinaryWords shiftLeftWord() {
    return shiftLeft(32);
  }

  @Override
  public final AbstractBinaryWords shiftRightWord() {
    return shiftRight(32);
  }

  @Override
  public final AbstractBinaryWords shiftLeftOneOutOfPlace() {
    return copy().shiftLeft(1);
  }

  @Override
  public final AbstractBinaryWords shiftLeftOutOfPlace(final int bits) {
    return copy().shiftLeft(bits);
  }

  /**
   * Returns <code>this &lt;&lt; bits</code> as a new value of product size (<code>2n</code>
   * words), ready for a Montgomery reduction.
   */
  @Override
  public final AbstractBinaryWords shiftLeftExtended(final int bits) {
    // The result has 2n words, one fewer than twice size; bits shifted beyond them are lost.
    final int[] result = new int[(size - 1) << 1];
    shiftLeft(words, size, bits, result, result.length);
    return create(result);
  }

  /**
   * Returns the full product of the <code>n</code> low words of both factors (<code>2n</code>
   * words).
   */
  private int[] product(final int[] b) {
    final int n = size - 1;
    final int[] a = words;
    final int[] result = new int[n << 1];
    for (int i = 0; i < n; i++) {
      final long ai = a[i] & MASK;
      // A zero word adds nothing, so its row is skipped. Slot i+n then stays zero unless a later
      // row carries into it.
      if (ai == 0) {
        continue;
      }
      long carry = 0;
      for (int j = 0; j < n; j++) {
        // (2^32 - 1)^2 + 2 (2^32 - 1) = 2^64 - 1 fits an unsigned long
        carry += ai * (b[j] & MASK) + (result[i + j] & MASK);
        result[i + j] = (int) carry;
        carry >>>= 32;
      }
      // No earlier row wrote slot i + n, so the final carry is stored rather than added.
      result[i + n] = (int) carry;
    }
    return result;
  }

  @Override
  public final AbstractBinaryWords multiply(final AbstractBinaryWords other) {
    // This object then holds a 2n-word product, the input the reduce methods expect.
    words = product(other.words);
    return this;
  }

  @Override
  public final AbstractBinaryWords multiplyOutOfPlace(final AbstractBinaryWords other) {
    return create(product(other.words));
  }

  @Override
  public final AbstractBinaryWords multiplyElement(final AbstractBinaryWords other) {
    return create(product(other.words));
  }

  @Override
  public final AbstractBinaryWords square() {
    words = product(words);
    return this;
  }

  @Override
  public final AbstractBinaryWords squareOutOfPlace() {
    return create(product(words));
  }

  /**
   * Sets this value to <code>(this + addend) / 2<sup>32n</sup></code>, where this value has
   * <code>2n</code> words and the addend the given number of words (the Montgomery reduction step).
   */
  private AbstractBinaryWords addAndShiftDown(final int[] addend, final int addendLength) {
    final int n = size - 1;
    final int[] result = new int[size];
    long carry = 0;
    // All 2n words are summed with the addend. The low n sums only pass on their carries, and the
    // high n sums form the result.
    for (int i = 0; i < n << 1; i++) {
      carry += (words[i] & MASK) + (i < addendLength ? addend[i] & MASK : 0L);
      if (i >= n) {
        result[i - n] = (int) carry;
      }
      carry >>>= 32;
    }
    // The last carry becomes the top word, giving the n + 1 words of an element.
    result[n] = (int) carry;
    // The result is written into the first size words of the existing array; words above them keep
    // stale product words.
    System.arraycopy(result, 0, words, 0, size);
    return this;
  }

  @Override
  public final AbstractBinaryWords reduceAdd(final AbstractBinaryWords product) {
    // The addend is read as a full 2n-word product.
    return addAndShiftDown(product.words, (size - 1) << 1);
  }

  @Override
  public final AbstractBinaryWords reduceAddSingle(final AbstractBinaryWords value) {
    // Only the n value words of the addend are read; its carry word is ignored.
    return addAndShiftDown(value.words, size - 1);
  }
}
