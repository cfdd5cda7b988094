package iaik.security.ec.math.field;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Common base for binary polynomials stored as arrays of 32-bit words.
 * The least significant word resides at index 0.
 */
abstract class AbstractBinaryWords
  implements Comparable
{


/**
 * Mask selecting the bit position within a word.
 */
static final int indexMask = BitConstants.MASKS[5];
/**
 * Mask selecting the lowest byte.
 */
static final int byteMask = BitConstants.MASKS[8];

/**
 * The words of the polynomial, least significant word first.
 */
int []     words;
/**
 * Indicates that this representation has been reduced.
 *
 * @see #clearReduced()
 */
boolean    reduced;
/**
 * The number of words of this representation.
 */
private final int wordCount = computeWordCount();


/**
 * @param i  a bit count.
 * @return   the number of 32-bit words needed to hold the given number of bits.
 */
static int wordsFor(int i)
{
	// Rounds up to whole words; for example, 32 bits gives 1, 33 bits gives (33 + 31) >>> 5 = 2,
	// and 0 gives 0.
	return ((i + 31) >>> 5);
} //wordsFor()


abstract public AbstractBinaryWords add(AbstractBinaryWords aap);


public boolean isReduced()
{
	return reduced;
} //isReduced()


/**
 * Converts a big endian byte array into a little endian word array of this representation's
 * length. Leading zero bytes are skipped.
 *
 * @param bytes the big endian bytes, may be <code>null</code>.
 * @return the words.
 */
final int[] toWords(byte[] bytes)
{
	// The length is fixed by wordCount, so input with more significant bytes than wordCount * 4
	// does not fit; null or empty input yields all zeros.
	int[] result = new int[wordCount];
	if (bytes != null && bytes.length != 0) {
		int wordIndex = 0;
		int start;
		// Skipping leading zero bytes keeps them from counting toward the word capacity.
		for (start = 0; start < bytes.length && bytes[start] == 0; start++) {}
		int pos = bytes.length - 1;
		// Packs four bytes per word, starting from the last (least significant) byte. For example,
		// {00,01,02,03,04,05} gives word 0 = 0x02030405 and word 1 = 0x01.
		while (pos >= start) {
			// Masking stops the signed byte from sign-extending into the upper bits of the word.
			int word = bytes[pos] & byteMask;
			pos--;
			if (pos < start) {
				result[wordIndex] = word;
				return result;
			}
			word |= (bytes[pos] & byteMask) << 8;
			pos--;
			if (pos < start) {
				result[wordIndex] = word;
				return result;
			}
			word |= (bytes[pos] & byteMask) << 16;
			pos--;
			if (pos < start) {
				result[wordIndex] = word;
				return result;
			}
			result[wordIndex] = word | (bytes[pos] & byteMask) << 24;
			wordIndex++;
			pos--;
		}
	}
	return result;
} //toWords()


abstract public AbstractBinaryWords shiftLeft(int bits);


abstract public AbstractBinaryWords multiply(AbstractBinaryWords aap);


abstract public AbstractBinaryWords multiplyElement(AbstractBinaryWords alBits);


/**
 * Clears the <i>reduced</i> flag.
 */
public void clearReduced()
{
	reduced = false;
} //clearReduced()


/**
 * Sets the most significant word to zero.
 *
 * @return self access.
 */
final AbstractBinaryWords clearTopWord()
{
	words[wordCount - 1] = 0;
	return this;
} //clearTopWord()


abstract public AbstractBinaryWords subtract(AbstractBinaryWords aap);


final boolean testBit(int index)
{
	return getBit(index) != 0;
} //testBit()


@Override
public Object clone()
{
	return copy();
} //clone()


@Override
public int compareTo(Object other)
{
	return compareWith((AbstractBinaryWords) other);
} //compareTo()


/**
 * @param index the bit index.
 * @return the value (0 or 1) of the bit at the given index.
 */
final int getBit(int index)
{
	return words[index >>> 5] >>> (index & indexMask) & 1;
} //getBit()


abstract public AbstractBinaryWords shiftRight(int bits);


abstract public AbstractBinaryWords remainder(AbstractBinaryWords divisor);


@Override
abstract public boolean equals(Object other);


public abstract int computeWordCount();


abstract public int compareWith(AbstractBinaryWords aap);


abstract public boolean isOne();


public abstract int getWord(int i);


abstract public boolean isZero();


@Override
public final int hashCode()
{
	// Hashes only the value words: reduced products keep stale words above them.
	return Arrays.hashCode (Arrays.copyOf(words, wordCount));
}   //hashCode()


final boolean isEven()
{
	// Bit 0 is the constant coefficient.
	return (words[0] & 1) == 0;
} //isEven()


/**
 * Converts the words to a big endian byte array of the given length. Bytes beyond the given
 * length are dropped.
 *
 * @param length the length of the resulting array.
 * @return the big endian byte representation.
 */
public final byte[] toByteArray(int length)
{
	byte[] result = new byte[length];
	int wordIndex = 0;
	boolean done = false;
	do {
		for (int j = 0; j < 4; j++) {
			int byteIndex = wordIndex << 2;
			// Stops once either the requested length or the words run out. Higher bytes beyond
			// length are dropped, and a longer length leaves leading zero bytes. For example,
			// {0x11223344} with length 2 gives {0x33, 0x44}.
			if (byteIndex + j < length && wordIndex < wordCount) {
				result[length - 1 - byteIndex - j] = (byte) (words[wordIndex] >>> (j << 3) & byteMask);
			} else {
				done = true;
			}
		}
		wordIndex++;
	} while (!done);
	return result;
} //toByteArray()


final boolean isOdd()
{
	return (words[0] & 1) == 1;
} //isOdd()


abstract public AbstractBinaryWords square();


abstract public AbstractBinaryWords squareOutOfPlace();


final BigInteger toBigInteger()
{
	// Signum 1 keeps a set top bit from being read as a negative value.
	return new BigInteger(1, toByteArray(words.length << 2));
}   //toBigInteger()


abstract public AbstractBinaryWords copy();


/**
 * Set by {@link #subtract} and {@link #subtractOutOfPlace} when the difference is negative.
 */
boolean negative;


final boolean isNegative()
{
	return negative;
} //isNegative()


final void clearNegativeFlag()
{
	negative = false;
} //clearNegativeFlag()


abstract public int compare(AbstractBinaryWords aap);


abstract public AbstractBinaryWords addOutOfPlace(AbstractBinaryWords aap);


abstract public AbstractBinaryWords subtractOutOfPlace(AbstractBinaryWords aap);


abstract public AbstractBinaryWords multiplyOutOfPlace(AbstractBinaryWords aap);


abstract public AbstractBinaryWords shiftLeftOne();


abstract public AbstractBinaryWords shiftRightOne();


abstract public AbstractBinaryWords shiftLeftWord();


abstract public AbstractBinaryWords shiftRightWord();


abstract public AbstractBinaryWords shiftLeftOneOutOfPlace();


abstract public AbstractBinaryWords shiftLeftOutOfPlace(int bits);


abstract public AbstractBinaryWords shiftLeftExtended(int bits);


abstract public AbstractBinaryWords reduceAdd(AbstractBinaryWords product);


abstract public AbstractBinaryWords reduceAddSingle(AbstractBinaryWords value);


/**
 * Returns the hexadecimal representation of the words, most significant first, with leading
 * zero words omitted.
 *
 * @return this element as a string in hex.
 */
@Override
public final String toString()
{
	StringBuilder str = new StringBuilder(wordCount << 3);
	boolean leading = true;
	for (int i = wordCount - 1; i >= 0; i--) {
		// Word 0 is always printed, so a zero value gives "00000000". Every printed word is padded
		// to eight digits, so {0x5, 0x1} gives "0000000100000005".
		if (leading && i > 0) {
			if (words[i] == 0) {
				continue;
			}
			leading = false;
		}
		str.append(String.format("%08x", Integer.valueOf(words[i])));
	}
	return str.toString();
} //toString()

}//class AbstractBinaryWords
