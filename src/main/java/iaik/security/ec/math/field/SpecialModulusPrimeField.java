/*
 * Reduces integers modulo a prime p = 2^k - c by folding instead of dividing: the bits above
 * position k are multiplied by c and added back to the low k bits until nothing lies above bit k.
 * After that, at most one remainder step brings the value below p. Building the field from a
 * BigInteger first checks its form with isSpecialModulus and derives k and c from it. Both reduce
 * overrides pass the element's word array to the private fold, using the shared exponent, constant
 * and elementWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * A prime field whose modulus has the special form <code>p = 2<sup>k</sup> - c</code> with a small
 * positive <code>c</code> (below <code>2<sup>32</sup></code> and below
 * <code>2<sup>k/2</sup></code>). Since <code>2<sup>k</sup> &#8801; c (mod p)</code>, a value
 * <code>h 2<sup>k</sup> + l</code> reduces to <code>h c + l</code>, which needs no division.
 */
class SpecialModulusPrimeField extends AbstractPrimeField {

  /**
   * Widening an int with this mask gives its unsigned value, so fold's long arithmetic treats
   * every word as unsigned.
   */
  private static final long MASK = 0xFFFFFFFFL;

  /** The exponent <code>k</code> of <code>p = 2<sup>k</sup> - c</code>. */
  private final int exponent;

  /** The constant <code>c</code> of <code>p = 2<sup>k</sup> - c</code>. */
  private final long constant;

  /** The number of words of an element. */
  private final int elementWords;

  /**
   * Thrown if a modulus does not have the special form.
   */
  static class InvalidPrimeException extends Exception {

    private static final long serialVersionUID = 1L;

    InvalidPrimeException(final String message) {
      super(message);
    }
  }

  /**
   * Creates the field of the given prime.
   *
   * @param p a prime of the form <code>2<sup>k</sup> - c</code>
   * @throws InvalidPrimeException if <code>p</code> does not have the special form
   */
  SpecialModulusPrimeField(final BigInteger p) throws InvalidPrimeException {
    // checked(p) is the leftmost argument and so runs first: a modulus of the wrong form throws
    // before the superclass is built. The check bounds c below 2^32, so longValue keeps it
    // exactly.
    this(checked(p).bitLength(), BigInteger.ONE.shiftLeft(p.bitLength()).subtract(p).longValue());
  }

  /**
   * Creates the field of the prime <code>2<sup>k</sup> - c</code>, which must have the special
   * form.
   *
   * @param k the exponent <code>k</code>
   * @param c the constant <code>c</code>
   */
  SpecialModulusPrimeField(final int k, final long c) {
    super(BigInteger.ONE.shiftLeft(k).subtract(BigInteger.valueOf(c)), true);
    this.exponent = k;
    this.constant = c;
    // One word more than bitSize / 32, e.g. 9 words for a bit size of 256.
    this.elementWords = (elementFactory.getBitSize() >>> 5) + 1;
  }

  private static BigInteger checked(final BigInteger p) throws InvalidPrimeException {
    if (!isSpecialModulus(p)) {
      throw new InvalidPrimeException("Modulus is not of the form 2^k - c with small c!");
    }
    return p;
  }

  /**
   * Tells whether the given modulus has the form <code>2<sup>k</sup> - c</code> with
   * <code>0 &lt; c &lt; 2<sup>32</sup></code> and <code>c &lt; 2<sup>k/2</sup></code>.
   *
   * @param p the modulus
   * @return <code>true</code> if it has the special form
   */
  static boolean isSpecialModulus(final BigInteger p) {
    if (p.signum() <= 0) {
      return false;
    }
    final int k = p.bitLength();
    final BigInteger c = BigInteger.ONE.shiftLeft(k).subtract(p);
    // Because k is the bit length, 2^(k-1) <= p < 2^k and c lies in (0, 2^(k-1)]. For example, p =
    // 251 gives k = 8 and c = 5 (3 bits <= 4), so it is accepted; p = 131 gives c = 125 (7 bits >
    // 4), so it is refused.
    return c.signum() > 0 && c.bitLength() <= 32 && c.bitLength() <= k >>> 1;
  }

