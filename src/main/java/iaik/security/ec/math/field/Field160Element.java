/*
 * Fixes the word count for values of up to 160 bits and supplies the factory that turns a word
 * array into a Field160Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 160 bits, stored in 6 words (the last one takes carries).
 */
final class Field160Element extends BinaryWords {

  Field160Element(final BigInteger value) {
    super(value);
  }

  Field160Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field160Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 160 bits fill exactly 5 words of 32 bits, and the sixth word is the spare that takes
    // carries.
    return 6;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field160Element(words);
  }
}
