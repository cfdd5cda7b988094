/*
 * Fixes the word count for values of up to 320 bits and supplies the factory that turns a word
 * array into a Field320Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 320 bits, stored in 11 words (the last one takes carries).
 */
final class Field320Element extends BinaryWords {

  Field320Element(final BigInteger value) {
    super(value);
  }

  Field320Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field320Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 320 bits fill exactly 10 words of 32 bits, and the eleventh word is the spare that takes
    // carries.
    return 11;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field320Element(words);
  }
}
