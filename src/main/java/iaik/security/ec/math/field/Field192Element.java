/*
 * Fixes the word count for values of up to 192 bits and supplies the factory that turns a word
 * array into a Field192Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 192 bits, stored in 7 words (the last one takes carries).
 */
final class Field192Element extends BinaryWords {

  Field192Element(final BigInteger value) {
    super(value);
  }

  Field192Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field192Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 192 bits fill exactly 6 words of 32 bits, and the seventh word is the spare that takes
    // carries.
    return 7;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field192Element(words);
  }
}
