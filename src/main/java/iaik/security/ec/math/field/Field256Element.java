/*
 * Fixes the word count for values of up to 256 bits and supplies the factory that turns a word
 * array into a Field256Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 256 bits, stored in 9 words (the last one takes carries).
 */
final class Field256Element extends BinaryWords {

  Field256Element(final BigInteger value) {
    super(value);
  }

  Field256Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field256Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 256 bits fill exactly 8 words of 32 bits, and the ninth word is the spare that takes
    // carries.
    return 9;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field256Element(words);
  }
}