  /**
   * Replaces the value in the first <code>length</code> words of <code>words</code> by a congruent
   * value below <code>2<sup>k</sup></code> modulo <code>2<sup>k</sup> - c</code>, written to the
   * first <code>resultLength</code> words.
   */
  private static void fold(final int[] words, final int length, final int k, final long c,
      final int resultLength) {
    // q is the index of the word holding bit k, and r is the bit offset of bit k inside that word,
    // with words ordered least significant first.
    final int q = k >>> 5;
    final int r = k & 31;
    // Works on a copy so words keeps its value until the final copy back; the copy is at least
    // resultLength long.
    int[] x = Arrays.copyOf(words, Math.max(length, resultLength));
    while (true) {
      // h = x >> k
      final int highLength = x.length - q;
      final int[] high = new int[Math.max(highLength, 0)];
      boolean nonZero = false;
      for (int i = 0; i < highLength; i++) {
        // Each high word joins the upper 32 - r bits of x[q+i] with the low r bits of the next
        // word; when r is 0 it is that word alone.
        long v = (x[q + i] & MASK) >>> r;
        if (r != 0 && q + i + 1 < x.length) {
          v |= (x[q + i + 1] & MASK) << (32 - r);
        }
        high[i] = (int) v;
        nonZero |= high[i] != 0;
      }
      // The loop ends once x < 2^k. Each round turns h 2^k + l into h c + l, which shrinks because
      // c < 2^(k/2). For k = 8 and c = 5, 1000 = 3*256 + 232 becomes 15 + 232 = 247, and the next
      // round finds h = 0.
      if (!nonZero) {
        break;
      }
      // x = (x mod 2^k) + h c
      x[q] &= (1 << r) - 1;
      for (int i = q + 1; i < x.length; i++) {
        x[i] = 0;
      }
      // Leaves room for h c, up to one word longer than h, plus a final carry word.
      if (x.length < highLength + 2) {
        x = Arrays.copyOf(x, highLength + 2);
      }
      long carry = 0;
      int i = 0;
      for (; i < highLength; i++) {
        // A 32x32-bit product plus a word plus the previous carry stays below 2^64, so the
        // unsigned shift yields the next carry.
        carry += (high[i] & MASK) * c + (x[i] & MASK);
        x[i] = (int) carry;
        carry >>>= 32;
      }
      // Spreads the carry into the low words that lie above the product.
      for (; carry != 0; i++) {
        carry += x[i] & MASK;
        x[i] = (int) carry;
        carry >>>= 32;
      }
    }
    // Only resultLength words are written back; the folded value is below 2^k and fits in them.
    System.arraycopy(x, 0, words, 0, resultLength);
  }

  /**
   * Reduces a value below <code>2<sup>32 l</sup></code> (<code>l</code> words) in place.
   */
  private AbstractBinaryWords reduce(final AbstractBinaryWords input, final int length) {
    fold(input.words, length, exponent, constant, elementWords);
    // the folded value is below 2^k = p + c < 2p
    return input.compare(this.modulus) >= 0 ? input.remainder(this.modulus) : input;
  }

  @Override
  final AbstractBinaryWords reduce(final AbstractBinaryWords input) {
    return reduce(input, elementWords);
  }

  @Override
  final AbstractBinaryWords reduceMultiplication(final AbstractBinaryWords input) {
    // Folds (elementWords - 1) * 2 words of a product, e.g. 16 words when elements have 9.
    return reduce(input, (elementWords - 1) << 1);
  }

  @Override
  public final String toString() {
    // Gives, e.g., F_(2^8 - 5) for k = 8 and c = 5.
    return "F_(2^" + exponent + " - " + constant + ")";
  }
}
