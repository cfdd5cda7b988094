/*
 * Reduces values modulo the NIST P-384 prime using 2^384 ≡ 2^128 + 2^96 − 2^32 + 1 (mod p),
 * folding words at and above 2^384 back into the twelve low words of the input's array, in place.
 * The signed carry left after folding chooses an entry of powers to add or take a remainder by,
 * and a last comparison with the modulus settles values still not below p.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Implementation of the field <code>F<sub>p</sub></code> with
 * <code>p</code> = 2<sup>384</sup> - 2<sup>128</sup> - 2<sup>96</sup> + 2<sup>32</sup> - 1 after National Institute of Standards and Technology
 * (NIST).
 */
final class NistP384Field extends AbstractPrimeField {

  private static final BigInteger P = new BigInteger(
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF",
      16);

  /** values added or subtracted according to the carry word of a reduction */
  private final AbstractBinaryWords[] powers;

  /**
   * Create a new <code>F<sub>p</sub></code> with <code>p</code> = 2<sup>384</sup> - 2<sup>128</sup> - 2<sup>96</sup> + 2<sup>32</sup> - 1
   */
  NistP384Field() {
    super(P, true);

    // Six values built from the modulus by repeated addOutOfPlace, indexed by carry magnitude
    // minus one.
    this.powers = new AbstractBinaryWords[6];
    this.powers[0] = this.modulus;
    for (int i = 1; i < 6; ++i) {
      this.powers[i] = this.powers[i - 1].addOutOfPlace(this.modulus);
    }
  }

  @Override
  final AbstractBinaryWords reduce(final AbstractBinaryWords input) {
    final int[] words = input.words;

    // first check if need to reduce at all
    final long carry = words[12] & 0xFFFFFFFFL;
    // With no carry word the twelve low words are already the whole value, so only the comparison
    // with the modulus is needed and the folding is skipped.
    if (carry == 0) {
      if (input.compare(this.modulus) >= 0) {
        return input.remainder(this.modulus);
      }

      return input;
    }

    // Word 12 weighs 2^384, so its value is added at words 0, 3 and 4 (weights 1, 2^96, 2^128) and
    // subtracted at word 1 (weight 2^32); the signed shift >> 32 passes any borrow on.
    long sum = (words[0] & 0xFFFFFFFFL) + carry;
    words[0] = (int) sum;

    sum = (sum >> 32) + (words[1] & 0xFFFFFFFFL) - carry;
    words[1] = (int) sum;

    sum = (sum >> 32) + (words[2] & 0xFFFFFFFFL);
    words[2] = (int) sum;

    sum = (sum >> 32) + (words[3] & 0xFFFFFFFFL) + carry;
    words[3] = (int) sum;

    sum = (sum >> 32) + (words[4] & 0xFFFFFFFFL) + carry;
    words[4] = (int) sum;

    sum = (sum >> 32) + (words[5] & 0xFFFFFFFFL);
    words[5] = (int) sum;

    sum = (sum >> 32) + (words[6] & 0xFFFFFFFFL);
    words[6] = (int) sum;

    sum = (sum >> 32) + (words[7] & 0xFFFFFFFFL);
    words[7] = (int) sum;

    sum = (sum >> 32) + (words[8] & 0xFFFFFFFFL);
    words[8] = (int) sum;

    sum = (sum >> 32) + (words[9] & 0xFFFFFFFFL);
    words[9] = (int) sum;

    sum = (sum >> 32) + (words[10] & 0xFFFFFFFFL);
    words[10] = (int) sum;

    sum = (sum >> 32) + (0xFFFFFFFFL & words[11]);
    words[11] = (int) sum;

    words[12] = (int) (sum >> 32);

    // A positive new top word means the folded value still reaches 2^384, so it goes to remainder
    // by the modulus.
    if (words[12] > 0) {
      return input.remainder(this.modulus);
    }

    if (input.compare(this.modulus) >= 0) {
      return input.remainder(this.modulus);
    }

    return input;
  }

