/*
 * Reduces values modulo the NIST P-192 prime by folding each 32-bit word at or above 2^192 back
 * into the low six words, using 2^192 ≡ 2^64 + 1 (mod p). The input's word array is changed in
 * place, and a leftover carry or a value not below p is passed to remainder.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Implementation of the field <code>F<sub>p</sub></code> with <code>p</code> = 2<sup>192</sup> - 2<sup>64</sup> - 1 after National Institute of
 * Standards and Technology (NIST).
 */
final class NistP192Field extends AbstractPrimeField {

  private static final BigInteger P = new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF", 16);

  /** subtracted when the reduction leaves a carry word of 2 */
  private final AbstractBinaryWords reductionConstant = modulus.shiftLeftOneOutOfPlace();

  /**
   * Create a new <code>F<sub>p</sub></code> with <code>p</code> = 2<sup>192</sup> - 2<sup>64</sup> - 1.
   */
  NistP192Field() {
    super(P, true);
  }

  @Override
  final AbstractBinaryWords reduce(final AbstractBinaryWords input) {
    final int[] words = input.words;

    // Word 6 weighs 2^192, which equals 2^64 + 1 mod p, so its value is added at word 0 (weight 1)
    // and word 2 (weight 2^64); the input needs at least seven words.
    final long carry = words[6] & 0xFFFFFFFFL;

    // Masking with 0xFFFFFFFFL reads each int as unsigned; every term in this method is added, so
    // the unsigned shift >>> 32 passes the carry on.
    long sum = (words[0] & 0xFFFFFFFFL) + carry;
    words[0] = (int) sum;

    sum = (sum >>> 32) + (words[1] & 0xFFFFFFFFL);
    words[1] = (int) sum;

    sum = (sum >>> 32) + ((words[2] & 0xFFFFFFFFL) + carry);
    words[2] = (int) sum;

    sum = (sum >>> 32) + (words[3] & 0xFFFFFFFFL);
    words[3] = (int) sum;

    sum = (sum >>> 32) + (words[4] & 0xFFFFFFFFL);
    words[4] = (int) sum;

    sum = (sum >>> 32) + (0xFFFFFFFFL & words[5]);
    words[5] = (int) sum;

    sum >>>= 32;
    words[6] = (int) sum;

    return sum > 0L || input.compare(this.modulus) >= 0 ? input.remainder(this.modulus) : input;
  }

  @Override
  final AbstractBinaryWords reduceMultiplication(final AbstractBinaryWords input) {
    final int[] words = input.words;

    // Words 6 to 11 are the high half of a 12-word product, each folded by its weight: c8 at 2^256
    // ≡ 2^128 + 2^64 lands in words 4 and 2.
    final long c11 = words[11] & 0xFFFFFFFFL;
    final long c10 = words[10] & 0xFFFFFFFFL;
    final long c9 = words[9] & 0xFFFFFFFFL;
    final long c8 = words[8] & 0xFFFFFFFFL;
    final long c7 = words[7] & 0xFFFFFFFFL;
    final long c6 = words[6] & 0xFFFFFFFFL;

    long sum = (words[0] & 0xFFFFFFFFL) + c6 + c10;
    words[0] = (int) sum;

    sum = (sum >>> 32) + ((words[1] & 0xFFFFFFFFL) + c7 + c11);
    words[1] = (int) sum;

    sum = (sum >>> 32) + ((words[2] & 0xFFFFFFFFL) + c6 + c8 + c10);
    words[2] = (int) sum;

    sum = (sum >>> 32) + ((words[3] & 0xFFFFFFFFL) + c7 + c9 + c11);
    words[3] = (int) sum;

    sum = (sum >>> 32) + ((words[4] & 0xFFFFFFFFL) + c8 + c10);
    words[4] = (int) sum;

    sum = (sum >>> 32) + ((0xFFFFFFFFL & words[5]) + c9 + c11);
    words[5] = (int) sum;

    words[6] = (int) (sum >>> 32);

    // do potential reduction (only once!)
    final AbstractBinaryWords reduced;
    // Carry words other than 1 and 2, including 0, keep the value and rely on the final
    // comparison.
    switch (words[6]) {
    case 1:
      reduced = input.remainder(this.modulus);
      break;
    case 2:
      reduced = input.remainder(this.reductionConstant);
      break;
    default:
      reduced = input;
      break;
    }

    return reduced.compare(this.modulus) >= 0 ? reduced.remainder(this.modulus) : reduced;
  }

  @Override
  public final String toString() {
    return "NIST F_p192";
  }
}
