/*
 * Fixes the word count for values of up to 416 bits and supplies the factory that turns a word
 * array into a Field416Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 416 bits, stored in 14 words (the last one takes carries).
 */
final class Field416Element extends BinaryWords {

  Field416Element(final BigInteger value) {
    super(value);
  }

  Field416Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field416Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 416 bits fill exactly 13 words of 32 bits, and the fourteenth word is the spare that takes
    // carries.
    return 14;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field416Element(words);
  }
}
