/*
 * Reduces values modulo the NIST P-224 prime using 2^224 ≡ 2^96 − 1 (mod p): each high word is
 * subtracted at its low position and added 96 bits higher, changing the input's word array in
 * place.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Implementation of the field <code>F<sub>p</sub></code> with <code>p</code> = 2<sup>224</sup> - 2<sup>96</sup> + 1 after National Institute of
 * Standards and Technology (NIST).
 */
final class NistP224Field extends AbstractPrimeField {

  private static final BigInteger P = new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000000000000000000000001", 16);

  /**
   * Create a new <code>F<sub>p</sub></code> with <code>p</code> = 2<sup>224</sup> - 2<sup>96</sup> + 1
   */
  NistP224Field() {
    super(P, true);
  }

  @Override
  final AbstractBinaryWords reduce(final AbstractBinaryWords input) {
    final int[] words = input.words;

    // Word 7 weighs 2^224, so its value is taken off word 0 and added at word 3 (weight 2^96).
    final long carry = words[7] & 0xFFFFFFFFL;

    long sum = (words[0] & 0xFFFFFFFFL) - carry;
    words[0] = (int) sum;

    // The running sum can go negative after a subtraction, so the signed shift >> 32 carries a
    // borrow of −1 into the next word.
    sum = (sum >> 32) + (words[1] & 0xFFFFFFFFL);
    words[1] = (int) sum;

    sum = (sum >> 32) + (words[2] & 0xFFFFFFFFL);
    words[2] = (int) sum;

    sum = (sum >> 32) + ((words[3] & 0xFFFFFFFFL) + carry);
    words[3] = (int) sum;

    sum = (sum >> 32) + (words[4] & 0xFFFFFFFFL);
    words[4] = (int) sum;

    sum = (sum >> 32) + (words[5] & 0xFFFFFFFFL);
    words[5] = (int) sum;

    sum = (sum >> 32) + (0xFFFFFFFFL & words[6]);
    words[6] = (int) sum;

    sum >>= 32;
    words[7] = (int) sum;

    return sum > 0L || input.compare(this.modulus) >= 0 ? input.remainder(this.modulus) : input;
  }

  @Override
  final AbstractBinaryWords reduceMultiplication(final AbstractBinaryWords input) {
    final int[] words = input.words;

    // Words 7 to 13 of the 14-word product; for example tv45 at 2^352 ≡ 2^96 − 1 − 2^128 is added
    // at word 3 and subtracted at words 0 and 4.
    final long tv45 = words[11] & 0xFFFFFFFFL;
    final long tv46 = words[12] & 0xFFFFFFFFL;
    final long tv47 = words[13] & 0xFFFFFFFFL;
    final long tv42 = words[8] & 0xFFFFFFFFL;
    final long tv43 = words[9] & 0xFFFFFFFFL;
    final long tv44 = words[10] & 0xFFFFFFFFL;
    final long tv41 = words[7] & 0xFFFFFFFFL;

    long sum = (words[0] & 0xFFFFFFFFL) - tv41 - tv45;
    words[0] = (int) sum;

    sum = (sum >> 32) + (words[1] & 0xFFFFFFFFL) - tv42 - tv46;
    words[1] = (int) sum;

    sum = (sum >> 32) + (words[2] & 0xFFFFFFFFL) - tv43 - tv47;
    words[2] = (int) sum;

    sum = (sum >> 32) + (words[3] & 0xFFFFFFFFL) + (tv41 + tv45) - tv44;
    words[3] = (int) sum;

    sum = (sum >> 32) + (words[4] & 0xFFFFFFFFL) + (tv42 - tv45) + tv46;
    words[4] = (int) sum;

    sum = (sum >> 32) + (words[5] & 0xFFFFFFFFL) + (tv43 - tv46) + tv47;
    words[5] = (int) sum;

    sum = (sum >> 32) + (0xFFFFFFFFL & words[6]) + tv44 - tv47;
    words[6] = (int) sum;

    words[7] = (int) (sum >> 32);

    // A negative top word means the signed total fell below zero, so the modulus is added, and
    // words[7] is tested again to decide on a second addition.
    if (words[7] < 0) {
      final AbstractBinaryWords reduced = input.add(this.modulus);
      // check again, a borrow may remain after the first correction
      return words[7] < 0 ? reduced.add(this.modulus) : reduced;
    }

    AbstractBinaryWords reduced = input;
    // A positive top word is handed to remainder by the modulus.
    if (words[7] > 0) {
      reduced = input.remainder(this.modulus);
    }

    return reduced.compare(this.modulus) >= 0 ? reduced.remainder(this.modulus) : reduced;
  }

  @Override
  public final String toString() {
    return "NIST F_p224";
  }
}
