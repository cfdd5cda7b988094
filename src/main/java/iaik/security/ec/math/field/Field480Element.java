/*
 * Fixes the word count for values of up to 480 bits and supplies the factory that turns a word
 * array into a Field480Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 480 bits, stored in 16 words (the last one takes carries).
 */
final class Field480Element extends BinaryWords {

  Field480Element(final BigInteger value) {
    super(value);
  }

  Field480Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field480Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 480 bits fill exactly 15 words of 32 bits, and the sixteenth word is the spare that takes
    // carries.
    return 16;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field480Element(words);
  }
}
