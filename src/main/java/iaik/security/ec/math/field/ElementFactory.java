package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Creates the word representations of one size for the prime fields.
 */
interface ElementFactory {

  /**
   * Returns the number of value bits of the representations, a multiple of 32. This is the
   * exponent of the Montgomery factor <code>R</code>.
   *
   * @return the number of bits
   */
  int getBitSize();

  /**
   * Creates a representation of the given non-negative integer.
   *
   * @param value the integer
   * @return the representation
   */
  AbstractBinaryWords fromBigInteger(BigInteger value);

  /**
   * Creates a representation of the given unsigned big endian bytes.
   *
   * @param bigEndianBytes the bytes
   * @return the representation
   */
  AbstractBinaryWords fromBytes(byte[] bigEndianBytes);

  /**
   * Creates a representation holding the given words, least significant first.
   *
   * @param words the words, used as they are
   * @return the representation
   */
  AbstractBinaryWords fromInts(int[] words);

  /**
   * Returns a new representation of one.
   *
   * @return one
   */
  AbstractBinaryWords getOne();

  /**
   * Returns a new representation of zero.
   *
   * @return zero
   */
  AbstractBinaryWords getZero();
}
