/*
 * Implements fixed-width unsigned integer arithmetic on arrays of 32-bit words, where word 0 is
 * least significant and each carry moves from lower to higher indices. An ordinary element holds
 * ten words. The product routines replace an element's array with a fresh eighteen-word array for
 * the double-length result. addInPlace, addWithCarry, copyHighWords and shiftLeftBitsInPlace read
 * words 9 to 17, so they need that double-length form, and most of them fold the upper part back
 * into the low ten words, which is a right shift by nine words (288 bits). Most public methods are
 * thin wrappers over private static helpers that take a destination, so in-place and new-object
 * variants share one body, and the overridden methods map the inherited operations onto those
 * wrappers.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Works directly on the inherited words array and negative flag. The array length depends on the
 * last operation: ten words after construction or add/shift/subtract, eighteen after any multiply
 * or square, so callers must know which form an element is in before calling a method that indexes
 * past word 9.
 */
final class IntFieldElement extends AbstractBinaryWords {

  /**
   * The arithmetic below indexes at least words 0 to 9, so toWords must return ten or more words
   * for any data passed here.
   */
  IntFieldElement(byte[] data) {
    words = toWords(data);
  }

  IntFieldElement(BigInteger value) {
    // Zero gets a fresh zeroed 10-word array without going through toWords. Other values go
    // through toWords using BigInteger's two's-complement big-endian bytes.
    words = value.signum() != 0 ? toWords(value.toByteArray()) : new int[10];
  }

  /**
   * Stores the given array reference itself, so the caller and this element share it and later
   * in-place operations change the caller's array too.
   */
  IntFieldElement(int[] words) {
    this.words = words;
  }

  /**
   * Leaves words unassigned; only multiply and multiplyInto use this, and both store a fresh
   * eighteen-word array before returning the element.
   */
  private IntFieldElement() {
  }

  /**
   * Adds the ten words of a and b into result's array and returns result. Each word is read before
   * the same index is written, so result may be a or b, which is how multiplyInPlaceBy adds in
   * place. All three arrays need at least ten words.
   */
  private static IntFieldElement addInto(IntFieldElement result, AbstractBinaryWords a, AbstractBinaryWords b) {
    int[] target = result.words;
    int[] aw = a.words;
    int[] bw = b.words;

    // Masking with UINT_MASK turns each signed int into its unsigned value in a long, so the sum
    // of two words, at most 2^33 - 2, cannot overflow and bit 32 holds the carry.
    long acc = (aw[0] & UINT_MASK) + (bw[0] & UINT_MASK);
    target[0] = (int) acc;

    // acc >>> 32 is the carry out of the previous word, 0 or 1, so the running sum stays at or
    // below 2^33 - 1. For example 0xFFFFFFFF + 0x00000001 gives acc 0x100000000, word 0 becomes 0
    // and a carry of 1 enters word 1.
    acc = (acc >>> 32) + (aw[1] & UINT_MASK) + (bw[1] & UINT_MASK);
    target[1] = (int) acc;

    acc = (acc >>> 32) + (aw[2] & UINT_MASK) + (bw[2] & UINT_MASK);
    target[2] = (int) acc;

    acc = (acc >>> 32) + (aw[3] & UINT_MASK) + (bw[3] & UINT_MASK);
    target[3] = (int) acc;

    acc = (acc >>> 32) + (aw[4] & UINT_MASK) + (bw[4] & UINT_MASK);
    target[4] = (int) acc;

    acc = (acc >>> 32) + (aw[5] & UINT_MASK) + (bw[5] & UINT_MASK);
    target[5] = (int) acc;

    acc = (acc >>> 32) + (aw[6] & UINT_MASK) + (bw[6] & UINT_MASK);
    target[6] = (int) acc;

    acc = (acc >>> 32) + (aw[7] & UINT_MASK) + (bw[7] & UINT_MASK);
    target[7] = (int) acc;

    acc = (acc >>> 32) + (aw[8] & UINT_MASK) + (bw[8] & UINT_MASK);
    target[8] = (int) acc;

    // The carry out of word 9 is not stored anywhere, so the sum wraps modulo 2^320.
    acc = (acc >>> 32) + (aw[9] & UINT_MASK) + (bw[9] & UINT_MASK);
    target[9] = (int) acc;
    return result;
  }

