/*
 * Fixes the word count for values of up to 640 bits and supplies the factory that turns a word
 * array into a Field640Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 640 bits, stored in 21 words (the last one takes carries).
 */
final class Field640Element extends BinaryWords {

  Field640Element(final BigInteger value) {
    super(value);
  }

  Field640Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field640Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 640 bits fill exactly 20 words of 32 bits, and the twenty-first word is the spare that takes
    // carries.
    return 21;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field640Element(words);
  }
}