  @Override
  final AbstractBinaryWords reduceMultiplication(final AbstractBinaryWords input) {
    final int[] words = input.words;

    // Words 12 to 23 are the high half of the 24-word product; c12 is folded just like the carry
    // word in reduce, added at words 0, 3 and 4 and subtracted at word 1.
    final long c23 = words[23] & 0xFFFFFFFFL;
    final long c22 = words[22] & 0xFFFFFFFFL;
    final long c21 = words[21] & 0xFFFFFFFFL;
    final long c20 = words[20] & 0xFFFFFFFFL;
    final long c19 = words[19] & 0xFFFFFFFFL;
    final long c18 = words[18] & 0xFFFFFFFFL;
    final long c17 = words[17] & 0xFFFFFFFFL;
    final long c16 = words[16] & 0xFFFFFFFFL;
    final long c15 = words[15] & 0xFFFFFFFFL;
    final long c14 = words[14] & 0xFFFFFFFFL;
    final long c13 = words[13] & 0xFFFFFFFFL;
    final long c12 = words[12] & 0xFFFFFFFFL;

    long sum = (words[0] & 0xFFFFFFFFL) + (c21 + c12 - c23) + c20;
    words[0] = (int) sum;

    sum = (sum >> 32) + (words[1] & 0xFFFFFFFFL) + (c23 + c22 + c13) - c20 - c12;
    words[1] = (int) sum;

    sum = (sum >> 32) + (words[2] & 0xFFFFFFFFL) + (c23 + c14) - c21 - c13;
    words[2] = (int) sum;

    sum = (sum >> 32) + (words[3] & 0xFFFFFFFFL) + (c20 + c12 + c15 - c23 - c22 - c14) + c21;
    words[3] = (int) sum;

    // The term (c21 − c23) << 1 is a signed difference; shifting a negative long left still
    // doubles it.
    sum = (sum >> 32) + (words[4] & 0xFFFFFFFFL) + (c22 + c20 + c12 + c13 + c16 + ((c21 - c23) << 1)) - c15;
    words[4] = (int) sum;

    sum = (sum >> 32) + (words[5] & 0xFFFFFFFFL) + (c21 + c13 + c14 + c17 + (c22 << 1) - c16) + c23;
    words[5] = (int) sum;

    sum = (sum >> 32) + (words[6] & 0xFFFFFFFFL) + (c14 + c15 + c18 + (c23 << 1) - c17) + c22;
    words[6] = (int) sum;

    sum = (sum >> 32) + (words[7] & 0xFFFFFFFFL) + (c15 + c16 + c19 - c18) + c23;
    words[7] = (int) sum;

    sum = (sum >> 32) + (words[8] & 0xFFFFFFFFL) + (c17 + c20 - c19) + c16;
    words[8] = (int) sum;

    sum = (sum >> 32) + (words[9] & 0xFFFFFFFFL) + (c18 + c21 - c20) + c17;
    words[9] = (int) sum;

    sum = (sum >> 32) + (words[10] & 0xFFFFFFFFL) + (c19 + c22 - c21) + c18;
    words[10] = (int) sum;

    sum = (sum >> 32) + (0xFFFFFFFFL & words[11]) + (c20 + c23 - c22) + c19;
    words[11] = (int) sum;

    final int carry = (int) (sum >> 32);
    words[12] = carry;

    // correct by the precomputed value selected by the carry word
    if (carry < 0) {
      // Carry −1 selects powers[0] and −6 selects powers[5]; positive carries use powers[carry −
      // 1], so only carries from −6 to 6 index the array.
      final AbstractBinaryWords reduced = input.add(this.powers[-(carry + 1)]);
      // a borrow may remain after the first correction
      return words[12] < 0 ? reduced.add(this.modulus) : reduced;
    }

    AbstractBinaryWords reduced = input;
    if (carry > 0) {
      reduced = input.remainder(this.powers[carry - 1]);
    }

    return reduced.compare(this.modulus) >= 0 ? reduced.remainder(this.modulus) : reduced;
  }

  @Override
  public final String toString() {
    return "NIST F_p384";
  }
}
