/*
 * Fixes the word count for values of up to 544 bits and supplies the factory that turns a word
 * array into a Field544Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 544 bits, stored in 18 words (the last one takes carries).
 */
final class Field544Element extends BinaryWords {

  Field544Element(final BigInteger value) {
    super(value);
  }

  Field544Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field544Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 544 bits fill exactly 17 words of 32 bits, and the eighteenth word is the spare that takes
    // carries.
    return 18;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field544Element(words);
  }
}
