/*
 * Fixes the word count for values of up to 448 bits and supplies the factory that turns a word
 * array into a Field448Element; construction from integers, bytes or words is left to BinaryWords.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An integer of up to 448 bits, stored in 15 words (the last one takes carries).
 */
final class Field448Element extends BinaryWords {

  Field448Element(final BigInteger value) {
    super(value);
  }

  Field448Element(final byte[] bigEndianBytes) {
    super(bigEndianBytes);
  }

  Field448Element(final int[] words) {
    super(words);
  }

  @Override
  public int computeWordCount() {
    // 448 bits fill exactly 14 words of 32 bits, and the fifteenth word is the spare that takes
    // carries.
    return 15;
  }

  @Override
  BinaryWords create(final int[] words) {
    // Lets BinaryWords code that builds a result from a word array get back this subclass with its
    // word count.
    return new Field448Element(words);
  }
}
