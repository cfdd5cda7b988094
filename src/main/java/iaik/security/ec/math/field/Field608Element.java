/*
 * Fixes the word count for values of up to 608 bits and supplies the factory that turns a word
 * array into a Field608Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 608 bits, stored in 20 words (the last one takes carries).
 */
final class Field608Element extends BinaryWords {

  Field608Element(final BigInteger value) {
    super(value);
  }

  Field608Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field608Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 608 bits fill exactly 19 words of 32 bits, and the twentieth word is the spare that takes
    // carries.
    return 20;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field608Element(words);
  }
}
