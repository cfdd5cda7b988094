/*
 * Fixes the word count for values of up to 384 bits and supplies the factory that turns a word
 * array into a Field384Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 384 bits, stored in 13 words (the last one takes carries).
 */
final class Field384Element extends BinaryWords {

  Field384Element(final BigInteger value) {
    super(value);
  }

  Field384Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field384Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 384 bits fill exactly 12 words of 32 bits, and the thirteenth word is the spare that takes
    // carries.
    return 13;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field384Element(words);
  }
}
