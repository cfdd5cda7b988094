/*
 * Fixes the word count for values of up to 224 bits and supplies the factory that turns a word
 * array into a Field224Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 224 bits, stored in 8 words (the last one takes carries).
 */
final class Field224Element extends BinaryWords {

  Field224Element(final BigInteger value) {
    super(value);
  }

  Field224Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field224Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 224 bits fill exactly 7 words of 32 bits, and the eighth word is the spare that takes
    // carries.
    return 8;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field224Element(words);
  }
}