  /**
   * Squares src: it multiplies src's low nine words by themselves (word 9 is never read) into a
   * new eighteen-word array and installs that array in dest. Each row i multiplies srcWords[i] by
   * every srcWords[j] and adds the product into resultWords[i + j], then writes the row's final
   * carry into resultWords[i + 9].
   */
  static IntFieldElement multiply(IntFieldElement dest, IntFieldElement src) {
    int[] srcWords = src.words;

    // Two nine-word factors give at most 18 * 32 = 576 bits, so eighteen words hold the full
    // square without loss.
    int[] resultWords = new int[18];
    // Row 0 fills a freshly zeroed array, so it needs no partial word from an earlier row. With
    // srcWords[0] = 0xFFFFFFFF and the rest zero, carry becomes 0xFFFFFFFE00000001, word 0 gets 1
    // and word 1 gets 0xFFFFFFFE.
    long productLong = (srcWords[0] & UINT_MASK);

    long carry = 0;
    // carry stays in an unsigned 64-bit range because (2^32 - 1)^2 + 2 * (2^32 - 1) = 2^64 - 1.
    // The >>> shift keeps that top bit as magnitude, not sign.
    carry += productLong * (srcWords[0] & UINT_MASK);
    resultWords[0] = (int)carry;
    carry >>>= 32;
    carry += productLong * (srcWords[1] & UINT_MASK);
    resultWords[1] = (int)carry;
    carry >>>= 32;
    carry += productLong * (srcWords[2] & UINT_MASK);
    resultWords[2] = (int)carry;
    carry >>>= 32;
    carry += productLong * (srcWords[3] & UINT_MASK);
    resultWords[3] = (int)carry;
    carry >>>= 32;
    carry += productLong * (srcWords[4] & UINT_MASK);
    resultWords[4] = (int)carry;
    carry >>>= 32;
    carry += productLong * (srcWords[5] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += productLong * (srcWords[6] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += productLong * (srcWords[7] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += productLong * ((srcWords[8] & UINT_MASK));
    resultWords[8] = (int)carry;
    carry >>>= 32;
    // Row 0 has no earlier value at word 9, so its final carry is stored directly.
    resultWords[9] = (int)carry;
    // rest of words are set to 0
    productLong = (srcWords[1] & UINT_MASK);
    carry = 0;
    carry += (resultWords[1] & UINT_MASK);
    carry += productLong * (srcWords[0] & UINT_MASK);
    resultWords[1] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[2] & UINT_MASK);
    carry += productLong * (srcWords[1] & UINT_MASK);
    resultWords[2] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[3] & UINT_MASK);
    carry += productLong * (srcWords[2] & UINT_MASK);
    resultWords[3] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[4] & UINT_MASK);
    carry += productLong * (srcWords[3] & UINT_MASK);
    resultWords[4] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[5] & UINT_MASK);
    carry += productLong * (srcWords[4] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (srcWords[5] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (srcWords[6] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (srcWords[7] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * ((srcWords[8] & UINT_MASK));
    resultWords[9] = (int)carry;
    carry >>>= 32;
    resultWords[10] = (int)carry;
    // rest of words are set to 0
    productLong = (srcWords[2] & UINT_MASK);
    carry = 0;
    carry += (resultWords[2] & UINT_MASK);
    carry += productLong * (srcWords[0] & UINT_MASK);
    resultWords[2] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[3] & UINT_MASK);
    carry += productLong * (srcWords[1] & UINT_MASK);
    resultWords[3] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[4] & UINT_MASK);
    carry += productLong * (srcWords[2] & UINT_MASK);
    resultWords[4] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[5] & UINT_MASK);
    carry += productLong * (srcWords[3] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (srcWords[4] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (srcWords[5] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (srcWords[6] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (srcWords[7] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * ((srcWords[8] & UINT_MASK));
    resultWords[10] = (int)carry;
    carry >>>= 32;
    resultWords[11] = (int)carry;
    // rest of words are set to 0
    productLong = (srcWords[3] & UINT_MASK);
    carry = 0;
    carry += (resultWords[3] & UINT_MASK);
    carry += productLong * (srcWords[0] & UINT_MASK);
    resultWords[3] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[4] & UINT_MASK);
    carry += productLong * (srcWords[1] & UINT_MASK);
    resultWords[4] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[5] & UINT_MASK);
    carry += productLong * (srcWords[2] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (srcWords[3] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (srcWords[4] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (srcWords[5] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (srcWords[6] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (srcWords[7] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * ((srcWords[8] & UINT_MASK));
    resultWords[11] = (int)carry;
    carry >>>= 32;
    resultWords[12] = (int)carry;
    // rest of words are set to 0
    productLong = (srcWords[4] & UINT_MASK);
    carry = 0;
    carry += (resultWords[4] & UINT_MASK);
    carry += productLong * (srcWords[0] & UINT_MASK);
    resultWords[4] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[5] & UINT_MASK);
    carry += productLong * (srcWords[1] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (srcWords[2] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (srcWords[3] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (srcWords[4] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (srcWords[5] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (srcWords[6] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * (srcWords[7] & UINT_MASK);
    resultWords[11] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[12] & UINT_MASK);
    carry += productLong * ((srcWords[8] & UINT_MASK));
    resultWords[12] = (int)carry;
    carry >>>= 32;
    resultWords[13] = (int)carry;
    // rest of words are set to 0
    productLong = (srcWords[5] & UINT_MASK);
    carry = 0;
    carry += (resultWords[5] & UINT_MASK);
    carry += productLong * (srcWords[0] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (srcWords[1] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (srcWords[2] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (srcWords[3] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (srcWords[4] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (srcWords[5] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * (srcWords[6] & UINT_MASK);
    resultWords[11] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[12] & UINT_MASK);
    carry += productLong * (srcWords[7] & UINT_MASK);
    resultWords[12] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[13] & UINT_MASK);
    carry += productLong * ((srcWords[8] & UINT_MASK));
    resultWords[13] = (int)carry;
    carry >>>= 32;
    resultWords[14] = (int)carry;
    // rest of words are set to 0
    productLong = (srcWords[6] & UINT_MASK);
    carry = 0;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (srcWords[0] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (srcWords[1] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (srcWords[2] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (srcWords[3] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (srcWords[4] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * (srcWords[5] & UINT_MASK);
    resultWords[11] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[12] & UINT_MASK);
    carry += productLong * (srcWords[6] & UINT_MASK);
    resultWords[12] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[13] & UINT_MASK);
    carry += productLong * (srcWords[7] & UINT_MASK);
    resultWords[13] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[14] & UINT_MASK);
    carry += productLong * ((srcWords[8] & UINT_MASK));
    resultWords[14] = (int)carry;
    carry >>>= 32;
    resultWords[15] = (int)carry;
    // rest of words are set to 0
    productLong = (srcWords[7] & UINT_MASK);
    carry = 0;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (srcWords[0] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (srcWords[1] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (srcWords[2] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (srcWords[3] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * (srcWords[4] & UINT_MASK);
    resultWords[11] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[12] & UINT_MASK);
    carry += productLong * (srcWords[5] & UINT_MASK);
    resultWords[12] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[13] & UINT_MASK);
    carry += productLong * (srcWords[6] & UINT_MASK);
    resultWords[13] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[14] & UINT_MASK);
    carry += productLong * (srcWords[7] & UINT_MASK);
    resultWords[14] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[15] & UINT_MASK);
    carry += productLong * ((srcWords[8] & UINT_MASK));
    resultWords[15] = (int)carry;
    carry >>>= 32;
    resultWords[16] = (int)carry;
    // rest of words are set to 0
    productLong = (srcWords[8] & UINT_MASK);
    carry = 0;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (srcWords[0] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (srcWords[1] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (srcWords[2] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * (srcWords[3] & UINT_MASK);
    resultWords[11] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[12] & UINT_MASK);
    carry += productLong * (srcWords[4] & UINT_MASK);
    resultWords[12] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[13] & UINT_MASK);
    carry += productLong * (srcWords[5] & UINT_MASK);
    resultWords[13] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[14] & UINT_MASK);
    carry += productLong * (srcWords[6] & UINT_MASK);
    resultWords[14] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[15] & UINT_MASK);
    carry += productLong * (srcWords[7] & UINT_MASK);
    resultWords[15] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[16] & UINT_MASK);
    carry += productLong * ((srcWords[8] & UINT_MASK));
    resultWords[16] = (int)carry;
    carry >>>= 32;
    resultWords[17] = (int)carry;
    // dest's array is replaced rather than written into. srcWords was captured before this point,
    // so dest may be src, which is how squareInPlace works, and dest now holds eighteen words.
    dest.words = resultWords;
    return dest;
  }

  /**
   * Shifts src's low nine words left by shift bits into target's words 0 to 9 and returns target.
   * Bits pushed past word 9 are lost, and src's word 9 is not read.
   */
  private static IntFieldElement shiftLeftInto(IntFieldElement target, IntFieldElement src, int shift) {
    int[] times = target.words;
    int[] words = src.words;
    // Callers keep shift in 1 to 31. With a shift of 0, inverse would be 32, which Java masks to a
    // shift of 0 for ints, so each word would be ORed with its unshifted neighbour. For this
    // reason shiftLeft and shiftLeftOutOfPlace handle 0 themselves.
    int inverse = 32 - shift;

    // The writes run from the top word down, so each source word is read before its own index is
    // overwritten. This keeps target == src valid for shiftLeftBits.
    times[9] = words[8] >>> inverse;
    times[8] = words[8] << shift | words[7] >>> inverse;
    times[7] = words[7] << shift | words[6] >>> inverse;
    times[6] = words[6] << shift | words[5] >>> inverse;
    times[5] = words[5] << shift | words[4] >>> inverse;
    times[4] = words[4] << shift | words[3] >>> inverse;
    times[3] = words[3] << shift | words[2] >>> inverse;
    times[2] = words[2] << shift | words[1] >>> inverse;
    times[1] = words[1] << shift | words[0] >>> inverse;
    times[0] = words[0] << shift;
    return target;
  }

  /**
   * Computes the full product of a's and b's low nine words into a new eighteen-word array and
   * installs it in dest. The row structure matches multiply: row i adds aw[i] * bw[j] into word i
   * + j and stores its final carry in word i + 9.
   */
  private static IntFieldElement multiplyInto(IntFieldElement dest, IntFieldElement a, IntFieldElement b) {
    // A fresh array is used, so dest may be a or b (multiplyInPlace passes this as both dest and
    // a) without overwriting operand words that are still needed.
    int[] resultWords = new int[18];

    int[] aw = a.words;
    int[] bw = b.words;

    // rest of words are set to 0
    long productLong = (aw[0] & UINT_MASK);
    long carry = 0;
    carry += productLong * (bw[0] & UINT_MASK);
    resultWords[0] = (int)carry;
    carry >>>= 32;
    carry += productLong * (bw[1] & UINT_MASK);
    resultWords[1] = (int)carry;
    carry >>>= 32;
    carry += productLong * (bw[2] & UINT_MASK);
    resultWords[2] = (int)carry;
    carry >>>= 32;
    carry += productLong * (bw[3] & UINT_MASK);
    resultWords[3] = (int)carry;
    carry >>>= 32;
    carry += productLong * (bw[4] & UINT_MASK);
    resultWords[4] = (int)carry;
    carry >>>= 32;
    carry += productLong * (bw[5] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += productLong * (bw[6] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += productLong * (bw[7] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += productLong * ((bw[8] & UINT_MASK));
    resultWords[8] = (int)carry;
    carry >>>= 32;
    resultWords[9] = (int)carry;
    // rest of words are set to 0
    productLong = (aw[1] & UINT_MASK);
    carry = 0;
    carry += (resultWords[1] & UINT_MASK);
    carry += productLong * (bw[0] & UINT_MASK);
    resultWords[1] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[2] & UINT_MASK);
    carry += productLong * (bw[1] & UINT_MASK);
    resultWords[2] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[3] & UINT_MASK);
    carry += productLong * (bw[2] & UINT_MASK);
    resultWords[3] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[4] & UINT_MASK);
    carry += productLong * (bw[3] & UINT_MASK);
    resultWords[4] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[5] & UINT_MASK);
    carry += productLong * (bw[4] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (bw[5] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (bw[6] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (bw[7] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * ((bw[8] & UINT_MASK));
    resultWords[9] = (int)carry;
    carry >>>= 32;
    resultWords[10] = (int)carry;
    // rest of words are set to 0
    productLong = (aw[2] & UINT_MASK);
    carry = 0;
    carry += (resultWords[2] & UINT_MASK);
    carry += productLong * (bw[0] & UINT_MASK);
    resultWords[2] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[3] & UINT_MASK);
    carry += productLong * (bw[1] & UINT_MASK);
    resultWords[3] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[4] & UINT_MASK);
    carry += productLong * (bw[2] & UINT_MASK);
    resultWords[4] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[5] & UINT_MASK);
    carry += productLong * (bw[3] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (bw[4] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (bw[5] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (bw[6] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (bw[7] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * ((bw[8] & UINT_MASK));
    resultWords[10] = (int)carry;
    carry >>>= 32;
    resultWords[11] = (int)carry;
    // rest of words are set to 0
    productLong = (aw[3] & UINT_MASK);
    carry = 0;
    carry += (resultWords[3] & UINT_MASK);
    carry += productLong * (bw[0] & UINT_MASK);
    resultWords[3] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[4] & UINT_MASK);
    carry += productLong * (bw[1] & UINT_MASK);
    resultWords[4] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[5] & UINT_MASK);
    carry += productLong * (bw[2] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (bw[3] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (bw[4] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (bw[5] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (bw[6] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (bw[7] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * ((bw[8] & UINT_MASK));
    resultWords[11] = (int)carry;
    carry >>>= 32;
    resultWords[12] = (int)carry;
    // rest of words are set to 0
    productLong = (aw[4] & UINT_MASK);
    carry = 0;
    carry += (resultWords[4] & UINT_MASK);
    carry += productLong * (bw[0] & UINT_MASK);
    resultWords[4] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[5] & UINT_MASK);
    carry += productLong * (bw[1] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (bw[2] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (bw[3] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (bw[4] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (bw[5] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (bw[6] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * (bw[7] & UINT_MASK);
    resultWords[11] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[12] & UINT_MASK);
    carry += productLong * ((bw[8] & UINT_MASK));
    resultWords[12] = (int)carry;
    carry >>>= 32;
    resultWords[13] = (int)carry;
    // rest of words are set to 0
    productLong = (aw[5] & UINT_MASK);
    carry = 0;
    carry += (resultWords[5] & UINT_MASK);
    carry += productLong * (bw[0] & UINT_MASK);
    resultWords[5] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (bw[1] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (bw[2] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (bw[3] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (bw[4] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (bw[5] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * (bw[6] & UINT_MASK);
    resultWords[11] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[12] & UINT_MASK);
    carry += productLong * (bw[7] & UINT_MASK);
    resultWords[12] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[13] & UINT_MASK);
    carry += productLong * ((bw[8] & UINT_MASK));
    resultWords[13] = (int)carry;
    carry >>>= 32;
    resultWords[14] = (int)carry;
    // rest of words are set to 0
    productLong = (aw[6] & UINT_MASK);
    carry = 0;
    carry += (resultWords[6] & UINT_MASK);
    carry += productLong * (bw[0] & UINT_MASK);
    resultWords[6] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (bw[1] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (bw[2] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (bw[3] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (bw[4] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * (bw[5] & UINT_MASK);
    resultWords[11] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[12] & UINT_MASK);
    carry += productLong * (bw[6] & UINT_MASK);
    resultWords[12] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[13] & UINT_MASK);
    carry += productLong * (bw[7] & UINT_MASK);
    resultWords[13] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[14] & UINT_MASK);
    carry += productLong * ((bw[8] & UINT_MASK));
    resultWords[14] = (int)carry;
    carry >>>= 32;
    resultWords[15] = (int)carry;
    // rest of words are set to 0
    productLong = (aw[7] & UINT_MASK);
    carry = 0;
    carry += (resultWords[7] & UINT_MASK);
    carry += productLong * (bw[0] & UINT_MASK);
    resultWords[7] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (bw[1] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (bw[2] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (bw[3] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * (bw[4] & UINT_MASK);
    resultWords[11] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[12] & UINT_MASK);
    carry += productLong * (bw[5] & UINT_MASK);
    resultWords[12] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[13] & UINT_MASK);
    carry += productLong * (bw[6] & UINT_MASK);
    resultWords[13] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[14] & UINT_MASK);
    carry += productLong * (bw[7] & UINT_MASK);
    resultWords[14] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[15] & UINT_MASK);
    carry += productLong * ((bw[8] & UINT_MASK));
    resultWords[15] = (int)carry;
    carry >>>= 32;
    resultWords[16] = (int)carry;
    // rest of words are set to 0
    productLong = (aw[8] & UINT_MASK);
    carry = 0;
    carry += (resultWords[8] & UINT_MASK);
    carry += productLong * (bw[0] & UINT_MASK);
    resultWords[8] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[9] & UINT_MASK);
    carry += productLong * (bw[1] & UINT_MASK);
    resultWords[9] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[10] & UINT_MASK);
    carry += productLong * (bw[2] & UINT_MASK);
    resultWords[10] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[11] & UINT_MASK);
    carry += productLong * (bw[3] & UINT_MASK);
    resultWords[11] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[12] & UINT_MASK);
    carry += productLong * (bw[4] & UINT_MASK);
    resultWords[12] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[13] & UINT_MASK);
    carry += productLong * (bw[5] & UINT_MASK);
    resultWords[13] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[14] & UINT_MASK);
    carry += productLong * (bw[6] & UINT_MASK);
    resultWords[14] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[15] & UINT_MASK);
    carry += productLong * (bw[7] & UINT_MASK);
    resultWords[15] = (int)carry;
    carry >>>= 32;
    carry += (resultWords[16] & UINT_MASK);
    carry += productLong * ((bw[8] & UINT_MASK));
    resultWords[16] = (int)carry;
    carry >>>= 32;
    resultWords[17] = (int)carry;
    dest.words = resultWords;
    return dest;
  }

  /**
   * Computes a - b over ten words into target and returns target. Each index is read before it is
   * written, so target may be a, as in subtractInPlace. A result below zero wraps modulo 2^320 and
   * is flagged in target.negative.
   */
  private static IntFieldElement subtractInto(IntFieldElement target, AbstractBinaryWords a, AbstractBinaryWords b) {
    int[] subtracted = target.words;
    int[] aw = a.words;
    int[] bw = b.words;

    // Both operands are masked to unsigned longs, so a smaller a gives a negative acc whose low 32
    // bits are the wrapped word. For example, 0 - 1 gives -1 and the stored word is 0xFFFFFFFF.
    long acc = (aw[0] & UINT_MASK) - (bw[0] & UINT_MASK);
    subtracted[0] = (int) acc;

    // acc >> 63 is an arithmetic shift: it gives -1 when the previous step borrowed (acc negative)
    // and 0 otherwise, so the borrow is subtracted from the next word.
    acc = (acc >> 63) + (aw[1] & UINT_MASK) - (bw[1] & UINT_MASK);
    subtracted[1] = (int) acc;

    acc = (acc >> 63) + (aw[2] & UINT_MASK) - (bw[2] & UINT_MASK);
    subtracted[2] = (int) acc;

    acc = (acc >> 63) + (aw[3] & UINT_MASK) - (bw[3] & UINT_MASK);
    subtracted[3] = (int) acc;

    acc = (acc >> 63) + (aw[4] & UINT_MASK) - (bw[4] & UINT_MASK);
    subtracted[4] = (int) acc;

    acc = (acc >> 63) + (aw[5] & UINT_MASK) - (bw[5] & UINT_MASK);
    subtracted[5] = (int) acc;

    acc = (acc >> 63) + (aw[6] & UINT_MASK) - (bw[6] & UINT_MASK);
    subtracted[6] = (int) acc;

    acc = (acc >> 63) + (aw[7] & UINT_MASK) - (bw[7] & UINT_MASK);
    subtracted[7] = (int) acc;

    acc = (acc >> 63) + (aw[8] & UINT_MASK) - (bw[8] & UINT_MASK);
    subtracted[8] = (int) acc;

    acc = (acc >> 63) + (aw[9] & UINT_MASK) - (bw[9] & UINT_MASK);
    subtracted[9] = (int) acc;

    // acc is negative exactly when word 9 needed a borrow, which means the ten-word a was smaller
    // than b.
    target.negative = acc < 0;
    return target;
  }

  /**
   * Doubles src into target by shifting its low nine words left one bit, with the top bit of word
   * 8 becoming word 9. src's word 9 is not read. Writing from the top down keeps target == src
   * valid, as used by doubleSelf.
   */
  private static IntFieldElement doubleInto(IntFieldElement target, IntFieldElement src) {
    int[] times = target.words;
    int[] words = src.words;

    times[9] = words[8] >>> 31;
    times[8] = words[8] << 1 | words[7] >>> 31;
    times[7] = words[7] << 1 | words[6] >>> 31;
    times[6] = words[6] << 1 | words[5] >>> 31;
    times[5] = words[5] << 1 | words[4] >>> 31;
    times[4] = words[4] << 1 | words[3] >>> 31;
    times[3] = words[3] << 1 | words[2] >>> 31;
    times[2] = words[2] << 1 | words[1] >>> 31;
    times[1] = words[1] << 1 | words[0] >>> 31;
    times[0] = words[0] << 1;
    return target;
  }

  /**
   * Delegates to multiplyInPlaceBy, which adds other into this element's own array through
   * addInto.
   */
  @Override
  public final AbstractBinaryWords add(AbstractBinaryWords other) {
    return multiplyInPlaceBy(other);
  }

  // adds two double-length values and keeps the words from the ninth word upwards
  public final IntFieldElement addInPlace(AbstractBinaryWords other) {
    // Both arrays need eighteen words. All eighteen are summed, but the sums of words 0 to 8 are
    // used only for their carry, and the sums of words 9 to 17 plus the last carry become words 0
    // to 9. The result is (this + other) >> 288. Words 10 to 17 of this array keep their old
    // values.
    int[] bWords = other.words;
    // 32 bit addition
    long addLong = (words[0] & UINT_MASK) + (bWords[0] & UINT_MASK);
    long carry = addLong >>> 32;
    addLong = carry + (words[1] & UINT_MASK) + (bWords[1] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[2] & UINT_MASK) + (bWords[2] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[3] & UINT_MASK) + (bWords[3] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[4] & UINT_MASK) + (bWords[4] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[5] & UINT_MASK) + (bWords[5] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[6] & UINT_MASK) + (bWords[6] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[7] & UINT_MASK) + (bWords[7] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[8] & UINT_MASK) + (bWords[8] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[9] & UINT_MASK) + (bWords[9] & UINT_MASK);
    // The first write happens only after words 0 to 9 have been read. Every later write goes to an
    // index nine below the word just read, so no word is overwritten before it is used.
    this.words[0] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[10] & UINT_MASK) + (bWords[10] & UINT_MASK);
    this.words[1] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[11] & UINT_MASK) + (bWords[11] & UINT_MASK);
    this.words[2] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[12] & UINT_MASK) + (bWords[12] & UINT_MASK);
    this.words[3] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[13] & UINT_MASK) + (bWords[13] & UINT_MASK);
    this.words[4] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[14] & UINT_MASK) + (bWords[14] & UINT_MASK);
    this.words[5] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[15] & UINT_MASK) + (bWords[15] & UINT_MASK);
    this.words[6] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[16] & UINT_MASK) + (bWords[16] & UINT_MASK);
    this.words[7] = (int)addLong;
    carry = addLong >>> 32;
    // 0xFFFFFFFFL has the same value as UINT_MASK.
    addLong = carry + (words[17] & UINT_MASK) + (bWords[17] & 0xFFFFFFFFL);
    this.words[8] = (int)addLong;
    // The carry out of the top sum becomes word 9, so the shifted result keeps up to 289
    // significant bits.
    this.words[9] = (int)(addLong >>> 32);
    return this;
  }

  /**
   * Writes this + other into a new ten-word element, so neither operand changes. The carry out of
   * word 9 is dropped as in addInto.
   */
  public final IntFieldElement addNew(AbstractBinaryWords other) {
    return addInto(new IntFieldElement(new int[IntFieldElement.WORDS]), this, other);
  }

  // adds the carry out of the low nine words of both values to the upper words of this value
  public final IntFieldElement addWithCarry(AbstractBinaryWords other) {
    // Words 0 to 8 of both operands are added only to find the carry out of the low 288 bits. That
    // carry, 0 or 1, is then added to this element's words 9 to 17, which move down into words 0
    // to 9, giving (this >> 288) + carry. This array needs eighteen words, while other needs only
    // nine.
    int[] bWords = other.words;
    // 32 bit addition
    long addLong = (words[0] & UINT_MASK) + (bWords[0] & UINT_MASK);
    long carry = addLong >>> 32;
    addLong = carry + (words[1] & UINT_MASK) + (bWords[1] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[2] & UINT_MASK) + (bWords[2] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[3] & UINT_MASK) + (bWords[3] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[4] & UINT_MASK) + (bWords[4] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[5] & UINT_MASK) + (bWords[5] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[6] & UINT_MASK) + (bWords[6] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[7] & UINT_MASK) + (bWords[7] & UINT_MASK);
    carry = addLong >>> 32;
    addLong = carry + (words[8] & UINT_MASK) + (bWords[8] & UINT_MASK);
    carry = addLong >>> 32;
    // From here on, other is no longer read; only this element's upper words take part in the
    // carry chain.
    addLong = carry + (words[9] & UINT_MASK);
    this.words[0] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[10] & UINT_MASK);
    this.words[1] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[11] & UINT_MASK);
    this.words[2] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[12] & UINT_MASK);
    this.words[3] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[13] & UINT_MASK);
    this.words[4] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[14] & UINT_MASK);
    this.words[5] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[15] & UINT_MASK);
    this.words[6] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[16] & UINT_MASK);
    this.words[7] = (int)addLong;
    carry = addLong >>> 32;
    addLong = carry + (words[17] & UINT_MASK);
    this.words[8] = (int)addLong;
    // Any carry out of word 17 lands in word 9.
    this.words[9] = (int)(addLong >>> 32);
    return this;
  }

  /**
   * Shifts in place by digits bits within ten words. Callers must keep digits in 1 to 31, because
   * shiftLeftInto works only within one word, and 0 is caught by shiftLeft before it gets here.
   */
  public final IntFieldElement shiftLeftBits(int digits) {
    return shiftLeftInto(this, this, digits);
  }

  /**
   * Same shift as shiftLeftBits, but into a new ten-word element, leaving this unchanged.
   */
  public final IntFieldElement shiftLeftNew(int digits) {
    return shiftLeftInto(new IntFieldElement(new int[IntFieldElement.WORDS]), this, digits);
  }

  /**
   * Despite its name, this adds: addInto(this, this, other) writes this + other into this
   * element's array modulo 2^320.
   */
  public final IntFieldElement multiplyInPlaceBy(AbstractBinaryWords other) {
    return addInto(this, this, other);
  }

  /**
   * Multiplies this by other and replaces this element's array with the eighteen-word product.
   * other must be an IntFieldElement, or the cast throws ClassCastException.
   */
  public final IntFieldElement multiplyInPlace(AbstractBinaryWords other) {
    return multiplyInto(this, this, (IntFieldElement) other);
  }

  /**
   * Leaves this unchanged and returns a new element built with the no-argument constructor that
   * holds the eighteen-word product. The same cast rule as multiplyInPlace applies.
   */
  public final IntFieldElement multiplyNew(AbstractBinaryWords other) {
    return multiplyInto(new IntFieldElement(), this, (IntFieldElement) other);
  }

  // shifts the value left by the given number of bits into the double-length word array
  public final IntFieldElement shiftLeftBitsInPlace(int digitsToShift) {
    // The array needs eighteen words, which shiftLeftExtended provides. wordShift counts whole
    // 32-bit words (digitsToShift >>> 5), and shift is the bit offset within a word. With a
    // nonzero bit offset the top write reaches word wordShift + 9, so wordShift must be at most 8
    // to stay inside the array.
    int wordShift = digitsToShift >>> 5;
    int shift = digitsToShift & indexMask;

    // The upper words are cleared first so that positions above the shifted value read as zero.
    // The low nine words are left as they are because they are the source of the shift.
    words[17] = words[16] = words[15] = words[14] = words[13] = words[12] = words[11] = words[10] = 0;
    // A bit offset of 0 is handled separately because an inverse shift of 32 would be masked by
    // Java to 0 and mix words together.
    if (shift > 0) {
      int shift2 = 32 - shift;
      // Writes go from the highest destination down. Each destination index wordShift + k is at
      // least k, so no source word below k is overwritten before it is read.
      words[wordShift + 9] = words[8] >>> shift2;
      words[wordShift + 8] = words[8] << shift | words[7] >>> shift2;
      words[wordShift + 7] = words[7] << shift | words[6] >>> shift2;
      words[wordShift + 6] = words[6] << shift | words[5] >>> shift2;
      words[wordShift + 5] = words[5] << shift | words[4] >>> shift2;
      words[wordShift + 4] = words[4] << shift | words[3] >>> shift2;
      words[wordShift + 3] = words[3] << shift | words[2] >>> shift2;
      words[wordShift + 2] = words[2] << shift | words[1] >>> shift2;
      words[wordShift + 1] = words[1] << shift | words[0] >>> shift2;
      words[wordShift] = words[0] << shift;

    } else {
      // With a whole-word shift, only the nine words move, again from the top down, and nothing
      // spills into an extra word.
      words[wordShift + 8] = words[8];
      words[wordShift + 7] = words[7];
      words[wordShift + 6] = words[6];
      words[wordShift + 5] = words[5];
      words[wordShift + 4] = words[4];
      words[wordShift + 3] = words[3];
      words[wordShift + 2] = words[2];
      words[wordShift + 1] = words[1];
      words[wordShift + 0] = words[0];
    }
    // Clears the vacated low words. For example, with wordShift 2, words 0 and 1 become zero.
    for (int i = 0; i < wordShift; i++) {
      words[i] = 0;
    }
    return this;
  }

  /**
   * Computes this - other into this element's own array and sets this.negative when the result
   * wrapped below zero.
   */
  public final IntFieldElement subtractInPlace(AbstractBinaryWords other) {
    return subtractInto(this, this, other);
  }

  /**
   * This overload always throws UnsupportedOperationException and never touches its arguments.
   */
  public final AbstractBinaryWords shiftLeftNew(long value, AbstractBinaryWords result) {
    throw new UnsupportedOperationException();
  }

  /**
   * Despite its name, this computes this - other, not other - this. The result goes into a new
   * ten-word element, whose negative flag records whether it wrapped.
   */
  public final IntFieldElement subtractNewFrom(AbstractBinaryWords other) {
    return subtractInto(new IntFieldElement(new int[IntFieldElement.WORDS]), this, other);
  }

  // shifts the ten low words right by one bit
  public final IntFieldElement multiplyOutOfPlace() {
    // Each word is updated in ascending order, taking its upper neighbour's low bit before that
    // neighbour is shifted. For example, words[1] = 1 and words[0] = 0 give words[0] = 0x80000000
    // and words[1] = 0.
    words[0] = words[0] >>> 1 | words[1] << 31;
    words[1] = words[1] >>> 1 | words[2] << 31;
    words[2] = words[2] >>> 1 | words[3] << 31;
    words[3] = words[3] >>> 1 | words[4] << 31;
    words[4] = words[4] >>> 1 | words[5] << 31;
    words[5] = words[5] >>> 1 | words[6] << 31;
    words[6] = words[6] >>> 1 | words[7] << 31;
    words[7] = words[7] >>> 1 | words[8] << 31;
    words[8] = words[8] >>> 1 | words[9] << 31;
    // Zeros enter at the top, so the ten-word value is treated as unsigned and halved, rounding
    // down.
    words[9] >>>= 1;
    return this;
  }

  /**
   * A one-bit right shift of the ten words, done in place through multiplyOutOfPlace.
   */
  @Override
  public final AbstractBinaryWords shiftRightOne() {
    return multiplyOutOfPlace();
  }

  /**
   * Returns highWord(): a new element holding only this element's word 9, and this element is
   * unchanged.
   */
  public final AbstractBinaryWords negateOutOfPlace() {
    return highWord();
  }

  /**
   * Returns copyHighWords(), so this element must hold the eighteen-word form.
   */
  public final AbstractBinaryWords negateSpecial() {
    return copyHighWords();
  }

  /**
   * Squares the low nine words and replaces this element's array with the eighteen-word square.
   */
  public final IntFieldElement squareInPlace() {
    return multiply(this, this);
  }

  /**
   * Leaves this unchanged; the square goes into a new element created by the no-argument
   * constructor.
   */
  public final IntFieldElement squareNew() {
    return multiply(new IntFieldElement(), this);
  }

  /**
   * Doubles in place. The top bit of word 8 moves into word 9, and the old word 9 is replaced.
   */
  public final IntFieldElement doubleSelf() {
    return doubleInto(this, this);
  }

  /**
   * Doubles into a new ten-word element, leaving this unchanged.
   */
  public final IntFieldElement doubleNew() {
    return doubleInto(new IntFieldElement(new int[IntFieldElement.WORDS]), this);
  }

  /**
   * Checks only words 0 to 8. A value whose only nonzero part is word 9, such as a carry from an
   * add, still counts as zero here.
   */
  @Override
  public final boolean isZero() {
    return (words[0]) == 0 && (words[1]) == 0 && (words[2]) == 0
        && (words[3]) == 0 && (words[4]) == 0 && (words[5]) == 0
        && (words[6]) == 0 && (words[7]) == 0 && (words[8]) == 0;
  }

  /**
   * Like isZero, this checks words 0 to 8 only: word 0 must be 1 and words 1 to 8 must be 0.
   */
  @Override
  public final boolean isOne() {
    return words[0] == 1 && words[1] == 0 && words[2] == 0 && words[3] == 0 && words[4] == 0
        && words[5] == 0 && words[6] == 0 && words[7] == 0 && words[8] == 0;
  }

  @Override
  public final boolean equals(Object other) {
    // The unchecked cast throws ClassCastException for any other type, and reading b.words throws
    // NullPointerException for null. Only words 0 to 8 are compared, so the tenth word and the
    // negative flag play no part.
    IntFieldElement b = (IntFieldElement) other;
    return (words[0]) == b.words[0] && (words[1]) == b.words[1]
        && (words[2]) == b.words[2] && (words[3]) == b.words[3]
        && (words[4]) == b.words[4] && (words[5]) == b.words[5]
        && (words[6]) == b.words[6] && (words[7]) == b.words[7]
        && (words[8]) == b.words[8];
  }

  /**
   * Returns the nine-word copy from duplicate, not a field-by-field clone.
   */
  @Override
  public final Object clone() {
    return duplicate();
  }

  public final IntFieldElement duplicate() {
    // The copy always has ten words, whatever this array's length, and only words 0 to 8 are
    // copied, so word 9 of the copy is zero and upper words of a double-length value are dropped.
    int[] copied = new int[10];
    System.arraycopy(words, 0, copied, 0, 9);
    return new IntFieldElement(copied);
  }

  @Override
  public final int getWord(final int digit) {
    // Only offsets in 256 to 287 (digit >>> 5 == 8) take the windowed path. Any other offset
    // returns words[9] unchanged.
    if ((digit >>> 5) != 8) {
      return (words[9]);
    }
    final int low = digit & 0x1f;
    // Builds a 32-bit window starting at bit digit from words 8 and 9. The shift is done on a
    // long, so a low of 0 shifts by 32 and leaves nothing in the int, and the result is just
    // words[8]. For example, digit 260 gives low 4 and returns (words[9] << 28) | (words[8] >>>
    // 4), which covers bits 260 to 291.
    return ((int) ((words[9] & UINT_MASK) << (32 - low)))
        | ((words[8]) >>> low);
  }

  /**
   * Always reports WORDS, ten, even when the array currently holds an eighteen-word product.
   */
  @Override
  public final int computeWordCount() {
    return WORDS;
  }

  /**
   * Moves every word up one place, working from the top down so each word is copied before it is
   * overwritten. The old word 9 is lost and word 0 becomes zero, which multiplies by 2^32 modulo
   * 2^320.
   */
  public final IntFieldElement shiftWordsUpInPlace() {
    words[9] = words[8];
    words[8] = words[7];
    words[7] = words[6];
    words[6] = words[5];
    words[5] = words[4];
    words[4] = words[3];
    words[3] = words[2];
    words[2] = words[1];
    words[1] = words[0];
    words[0] = 0;
    return this;
  }

  @Override
  public final int compareTo(Object o) {
    return compare((AbstractBinaryWords) o);
  }

  /**
   * Compares the ten words as an unsigned number, from word 9 down to word 0, and returns at the
   * first difference. Words beyond 9 and the negative flag are ignored.
   */
  @Override
  public final int compare(AbstractBinaryWords b) {
    // XOR with 0x80000000 flips the sign bit, so signed int ordering matches unsigned ordering.
    // For example, 0xFFFFFFFF becomes 0x7FFFFFFF (largest) while 0x00000001 becomes 0x80000001
    // (negative), so 0xFFFFFFFF correctly ranks higher.
    int a = words[9] ^ 0x80000000;
    int bb = b.words[9] ^ 0x80000000;
    if (a < bb) {
      return -1;
    } else if (a > bb) {
      return 1;
    }

    a = words[8] ^ 0x80000000;
    bb = b.words[8] ^ 0x80000000;
    if (a < bb) {
      return -1;
    } else if (a > bb) {
      return 1;
    }

    a = words[7] ^ 0x80000000;
    bb = b.words[7] ^ 0x80000000;
    if (a < bb) {
      return -1;
    } else if (a > bb) {
      return 1;
    }

    a = words[6] ^ 0x80000000;
    bb = b.words[6] ^ 0x80000000;
    if (a < bb) {
      return -1;
    } else if (a > bb) {
      return 1;
    }

    a = words[5] ^ 0x80000000;
    bb = b.words[5] ^ 0x80000000;
    if (a < bb) {
      return -1;
    } else if (a > bb) {
      return 1;
    }

    a = words[4] ^ 0x80000000;
    bb = b.words[4] ^ 0x80000000;
    if (a < bb) {
      return -1;
    } else if (a > bb) {
      return 1;
    }

    a = words[3] ^ 0x80000000;
    bb = b.words[3] ^ 0x80000000;
    if (a < bb) {
      return -1;
    } else if (a > bb) {
      return 1;
    }

    a = words[2] ^ 0x80000000;
    bb = b.words[2] ^ 0x80000000;
    if (a < bb) {
      return -1;
    } else if (a > bb) {
      return 1;
    }

    a = words[1] ^ 0x80000000;
    bb = b.words[1] ^ 0x80000000;
    if (a < bb) {
      return -1;
    } else if (a > bb) {
      return 1;
    }

    a = words[0] ^ 0x80000000;
    bb = b.words[0] ^ 0x80000000;
    if (a < bb) {
      return -1;
    } else if (a > bb) {
      return 1;
    }

    // Reached only when all ten words match.
    return 0;
  }

  /**
   * Returns a new ten-word element whose word 0 is this element's word 9, which is the ten-word
   * value shifted right by 288 bits.
   */
  public final IntFieldElement highWord() {
    int[] x = new int[IntFieldElement.WORDS];
    x[0] = words[IntFieldElement.WORDS - 1];
    return new IntFieldElement(x);
  }

  /**
   * Moves words 1 to 8 down into 0 to 7, working upwards so each is read before being overwritten.
   * Word 0 is discarded, and words 8 and 9 are both set to zero, so the old word 9 is not moved
   * down.
   */
  public final IntFieldElement shiftWordsDown() {
    words[0] = words[1];
    words[1] = words[2];
    words[2] = words[3];
    words[3] = words[4];
    words[4] = words[5];
    words[5] = words[6];
    words[6] = words[7];
    words[7] = words[8];
    words[8] = 0;
    words[9] = 0;
    return this;
  }

  public final IntFieldElement copyHighWords() {
    int[] x = new int[IntFieldElement.WORDS];
    // Copies nine words starting at index 9, so this array must have at least eighteen words, as
    // it does after a product. The new element's word 9 is zero, giving the product shifted right
    // by 288 bits.
    System.arraycopy(words, IntFieldElement.WORDS - 1, x, 0, IntFieldElement.WORDS - 1);
    return new IntFieldElement(x);
  }

  public final IntFieldElement shiftRightInPlace(int interval) {
    // Java masks int shift distances to five bits, so only interval mod 32 takes effect in each
    // >>> below, and the shift stays within one word.
    int inverse = 32 - (interval & indexMask);
    // Words are updated in ascending order, so each one takes bits from its upper neighbour before
    // that neighbour is shifted. Zeros enter at the top of word 9.
    words[0] = (words[0] >>> interval) | (words[1] << inverse);
    words[1] = words[1] >>> interval | (words[2] << inverse);
    words[2] = words[2] >>> interval | (words[3] << inverse);
    words[3] = (words[3] >>> interval) | (words[4] << inverse);
    words[4] = (words[4] >>> interval) | (words[5] << inverse);
    words[5] = words[5] >>> interval | words[6] << inverse;
    words[6] = (words[6] >>> interval) | (words[7] << inverse);
    words[7] = words[7] >>> interval | words[8] << inverse;
    words[8] = (words[8] >>> interval) | (words[9] << inverse);
    words[9] = words[9] >>> interval;
    return this;
  }

  /**
   * A one-word shift up in place (multiply by 2^32 modulo 2^320), done by shiftWordsUpInPlace.
   */
  @Override
  public final AbstractBinaryWords shiftLeftWord() {
    return shiftWordsUpInPlace();
  }

  /**
   * Shifts down one word in place through shiftWordsDown, which also zeros words 8 and 9.
   */
  @Override
  public final AbstractBinaryWords shiftRightWord() {
    return shiftWordsDown();
  }

  /**
   * Adds to this element's upper words only the carry from the low nine words of the two operands,
   * through addWithCarry. This element must hold eighteen words.
   */
  @Override
  public final AbstractBinaryWords reduceAddSingle(AbstractBinaryWords other) {
    return addWithCarry(other);
  }

  /**
   * Returns a new element holding the eighteen-word product; this element is unchanged.
   */
  @Override
  public final AbstractBinaryWords multiplyOutOfPlace(AbstractBinaryWords other) {
    return multiplyNew(other);
  }

  /**
   * Returns a new element holding the eighteen-word square; this element is unchanged.
   */
  @Override
  public final AbstractBinaryWords squareOutOfPlace() {
    return squareNew();
  }

  /**
   * Doubles this element in place.
   */
  @Override
  public final AbstractBinaryWords shiftLeftOne() {
    return doubleSelf();
  }

  /**
   * Returns a doubled copy in a new ten-word element.
   */
  @Override
  public final AbstractBinaryWords shiftLeftOneOutOfPlace() {
    return doubleNew();
  }

  /**
   * A shift of 0 returns a nine-word copy instead of calling shiftLeftNew, because shiftLeftInto
   * cannot handle a zero shift.
   */
  @Override
  public final AbstractBinaryWords shiftLeftOutOfPlace(int bits) {
    return bits == 0 ? duplicate() : shiftLeftNew(bits);
  }

  /**
   * Arrays.copyOf pads the copy with zeros up to the eighteen words that shiftLeftBitsInPlace
   * needs, so this element is unchanged and a multi-word shift has room.
   */
  @Override
  public final AbstractBinaryWords shiftLeftExtended(int bits) {
    return new IntFieldElement(java.util.Arrays.copyOf(words, 18)).shiftLeftBitsInPlace(bits);
  }

  /**
   * Returns this - other as a new element, with the sign recorded in its negative flag.
   */
  @Override
  public final AbstractBinaryWords subtractOutOfPlace(AbstractBinaryWords other) {
    return subtractNewFrom(other);
  }

  /**
   * Returns the same nine-word copy as duplicate.
   */
  @Override
  public final AbstractBinaryWords copy() {
    return duplicate();
  }

  /**
   * Squares in place, so afterwards this element holds eighteen words.
   */
  @Override
  public final AbstractBinaryWords square() {
    return squareInPlace();
  }

  /**
   * Subtracts the argument from this element in place; no division or modular remainder is
   * computed.
   */
  @Override
  public final AbstractBinaryWords remainder(AbstractBinaryWords oppositePolynomial) {
    return subtractInPlace(oppositePolynomial);
  }

  /**
   * Returns this + argument as a new ten-word element.
   */
  @Override
  public final AbstractBinaryWords addOutOfPlace(AbstractBinaryWords oppositePolynomial) {
    return addNew(oppositePolynomial);
  }

  /**
   * Multiplies in place and replaces this element's array with the eighteen-word product. A
   * non-IntFieldElement argument makes the cast throw ClassCastException.
   */
  @Override
  public final AbstractBinaryWords multiply(AbstractBinaryWords aPolynomial) {
    return multiplyInPlace(aPolynomial);
  }

  /**
   * Returns this untouched for a zero shift, because shiftLeftInto would otherwise compute an
   * inverse of 32.
   */
  @Override
  public final AbstractBinaryWords shiftLeft(int numberOfBits) {
    return numberOfBits == 0 ? this : shiftLeftBits(numberOfBits);
  }

  /**
   * In-place ten-word subtraction that sets the negative flag on wrap.
   */
  @Override
  public final AbstractBinaryWords subtract(AbstractBinaryWords aPolynomial) {
    return subtractInPlace(aPolynomial);
  }

  /**
   * The argument is a bit count within one word, not a word count; see shiftRightInPlace.
   */
  @Override
  public final AbstractBinaryWords shiftRight(int wordInterval) {
    return shiftRightInPlace(wordInterval);
  }

  /**
   * Returns the full product in a new element, the same as
   * multiplyOutOfPlace(AbstractBinaryWords).
   */
  @Override
  public final AbstractBinaryWords multiplyElement(AbstractBinaryWords other) {
    return multiplyNew(other);
  }

  /**
   * Folds an eighteen-word sum back down by 288 bits through addInPlace. Both operands must hold
   * eighteen words.
   */
  @Override
  public final AbstractBinaryWords reduceAdd(AbstractBinaryWords product) {
    return addInPlace(product);
  }

  @Override
  public final int compareWith(AbstractBinaryWords other) {
    return compare(other);
  }

  /**
   * Masks an int to its unsigned value as a long. For example, -1 becomes 4294967295.
   */
  private static final long UINT_MASK = 0xffffffffL;

  /**
   * Ten words give 320 bits. Multiplication reads nine words per operand, and the tenth holds bits
   * that overflow from addition, doubling or shifting.
   */
  static final int WORDS = 10; // the number of words

}
