/*
 * Fixes the word count for values of up to 352 bits and supplies the factory that turns a word
 * array into a Field352Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 352 bits, stored in 12 words (the last one takes carries).
 */
final class Field352Element extends BinaryWords {

  Field352Element(final BigInteger value) {
    super(value);
  }

  Field352Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field352Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 352 bits fill exactly 11 words of 32 bits, and the twelfth word is the spare that takes
    // carries.
    return 12;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field352Element(words);
  }
}
