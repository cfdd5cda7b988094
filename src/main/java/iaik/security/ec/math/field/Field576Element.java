/*
 * Fixes the word count for values of up to 576 bits and supplies the factory that turns a word
 * array into a Field576Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 576 bits, stored in 19 words (the last one takes carries).
 */
final class Field576Element extends BinaryWords {

  Field576Element(final BigInteger value) {
    super(value);
  }

  Field576Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field576Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 576 bits fill exactly 18 words of 32 bits, and the nineteenth word is the spare that takes
    // carries.
    return 19;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field576Element(words);
  }
}
