/*
 * Fixes the word count for values of up to 288 bits and supplies the factory that turns a word
 * array into a Field288Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 288 bits, stored in 10 words (the last one takes carries).
 */
final class Field288Element extends BinaryWords {

  Field288Element(final BigInteger value) {
    super(value);
  }

  Field288Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field288Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 288 bits fill exactly 9 words of 32 bits, and the tenth word is the spare that takes
    // carries.
    return 10;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field288Element(words);
  }
}
