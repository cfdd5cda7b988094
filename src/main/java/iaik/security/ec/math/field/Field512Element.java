/*
 * Fixes the word count for values of up to 512 bits and supplies the factory that turns a word
 * array into a Field512Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 512 bits, stored in 17 words (the last one takes carries).
 */
final class Field512Element extends BinaryWords {

  Field512Element(final BigInteger value) {
    super(value);
  }

  Field512Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field512Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 512 bits fill exactly 16 words of 32 bits, and the seventeenth word is the spare that takes
    // carries.
    return 17;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field512Element(words);
  }
}
