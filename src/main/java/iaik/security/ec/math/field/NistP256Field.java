/*
 * Reduces values modulo the NIST P-256 prime using 2^256 ≡ 2^224 − 2^192 − 2^96 + 1 (mod p),
 * folding high 32-bit words into the low eight in place. After folding, a signed carry word picks
 * a precomputed entry of powers to add, or a remainder step, and a final comparison handles values
 * still not below p.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Implementation of the field <code>F<sub>p</sub></code> with <code>p</code> = 2<sup>256</sup> - 2<sup>224</sup> + 2<sup>192</sup> + 2<sup>96</sup> -
 * 1 after National Institute of Standards and Technology (NIST).
 */
final class NistP256Field extends AbstractPrimeField {

  private static final BigInteger P = new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16);

  /** values added or subtracted according to the carry word of a reduction */
  private final AbstractBinaryWords[] powers;

  /**
   * Create a new <code>F<sub>p</sub></code> with <code>p</code> = 2<sup>256</sup> - 2<sup>224</sup> + 2<sup>192</sup> + 2<sup>96</sup> - 1
   */
  NistP256Field() {
    super(P, true);

    // Entry 0 is the modulus and each later entry is the previous one addOutOfPlace the modulus,
    // giving five values, one for each carry magnitude 1 to 5.
    this.powers = new AbstractBinaryWords[5];
    this.powers[0] = this.modulus;
    for (int i = 1; i < 5; ++i) {
      this.powers[i] = this.powers[i - 1].addOutOfPlace(this.modulus);
    }
  }

  @Override
  final AbstractBinaryWords reduce(final AbstractBinaryWords input) {
    final int[] words = input.words;

    // Word 8 weighs 2^256, so it is added at words 0 and 7 and subtracted at words 3 and 6,
    // matching the terms +1, +2^224, −2^96 and −2^192.
    final long carry = words[8] & 0xFFFFFFFFL;

    long sum = (words[0] & 0xFFFFFFFFL) + carry;
    words[0] = (int) sum;

    sum = (sum >> 32) + (words[1] & 0xFFFFFFFFL);
    words[1] = (int) sum;

    sum = (sum >> 32) + (words[2] & 0xFFFFFFFFL);
    words[2] = (int) sum;

    sum = (sum >> 32) + ((words[3] & 0xFFFFFFFFL) - carry);
    words[3] = (int) sum;

    sum = (sum >> 32) + (words[4] & 0xFFFFFFFFL);
    words[4] = (int) sum;

    sum = (sum >> 32) + (words[5] & 0xFFFFFFFFL);
    words[5] = (int) sum;

    sum = (sum >> 32) + ((words[6] & 0xFFFFFFFFL) - carry);
    words[6] = (int) sum;

    sum = (sum >> 32) + ((0xFFFFFFFFL & words[7]) + carry);
    words[7] = (int) sum;

    sum >>= 32;
    words[8] = (int) sum;

    return sum > 0L || input.compare(this.modulus) >= 0 ? input.remainder(this.modulus) : input;
  }

  @Override
  final AbstractBinaryWords reduceMultiplication(final AbstractBinaryWords input) {
    final int[] words = input.words;

    // The tv names run downward: tv88 is word 15 and tv95 is word 8. For example tv95 at weight
    // 2^256 is added at words 0 and 7 and subtracted at words 3 and 6.
    final long tv88 = words[15] & 0xFFFFFFFFL;
    final long tv89 = words[14] & 0xFFFFFFFFL;
    final long tv90 = words[13] & 0xFFFFFFFFL;
    final long tv91 = words[12] & 0xFFFFFFFFL;
    final long tv92 = words[11] & 0xFFFFFFFFL;
    final long tv93 = words[10] & 0xFFFFFFFFL;
    final long tv94 = words[9] & 0xFFFFFFFFL;
    final long tv95 = words[8] & 0xFFFFFFFFL;

    long sum = (words[0] & 0xFFFFFFFFL) + (tv94 + tv95) - tv89 - tv90 - tv91 - tv92;
    words[0] = (int) sum;

    sum = (sum >> 32) + (words[1] & 0xFFFFFFFFL) + (tv93 + tv94) - tv88 - tv89 - tv90 - tv91;
    words[1] = (int) sum;

    sum = (sum >> 32) + (words[2] & 0xFFFFFFFFL) + (tv93 + tv92) - tv88 - tv89 - tv90;
    words[2] = (int) sum;

    // Since + binds tighter than <<, (tv91 + tv92 << 1) doubles the sum of both words.
    sum = (sum >> 32) + (words[3] & 0xFFFFFFFFL) + ((tv91 + tv92 << 1) - tv94 - tv95 - tv88) + tv90;
    words[3] = (int) sum;

    sum = (sum >> 32) + (words[4] & 0xFFFFFFFFL) + ((tv90 + tv91 << 1) + tv89) - tv93 - tv94;
    words[4] = (int) sum;

    sum = (sum >> 32) + (words[5] & 0xFFFFFFFFL) + ((tv89 + tv90 << 1) + tv88) - tv92 - tv93;
    words[5] = (int) sum;

    sum = (sum >> 32) + (words[6] & 0xFFFFFFFFL) + ((tv88 + tv89 << 1) + tv89 + tv90) - tv94 - tv95;
    words[6] = (int) sum;

    sum = (sum >> 32) + (0xFFFFFFFFL & words[7]) + (tv95 + (tv88 << 1) + tv88) - tv90 - tv91 - tv92 - tv93;
    words[7] = (int) sum;

    // The carry is signed because the subtractions can leave the total below zero.
    final int carry = (int) (sum >> 32);
    words[8] = carry;

    // correct by the precomputed value selected by the carry word
    if (carry < 0) {
      // A carry of −1 selects powers[0] and −5 selects powers[4]; carries below −5 or above 5
      // would index outside the array.
      final AbstractBinaryWords reduced = input.add(this.powers[-(carry + 1)]);
      // a borrow may remain after the first correction
      return words[8] < 0 ? reduced.add(this.modulus) : reduced;
    }

    AbstractBinaryWords reduced = input;
    if (carry > 0) {
      reduced = input.remainder(this.powers[carry - 1]);
    }

    return reduced.compare(this.modulus) >= 0 ? reduced.remainder(this.modulus) : reduced;
  }

  @Override
  public final String toString() {
    return "NIST F_p256";
  }
}
