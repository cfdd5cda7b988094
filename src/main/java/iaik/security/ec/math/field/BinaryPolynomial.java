/*
 * Implements arithmetic on polynomials over GF(2) packed into long words. It covers construction
 * from bit indices, bytes, BigInteger or word arrays, XOR addition, shifts, table-driven squaring,
 * multiplication through pluggable strategies, gcd, deinterleaving and an irreducibility test.
 * Static helpers work on raw long[] arrays; the instance methods wrap them and store whatever
 * array the helper returns back into words. Many helpers change their argument or return it
 * unchanged, so an element can share its array with a caller or with another element, and callers
 * copy() before any in-place step that must not leak. Multiplication takes data from
 * precomputeForMultiplying or precomputeForSquaring, whose strategies are fixed at class load by
 * the optimization level.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;
import iaik.utils.CryptoUtils;
import iaik.utils.InternalErrorException;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Polynomial over GF(2) stored in 64-bit words, lowest word first: bit j of words[i] is the
 * coefficient of x^(64*i + j). Arrays may carry high zero words, which degree, equality and
 * hashing ignore. The long[] constructor keeps the caller's array unless there are high zero words
 * to trim, and many operations change this.words in place.
 */
final class BinaryPolynomial implements PolynomialOperand
{
	/**
	 * Used only in bytesToWords to mask the byte count; a non-zero result means the input is not a
	 * whole number of words and must be padded.
	 */
	private static final int byteMask = BitConstants.MASKS[3];
	/**
	 * Together with k >>> 6 it splits a bit index k into the word that holds it and the bit
	 * position inside that word.
	 */
	static final int bitIndexMask = BitConstants.MASKS[6];
	/**
	 * Long form of the bit-position mask, used where an index is masked as a long.
	 */
	static final long bitIndexMaskLong = BitConstants.lowMasks[6];
	/**
	 * Masks one byte out of a shifted word or a sign-extended byte; used in bytesToWords,
	 * squareWords and toBytes.
	 */
	static final long byteMaskLong = BitConstants.lowMasks[8];
	/**
	 * Shared zero-length array returned for zero results; having no elements, it cannot be changed
	 * through any element that holds it.
	 */
	private static final long[] EMPTY = new long[0];
	/**
	 * 256-entry table indexed by one byte of the input; squareWords reads it for the lowest byte
	 * of each 32-bit half of a word.
	 */
	private static final long[] evenBitSpread = { 0x0L, 0x1L, 0x4L, 0x5L, 0x10L,
			0x11L, 0x14L, 0x15L, 0x40L, 0x41L, 0x44L, 0x45L, 0x50L, 0x51L,
			0x54L, 0x55L, 0x100L, 0x101L, 0x104L, 0x105L, 0x110L, 0x111L,
			0x114L, 0x115L, 0x140L, 0x141L, 0x144L, 0x145L, 0x150L, 0x151L,
			0x154L, 0x155L, 0x400L, 0x401L, 0x404L, 0x405L, 0x410L, 0x411L,
			0x414L, 0x415L, 0x440L, 0x441L, 0x444L, 0x445L, 0x450L, 0x451L,
			0x454L, 0x455L, 0x500L, 0x501L, 0x504L, 0x505L, 0x510L, 0x511L,
			0x514L, 0x515L, 0x540L, 0x541L, 0x544L, 0x545L, 0x550L, 0x551L,
			0x554L, 0x555L, 0x1000L, 0x1001L, 0x1004L, 0x1005L, 0x1010L, 0x1011L,
			0x1014L, 0x1015L, 0x1040L, 0x1041L, 0x1044L, 0x1045L, 0x1050L,
			0x1051L, 0x1054L, 0x1055L, 0x1100L, 0x1101L, 0x1104L, 0x1105L,
			0x1110L, 0x1111L, 0x1114L, 0x1115L, 0x1140L, 0x1141L, 0x1144L,
			0x1145L, 0x1150L, 0x1151L, 0x1154L, 0x1155L, 0x1400L, 0x1401L,
			0x1404L, 0x1405L, 0x1410L, 0x1411L, 0x1414L, 0x1415L, 0x1440L,
			0x1441L, 0x1444L, 0x1445L, 0x1450L, 0x1451L, 0x1454L, 0x1455L,
			0x1500L, 0x1501L, 0x1504L, 0x1505L, 0x1510L, 0x1511L, 0x1514L,
			0x1515L, 0x1540L, 0x1541L, 0x1544L, 0x1545L, 0x1550L, 0x1551L,
			0x1554L, 0x1555L, 0x4000L, 0x4001L, 0x4004L, 0x4005L, 0x4010L,
			0x4011L, 0x4014L, 0x4015L, 0x4040L, 0x4041L, 0x4044L, 0x4045L,
			0x4050L, 0x4051L, 0x4054L, 0x4055L, 0x4100L, 0x4101L, 0x4104L,
			0x4105L, 0x4110L, 0x4111L, 0x4114L, 0x4115L, 0x4140L, 0x4141L,
			0x4144L, 0x4145L, 0x4150L, 0x4151L, 0x4154L, 0x4155L, 0x4400L,
			0x4401L, 0x4404L, 0x4405L, 0x4410L, 0x4411L, 0x4414L, 0x4415L,
			0x4440L, 0x4441L, 0x4444L, 0x4445L, 0x4450L, 0x4451L, 0x4454L,
			0x4455L, 0x4500L, 0x4501L, 0x4504L, 0x4505L, 0x4510L, 0x4511L,
			0x4514L, 0x4515L, 0x4540L, 0x4541L, 0x4544L, 0x4545L, 0x4550L,
			0x4551L, 0x4554L, 0x4555L, 0x5000L, 0x5001L, 0x5004L, 0x5005L,
			0x5010L, 0x5011L, 0x5014L, 0x5015L, 0x5040L, 0x5041L, 0x5044L,
			0x5045L, 0x5050L, 0x5051L, 0x5054L, 0x5055L, 0x5100L, 0x5101L,
			0x5104L, 0x5105L, 0x5110L, 0x5111L, 0x5114L, 0x5115L, 0x5140L,
			0x5141L, 0x5144L, 0x5145L, 0x5150L, 0x5151L, 0x5154L, 0x5155L,
			0x5400L, 0x5401L, 0x5404L, 0x5405L, 0x5410L, 0x5411L, 0x5414L,
			0x5415L, 0x5440L, 0x5441L, 0x5444L, 0x5445L, 0x5450L, 0x5451L,
			0x5454L, 0x5455L, 0x5500L, 0x5501L, 0x5504L, 0x5505L, 0x5510L,
			0x5511L, 0x5514L, 0x5515L, 0x5540L, 0x5541L, 0x5544L, 0x5545L,
			0x5550L, 0x5551L, 0x5554L, 0x5555L };
	/**
	 * 256-entry table indexed by one byte; squareWords reads it for the other three bytes of each
	 * 32-bit half, shifting the entry left by 0, 16 or 32.
	 */
	private static final long[] oddBitSpread = { 0x0L, 0x10000L, 0x40000L,
			0x50000L, 0x100000L, 0x110000L, 0x140000L, 0x150000L, 0x400000L,
			0x410000L, 0x440000L, 0x450000L, 0x500000L, 0x510000L, 0x540000L,
			0x550000L, 0x1000000L, 0x1010000L, 0x1040000L, 0x1050000L,
			0x1100000L, 0x1110000L, 0x1140000L, 0x1150000L, 0x1400000L,
			0x1410000L, 0x1440000L, 0x1450000L, 0x1500000L, 0x1510000L,
			0x1540000L, 0x1550000L, 0x4000000L, 0x4010000L, 0x4040000L,
			0x4050000L, 0x4100000L, 0x4110000L, 0x4140000L, 0x4150000L,
			0x4400000L, 0x4410000L, 0x4440000L, 0x4450000L, 0x4500000L,
			0x4510000L, 0x4540000L, 0x4550000L, 0x5000000L, 0x5010000L,
			0x5040000L, 0x5050000L, 0x5100000L, 0x5110000L, 0x5140000L,
			0x5150000L, 0x5400000L, 0x5410000L, 0x5440000L, 0x5450000L,
			0x5500000L, 0x5510000L, 0x5540000L, 0x5550000L, 0x10000000L,
			0x10010000L, 0x10040000L, 0x10050000L, 0x10100000L, 0x10110000L,
			0x10140000L, 0x10150000L, 0x10400000L, 0x10410000L, 0x10440000L,
			0x10450000L, 0x10500000L, 0x10510000L, 0x10540000L, 0x10550000L,
			0x11000000L, 0x11010000L, 0x11040000L, 0x11050000L, 0x11100000L,
			0x11110000L, 0x11140000L, 0x11150000L, 0x11400000L, 0x11410000L,
			0x11440000L, 0x11450000L, 0x11500000L, 0x11510000L, 0x11540000L,
			0x11550000L, 0x14000000L, 0x14010000L, 0x14040000L, 0x14050000L,
			0x14100000L, 0x14110000L, 0x14140000L, 0x14150000L, 0x14400000L,
			0x14410000L, 0x14440000L, 0x14450000L, 0x14500000L, 0x14510000L,
			0x14540000L, 0x14550000L, 0x15000000L, 0x15010000L, 0x15040000L,
			0x15050000L, 0x15100000L, 0x15110000L, 0x15140000L, 0x15150000L,
			0x15400000L, 0x15410000L, 0x15440000L, 0x15450000L, 0x15500000L,
			0x15510000L, 0x15540000L, 0x15550000L, 0x40000000L, 0x40010000L,
			0x40040000L, 0x40050000L, 0x40100000L, 0x40110000L, 0x40140000L,
			0x40150000L, 0x40400000L, 0x40410000L, 0x40440000L, 0x40450000L,
			0x40500000L, 0x40510000L, 0x40540000L, 0x40550000L, 0x41000000L,
			0x41010000L, 0x41040000L, 0x41050000L, 0x41100000L, 0x41110000L,
			0x41140000L, 0x41150000L, 0x41400000L, 0x41410000L, 0x41440000L,
			0x41450000L, 0x41500000L, 0x41510000L, 0x41540000L, 0x41550000L,
			0x44000000L, 0x44010000L, 0x44040000L, 0x44050000L, 0x44100000L,
			0x44110000L, 0x44140000L, 0x44150000L, 0x44400000L, 0x44410000L,
			0x44440000L, 0x44450000L, 0x44500000L, 0x44510000L, 0x44540000L,
			0x44550000L, 0x45000000L, 0x45010000L, 0x45040000L, 0x45050000L,
			0x45100000L, 0x45110000L, 0x45140000L, 0x45150000L, 0x45400000L,
			0x45410000L, 0x45440000L, 0x45450000L, 0x45500000L, 0x45510000L,
			0x45540000L, 0x45550000L, 0x50000000L, 0x50010000L, 0x50040000L,
			0x50050000L, 0x50100000L, 0x50110000L, 0x50140000L, 0x50150000L,
			0x50400000L, 0x50410000L, 0x50440000L, 0x50450000L, 0x50500000L,
			0x50510000L, 0x50540000L, 0x50550000L, 0x51000000L, 0x51010000L,
			0x51040000L, 0x51050000L, 0x51100000L, 0x51110000L, 0x51140000L,
			0x51150000L, 0x51400000L, 0x51410000L, 0x51440000L, 0x51450000L,
			0x51500000L, 0x51510000L, 0x51540000L, 0x51550000L, 0x54000000L,
			0x54010000L, 0x54040000L, 0x54050000L, 0x54100000L, 0x54110000L,
			0x54140000L, 0x54150000L, 0x54400000L, 0x54410000L, 0x54440000L,
			0x54450000L, 0x54500000L, 0x54510000L, 0x54540000L, 0x54550000L,
			0x55000000L, 0x55010000L, 0x55040000L, 0x55050000L, 0x55100000L,
			0x55110000L, 0x55140000L, 0x55150000L, 0x55400000L, 0x55410000L,
			0x55440000L, 0x55450000L, 0x55500000L, 0x55510000L, 0x55540000L,
			0x55550000L };
	/**
	 * Strategy for general multiplication and for precomputeForMultiplying; unlike sqrStrategy it
	 * is not final.
	 */
	static MultiplyStrategy mulStrategy;
	/**
	 * Strategy used by precomputeForSquaring to build data for a fixed operand.
	 */
	static final MultiplyStrategy sqrStrategy;

	/**
	 * multiplyInto tells the two strategies apart only by table size. If both report the same
	 * size, data from precomputeForSquaring is multiplied with mulStrategy.
	 */
	static
	{
		// Holds the squaring strategy until after the switch, so the final field sqrStrategy is
		// assigned exactly once.
		AbstractMultiplierData strategy;
		// The memory-saving levels give general multiplication a window builder constructed with 2
		// and squaring the factory strategy; every other level swaps the roles and constructs the
		// window builder with 8.
		switch (ECCelerate.getOptimizationLevel())
		{
			case LIMITED_MEMORY:
			case MEMORY:
				mulStrategy = new WindowTableBuilder(2);
				strategy = StrategyFactory.create();
				break;
			default:
				mulStrategy = StrategyFactory.create();
				strategy = new WindowTableBuilder(8);
				break;
		}
		sqrStrategy = strategy;
	}

	/**
	 * May be empty, which counts as zero.
	 */
	long[] words;

	/**
	 * Starts from a fresh empty array, which counts as zero; it is not the shared EMPTY.
	 */
	public BinaryPolynomial()
	{
		words = new long[0];
	}


	/**
	 * Builds x^bit; a negative bit gives the shared empty array, so the result is zero.
	 */
	public BinaryPolynomial(final int bit)
	{
		this.words = monomialWords(bit);
	}

	/**
	 * A null value throws NullPointerException at the signum call.
	 */
	public BinaryPolynomial(final BigInteger value)
	{
		// The sign is dropped, so a negative value gives the polynomial of its magnitude.
		BigInteger ctorVal = value.signum() < 0 ? value.negate() : value;
		// Zero gets one word, and a bit length that is a multiple of 64 gets a spare zero word:
		// bitLength 64 and bitLength 65 (2^64) both give 2 words.
		final int len = (ctorVal.bitLength() >>> 6) + 1;
		this.words = new long[len];
		for (int i = 0; i < len; i++)
		{
			// longValue yields the low 64 bits as a signed long, so a chunk with its top bit set
			// is stored as raw bits and nothing is lost.
			this.words[i] = ctorVal.longValue();
			ctorVal = ctorVal.shiftRight(Long.SIZE);
		}
	}

	/**
	 * A null or empty array yields an empty word array, which is zero.
	 */
	public BinaryPolynomial(final byte[] value)
	{
		// Bytes are big-endian: the last byte holds the terms x^0 to x^7.
		this(bytesToWords(value));
	}

	/**
	 * The degree lets the constructor trim high zero words; an array whose top word is non-zero is
	 * kept as is and stays shared with the caller.
	 */
	public BinaryPolynomial(final long[] value)
	{
		this(value, degreeOf(value));
	}

	/**
	 * deg must be at least the true degree of words2, or non-zero words above it are cut off.
	 */
	BinaryPolynomial(long[] words2, final int deg)
	{
		// This only shrinks the array and keeps the caller's array when no trimming is needed. For
		// deg = -1 the unsigned shift gives a huge length, so an all-zero array keeps its length.
		this.words = resizeWords(words2, (deg >>> 6) + 1);
	}

	/**
	 * Finds the highest non-zero word at or below the one holding bit k. A negative k makes k >>>
	 * 6 huge, so min caps it at the top word and the whole array is scanned.
	 */
	static int degreeUpTo(final long[] words2, final int k)
	{
		if (words2.length == 0)
		{
			return -1;
		}
		else
		{
			// Words above the one holding bit k are never read, but bits above k inside that word
			// still count. So the result may exceed k: k = 70 reads words[0..1] and can return up
			// to 127.
			int i = Math.min(k >>> 6, words2.length - 1);
			while (i > 0 && words2[i] == 0)
			{
				i -= 1;
			}
			// If every scanned word is zero, i ends at 0 and the formula gives 64 - 64 - 1 = -1.
			return ((i + 1) << 6) - Long.numberOfLeadingZeros(words2[i]) - 1;
		}
	}

	public static BinaryPolynomial fromBitIndices(final int[] bits)
	{
		if (bits == null || bits.length == 0)
		{
			return zero();
		}
		else
		{
			// bits[0] must be the largest index, because the array is sized from it and a larger
			// later index throws ArrayIndexOutOfBoundsException. Repeated indices just set the
			// same bit again.
			final int deg = bits[0];
			final long[] words2 = new long[(deg >>> 6) + 1];
			for (final int k : bits)
			{
				// Only the bit position inside the word; k >>> 6 on the next line picks the word.
				final int m = k & (int) BinaryPolynomial.bitIndexMaskLong;
				words2[k >>> 6] |= 1L << m;
			}
			// deg only fixes the length, which already matches the array, so no trimming happens.
			return new BinaryPolynomial(words2, deg);
		}
	}

	/**
	 * Reads big-endian bytes into words stored lowest word first.
	 */
	private static long[] bytesToWords(final byte[] bytes)
	{
		if (bytes == null || bytes.length == 0)
		{
			return new long[0];
		}
		else
		{
			final int ctorByteMask = bytes.length & BinaryPolynomial.byteMask;
			byte[] ctorBytes = bytes;
			int wordLen = bytes.length >>> 3;
			// Short input is padded with leading zero bytes to a multiple of 8. For example, 9
			// bytes become 16 with 7 zeros in front, and the value is unchanged.
			if (ctorByteMask != 0)
			{
				wordLen += 1;
				ctorBytes = new byte[wordLen << 3];
				System.arraycopy(bytes, 0, ctorBytes, 8 - ctorByteMask,
						bytes.length);
			}
			final long[] workingWords = new long[wordLen];
			// k is the running byte index into the padded array.
			int k = 0;
			// The first 8 bytes are the most significant, so they fill the highest word and j
			// counts down to 0.
			int j = wordLen - 1;
			// Each pass consumes eight bytes, k advancing by eight; the padded length guarantees a
			// full group every time.
			while (k < wordLen << 3)
			{
				final int i1 = k++;
				final int i2 = k++;
				final int i3 = k++;
				final int i4 = k++;
				final int i5 = k++;
				final int i6 = k++;
				final int i7 = k++;
				// Example: bytes 01 02 03 04 05 06 07 08 give the word 0x0102030405060708.
				workingWords[j--] =
						((ctorBytes[i1] & BinaryPolynomial.byteMaskLong) << 56)
								| ((ctorBytes[i2] & BinaryPolynomial.byteMaskLong) << 48)
								| ((ctorBytes[i3] & BinaryPolynomial.byteMaskLong) << 40)
								| ((ctorBytes[i4] & BinaryPolynomial.byteMaskLong) << 32)
								| ((ctorBytes[i5] & BinaryPolynomial.byteMaskLong) << 24)
								| ((ctorBytes[i6] & BinaryPolynomial.byteMaskLong) << 16)
								| ((ctorBytes[i7] & BinaryPolynomial.byteMaskLong) << 8)
								| (ctorBytes[k++] & BinaryPolynomial.byteMaskLong);
			}
			return workingWords;
		}
	}

	/**
	 * Returns a possibly new array; deg must be the current degree of words2, since it decides
	 * whether growth is needed.
	 */
	static long[] shiftLeftGrow(final long[] words2, final int deg,
			final int k)
	{
		// A non-positive k leaves the value unchanged; it is never a right shift.
		if (k <= 0)
		{
			return words2;
		}
		else
		{
			// The array grows only when degree deg + k needs more words, since shiftLeftWords
			// keeps the length and would drop the top bits. Otherwise the given array is shifted
			// in place.
			final int reqLen = ((deg + k) >>> 6) + 1;
			long[] workingWords;
			// Example: deg 60 and k 10 give degree 70, which needs 2 words, so a one-word array is
			// copied into two words before shifting.
			if (reqLen > words2.length)
			{
				workingWords = new long[reqLen];
				System.arraycopy(words2, 0, workingWords, 0, words2.length);
			}
			else
			{
				workingWords = words2;
			}
			return shiftLeftWords(workingWords, k);
		}
	}

	/**
	 * Collects every second coefficient: with even, bit 2i of the input becomes bit i of the
	 * result, otherwise bit 2i + 1 does. deg must be the degree of words2, since it bounds how
	 * many words are read.
	 */
	static long[] deinterleaveBits(final long[] words2, final int deg,
			final boolean even)
	{
		if (deg < 0)
		{
			return EMPTY;
		}
		else if (deg == 0)
		{
			// Degree 0 means the constant 1, whose only bit sits at even position 0.
			if (even)
			{
				return new long[] { 1 };
			}
			else
			{
				return EMPTY;
			}
		}
		else
		{
			// Masking each byte with 0x55 or 0xAA keeps the even or the odd positions.
			// decodeSpreadNibble packs those four bits into a nibble, so each input word yields 32
			// result bits.
			final int spreadMask = even ? 0x55 : 0xAA;
			// Number of input words that can hold set bits, taken from deg so high zero words are
			// skipped.
			final int wordLen = (deg >>> 6) + 1;
			// The result has a spare word, which the constructor in deinterleave trims.
			final int maxIdx = (wordLen >>> 1) + 1;
			final long[] result = new long[maxIdx];
			int i = 0;
			int j = 0;
			// Two input words fill one result word: the first goes into the low 32 bits, the
			// second into the high 32 bits. A lone last word is handled after the loop.
			while (i < wordLen - 1)
			{
				// Masking with spreadMask leaves only eight bits of the shifted int, all on even
				// or all on odd positions, so every call sees a pattern decodeSpreadNibble
				// accepts.
				result[j] = (decodeSpreadNibble(spreadMask & (int) words2[i])
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 8)) << 4)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 16)) << 8)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 24)) << 12)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 32)) << 16)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 40)) << 20)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 48)) << 24))
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i++] >>> 56)) << 28);
				// The second word's 32 result bits are OR-ed in from bit 32 up; after this
				// statement i has advanced by 2 and j by 1.
				result[j++] |= ((decodeSpreadNibble(spreadMask
						& (int) words2[i])
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 8)) << 4)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 16)) << 8)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 24)) << 12)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 32)) << 16)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 40)) << 20)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 48)) << 24))
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i++] >>> 56)) << 28)) << 32;
			}
			// An odd number of input words leaves one word that fills only the low half of
			// result[j]. For deg 130 (three words) the loop fills result[0] and this step fills
			// result[1]; for deg 200 (four words) the loop fills result[0] and result[1] and
			// result[2] stays zero.
			if (i < wordLen)
			{
				result[j] = (decodeSpreadNibble(spreadMask
						& (int) words2[i])
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 8)) << 4)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 16)) << 8)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 24)) << 12)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 32)) << 16)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 40)) << 20)
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i] >>> 48)) << 24))
						| (decodeSpreadNibble(spreadMask
								& (int) (words2[i++] >>> 56)) << 28);
			}
			return result;
		}
	}

	/**
	 * XORs two arrays of 64 bit words and stores the result either into one of
	 * the operands or a newly created result word array. The result word array
	 * has always the size of the larger operand.
	 *
	 * @param words1 The first operand.
	 * @param words2 The second operand.
	 * @param keep If {@code true} and the second operand has more words, both
	 *          operands are kept and a new result array is returned. Else the
	 *          larger operand is overwritten and returned.
	 * @return The result.
	 */
	static long[] xorWords(final long[] words1, final long[] words2,
			final boolean keep)
	{
		final int len1 = words1.length;
		final int len2 = words2.length;
		// When the first operand is at least as long, it is always overwritten, whatever keep
		// says.
		if (len1 >= len2)
		{
			for (int i = 0; i < len2; i++)
			{
				words1[i] ^= words2[i];
			}
			return words1;
		}
		else if (keep)
		{
			// The copy keeps both inputs intact; only the shorter words1 is XORed into it.
			final long[] workingWords = new long[len2];
			System.arraycopy(words2, 0, workingWords, 0, len2);
			for (int i = 0; i < len1; i++)
			{
				workingWords[i] ^= words1[i];
			}
			return workingWords;
		}
		else
		{
			// words2 is overwritten and returned, so the caller's second array now holds the sum.
			for (int i = 0; i < len1; i++)
			{
				words2[i] ^= words1[i];
			}
			return words2;
		}
	}

	/**
	 * Returns -1 for an empty or all-zero array; {0, 1} gives 64.
	 */
	static int degreeOf(final long[] words2)
	{
		int i = words2.length;
		if (i == 0)
		{
			return -1;
		}
		else
		{
			do
			{
				// Walks down from the top word; the first non-zero one fixes the degree as its
				// index times 64 plus the position of its highest set bit.
				if (words2[--i] != 0)
				{
					// Example: i = 2 with top word 0x8 gives 192 - 60 - 1 = 131.
					return (((i + 1) << 6) - Long.numberOfLeadingZeros(words2[i]) - 1);
				}
			}
			while (i > 0);
			return -1;
		}
	}

	/**
	 * Tests the given polynomial for irreducibility by checking that
	 * gcd(x^(2^i) + x, p) is one for the rounds up to half its degree.
	 *
	 * @param p the polynomial to test
	 * @return whether the test passed
	 */
	public static boolean isIrreducible(final BinaryPolynomial p)
	{
		final int m = p.degree();
		if (m < 0)
		{
			// Zero is not irreducible.
			return false;
		}
		else
		{
			// Rounds run only up to half the degree, since a reducible p has a factor of degree at
			// most m/2; for m = 7, rounds 1 to 3 run.
			final int m1 = m >>> 1;
			// The copy keeps p intact, because flipBit changes the element in place. m2 is the
			// degree of p without its leading term and is passed to the reducer. m2 <= 0 means p
			// has no terms between x^m and the constant, and the test then fails.
			final int m2 = p.copy().flipBit(m).degreeBelow(m - 1);
			if (m2 <= 0)
			{
				return false;
			}
			else
			{
				// Starts from x. Each round squares and reduces mod p, so after round i tempX is
				// x^(2^i) mod p.
				BinaryPolynomial tempX = new BinaryPolynomial(1);
				for (int i = 1; i <= m1; i++)
				{
					// The reducer receives p's words and the degrees m and m2, and its result
					// replaces tempX for the next round.
					tempX = BinaryFieldReducer.reduce(tempX.squareInPlace(),
							p.words, m, m2);
					// tempX is copied because it must go into the next squaring without the added
					// x.
					final BinaryPolynomial copy = tempX.copy();
					// A common factor of x^(2^i) + x and p means p has a factor whose degree
					// divides i, so p is reducible.
					if (!copy.flipBit(1).gcd(p).isOne())
					{
						return false;
					}
				}
				return true;
			}
		}
	}

	/**
	 * A negative k changes nothing. A k beyond the array grows it, so the caller must use the
	 * returned array.
	 */
	static long[] flipBitInWords(long[] words2, final int k)
	{
		if (k < 0)
		{
			return words2;
		}
		else
		{
			final int m = k >>> 6;
			final int n = k & BinaryPolynomial.bitIndexMask;
			if (m >= words2.length)
			{
				// Grows to exactly m + 1 words: k = 130 on a one-word array gives three words with
				// bit 2 of words[2] set.
				final long[] tempWords = new long[m + 1];
				System.arraycopy(words2, 0, tempWords, 0, words2.length);
				words2 = tempWords;
			}
			words2[m] ^= (1L << n);
			return words2;
		}
	}

	/**
	 * Clears bit k of the given array in place; k must lie inside the array.
	 */
	static long[] clearBit(final long[] words2, final int k)
	{
		words2[k >>> 6] &= ~(1L << (k & BinaryPolynomial.bitIndexMask));
		return words2;
	}

	/**
	 * Counts the words up to and including the highest non-zero one; this is 0 for an empty or
	 * all-zero array.
	 */
	static int usedLength(final long[] words2)
	{
		// Starts from the full length and drops one for each zero word at the top: {5, 0, 0} gives
		// 1 and {0, 0} gives 0.
		int wl2 = words2.length;
		for (int wl1 = wl2 - 1; wl1 >= 0; wl1--)
		{
			if (words2[wl1] != 0L)
			{
				break;
			}
			wl2--;
		}
		return wl2;
	}

	/**
	 * The array length is kept, so bits pushed past the last word are lost. Whole-word moves go
	 * into a new array; the remaining shift of 1 to 63 bits is done in place, so for k < 64 the
	 * caller's array changes. For example, k = 70 moves by one word and then shifts by 6.
	 */
	static long[] shiftLeftWords(long[] words2, int k)
	{
		if (k >= 64)
		{
			final int m1 = k >>> 6;
			k = (int) (k & BinaryPolynomial.bitIndexMaskLong);
			// A new array of the same length; words that would move past the end are dropped, and
			// m1 >= length leaves all zeros.
			final long[] tempWords = new long[words2.length];
			if (m1 < words2.length)
			{
				System.arraycopy(words2, 0, tempWords, m1, words2.length - m1);
			}
			words2 = tempWords;
		}
		if (k > 0)
		{
			// border carries the top k bits of the next lower word into the bottom of the current
			// one; it starts at zero, which clears x^0 to x^(k-1).
			long border = 0L;
			// k is between 1 and 63 here, so 64 - k is a valid shift distance and Java's masking
			// of shift counts never applies.
			final int m2 = Long.SIZE - k;
			for (int i = 0, len = words2.length; i < len; i++)
			{
				final long lastBorder = words2[i] >>> m2;
				words2[i] <<= k;
				words2[i] |= border;
				border = lastBorder;
			}
		}
		return words2;
	}

	/**
	 * Squaring in GF(2)[x] has no cross terms, so each input word becomes two output words by
	 * per-byte table lookups. The result is twice as long and is not reduced.
	 */
	static long[] squareWords(final long[] words2)
	{
		final int wl = words2.length;
		// The output always has twice as many words as the input, even when its top bits are zero,
		// so high zero words may appear.
		final long[] squaredWords = new long[wl << 1];
		for (int i = 0, j = 0; i < wl; i++)
		{
			// The two lowest bytes of the input word give the first part of output word j.
			squaredWords[j] = BinaryPolynomial.evenBitSpread[(int) (words2[i] & BinaryPolynomial.byteMaskLong)]
					| BinaryPolynomial.oddBitSpread[(int) ((words2[i] >>> 8) & BinaryPolynomial.byteMaskLong)];
			// The third and fourth bytes are added at shifts 16 and 32, and j then moves to the
			// output word for the input's high 32 bits.
			squaredWords[j] = (squaredWords[j++]
					| (BinaryPolynomial.oddBitSpread[(int) ((words2[i] >>> 16) & BinaryPolynomial.byteMaskLong)] << 16)
					| (BinaryPolynomial.oddBitSpread[(int) ((words2[i] >>> 24) & BinaryPolynomial.byteMaskLong)] << 32));
			// The same steps for the input's high 32 bits, written to the second output word for
			// this input word.
			squaredWords[j] = (BinaryPolynomial.evenBitSpread[(int) ((words2[i] >>> 32) & BinaryPolynomial.byteMaskLong)]
					| BinaryPolynomial.oddBitSpread[(int) ((words2[i] >>> 40) & BinaryPolynomial.byteMaskLong)]);
			squaredWords[j++] |= ((BinaryPolynomial.oddBitSpread[(int) ((words2[i] >>> 48) & BinaryPolynomial.byteMaskLong)] << 16)
					| (BinaryPolynomial.oddBitSpread[(int) ((words2[i] >>> 56) & BinaryPolynomial.byteMaskLong)] << 32));
		}
		return squaredWords;
	}

	/**
	 * Bits shifted below x^0 are dropped. For k >= 64 the word part goes into a new, shorter
	 * array, or the shared EMPTY when nothing remains. A shift below 64 changes the given array in
	 * place.
	 */
	static long[] shiftRightWords(long[] words2, int k)
	{
		if (k >= 64)
		{
			final int m = k >>> 6;
			// Example: a three-word array shifted by 130 keeps n = 1 word, the old words[2], and
			// then shifts it by 2.
			final int n = words2.length - m;
			if (n <= 0)
			{
				return EMPTY;
			}
			else
			{
				final long[] tempWords = new long[n];
				System.arraycopy(words2, m, tempWords, 0, n);
				k = (int) (k & BinaryPolynomial.bitIndexMaskLong);
				words2 = tempWords;
			}
		}
		if (k > 0)
		{
			final int m2 = Long.SIZE - k;
			// Saves the k low bits of each word, which move into the top of the next lower word.
			final long lowBits = BitConstants.lowMasks[k];
			long border = 0;
			// Walks from the top word down so each word receives the bits saved from the word
			// above it; the top word receives zeros.
			for (int i = words2.length - 1; i >= 0; i--)
			{
				final long lastBorder = words2[i] & lowBits;
				words2[i] >>>= k;
				words2[i] |= border;
				border = lastBorder << m2;
			}
		}
		return words2;
	}

	/**
	 * An array shorter than (deg >>> 6) + 1 words is returned unchanged. An array of exactly that
	 * length is masked in place, so the caller's array changes. A longer one is copied into a new
	 * array.
	 */
	static long[] truncateWords(long[] words2, final int deg)
	{
		final int newLen = (deg >>> 6) + 1;
		final int oldLen = words2.length;
		if (newLen > oldLen)
		{
			return words2;
		}
		else if (newLen == oldLen)
		{
			// The mask is chosen by deg's bit position inside its word, which drops the terms
			// above x^deg in the top kept word.
			final int k = deg & BinaryPolynomial.bitIndexMask;
			words2[oldLen - 1] &= BitConstants.lowMasks[k];
			return words2;
		}
		else
		{
			final int k = deg & BinaryPolynomial.bitIndexMask;
			final long[] retVal = new long[newLen];
			// Words below the top kept one are copied whole; only the top one is masked.
			System.arraycopy(words2, 0, retVal, 0, newLen - 1);
			retVal[newLen - 1] = words2[newLen - 1]
					& BitConstants.lowMasks[k];
			return retVal;
		}
	}

	/**
	 * Only ever shrinks: when len is not below the current length, the same array is returned.
	 */
	static long[] resizeWords(final long[] words2, final int len)
	{
		if (len < words2.length)
		{
			// Copies the lowest len words; higher words are dropped even if they are non-zero.
			final long[] workingWords = new long[len];
			System.arraycopy(words2, 0, workingWords, 0, len);
			return workingWords;
		}
		else
		{
			return words2;
		}
	}

	/**
	 * Create a polynomial with k+1 coordinates and initialized as x^k
	 *
	 * @param k coordinate
	 * @return a polynomial initialized as x^k
	 */
	public static BinaryPolynomial monomial(final int k)
	{
		return new BinaryPolynomial(k);
	}

	public static BinaryPolynomial one()
	{
		// A fresh array on each call, so the result may be changed in place.
		return new BinaryPolynomial(new long[] { 1 });
	}

	public static BinaryPolynomial zero()
	{
		// One zero word, unlike the no-argument constructor's empty array; both count as zero, and
		// the degree of -1 keeps the length at 1.
		return new BinaryPolynomial(new long[1]);
	}

	/**
	 * A negative k gives the shared empty array, which is zero. k = 65 gives two words with
	 * words[1] = 2.
	 */
	static long[] monomialWords(final int k)
	{
		if (k < 0)
		{
			return EMPTY;
		}
		else
		{
			final int s = k >>> 6;
			final long[] workingWords = new long[s + 1];
			workingWords[s] = 1L << (k & BinaryPolynomial.bitIndexMask);
			return workingWords;
		}
	}

	/**
	 * Takes a byte whose set bits all lie on even positions or all on odd positions and packs
	 * every second bit into 4 bits; 0x5 and 0xA both give 3. Any other pattern throws
	 * InternalErrorException, so callers mask with 0x55 or 0xAA first.
	 */
	static long decodeSpreadNibble(final int spread)
	{
		switch (spread)
		{
			// Each pair of cases maps a pattern on even positions and the same pattern moved up
			// one bit to the same nibble.
			case 0x0:
				return 0;
			case 0x1:
			case 0x2:
				return 0x1;
			case 0x4:
			case 0x8:
				return 0x2;
			case 0x5:
			case 0xA:
				return 0x3;
			case 0x10:
			case 0x20:
				return 0x4;
			case 0x11:
			case 0x22:
				return 0x5;
			case 0x14:
			case 0x28:
				return 0x6;
			case 0x15:
			case 0x2A:
				return 0x7;
			case 0x40:
			case 0x80:
				return 0x8;
			case 0x41:
			case 0x82:
				return 0x9;
			case 0x44:
			case 0x88:
				return 0xA;
			case 0x45:
			case 0x8A:
				return 0xB;
			case 0x50:
			case 0xA0:
				return 0xC;
			case 0x51:
			case 0xA2:
				return 0xD;
			case 0x54:
			case 0xA8:
				return 0xE;
			case 0x55:
			case 0xAA:
				return 0xF;
			default:
				throw new InternalErrorException("invalid value");
		}
	}

	/**
	 * Ignores high zero words and gives -1 for zero.
	 */
	public final int degree()
	{
		return degreeOf(this.words);
	}

	/**
	 * Returns the degree of this polynomial, considering only the words up to
	 * the one holding the term of degree k.
	 *
	 * @param k maximal allowed degree
	 * @return the degree of the polynomial considering the words up to the one
	 *         holding the term of degree k
	 */
	public final int degreeBelow(final int k)
	{
		return degreeUpTo(this.words, k);
	}

	/**
	 * Stores the product with the precomputed operand in this element.
	 */
	public final BinaryPolynomial multiplyBy(final PrecomputationData data)
	{
		return multiplyInto(this, data);
	}

	@Override
	public final BinaryPolynomial addInPlace(
			final PolynomialOperand summand)
	{
		// The summand's array is left untouched, and this element's array is reused when it is at
		// least as long.
		this.words = xorWords(this.words,
				((BinaryPolynomial) summand).words, true);
		return this;
	}

	@Override
	public final BinaryPolynomial addInPlace(
			final PolynomialOperand summand, final boolean keepSmaller)
	{
		// With keepSmaller false and a longer summand, the summand's own array is XORed and then
		// shared by both elements. Later in-place changes to one then show up in the other.
		this.words = xorWords(this.words,
				((BinaryPolynomial) summand).words, keepSmaller);
		return this;
	}

	/**
	 * result may be this element: the square is always a new array, and this.words is read before
	 * result.words is replaced.
	 */
	public final BinaryPolynomial squareInto(
			final BinaryPolynomial result)
	{
		result.words = squareWords(this.words);
		return result;
	}

	/**
	 * data must come from precomputeForMultiplying or precomputeForSquaring, because its size
	 * alone picks the strategy.
	 */
	public final BinaryPolynomial multiplyInto(
			final BinaryPolynomial result, final PrecomputationData data)
	{
		final MultiplyStrategy mult = data.getDataSize() == mulStrategy
				.size() ? mulStrategy : sqrStrategy;
		// Only the words up to the highest non-zero one are processed. The result is a new array.
		result.words = mult.multiply(this.words, usedLength(this.words), data);
		return result;
	}

	/**
	 * The operand arrays are read into the call before result.words is assigned, so result may be
	 * this element.
	 */
	public final BinaryPolynomial multiplyInto(
			final BinaryPolynomial result,
			final PolynomialOperand multiplier)
	{
		// A multiplier that is not a BinaryPolynomial throws ClassCastException.
		final long[] mw = ((BinaryPolynomial) multiplier).words;
		// The table for the multiplier is rebuilt on every call.
		result.words = mulStrategy.multiplyWithTable(this.words,
				usedLength(this.words), mw, degreeOf(mw));
		return result;
	}

	/**
	 * Extracts all coordinates of a polynomial at even or odd positions,
	 * counting from position 0.
	 *
	 * @param even - if set then the coordinates from even positions are
	 *          returned, else those from odd positions
	 * @return a new polynomial with the coordinates from either even or odd
	 *         positions
	 */
	public final BinaryPolynomial deinterleave(final boolean even)
	{
		// The constructor trims the spare zero word that deinterleaveBits leaves; an EMPTY result
		// stays empty.
		return new BinaryPolynomial(deinterleaveBits(this.words, degree(),
				even));
	}

	/**
	 * summand is never changed; this element's array is reused when it is at least as long.
	 */
	final BinaryPolynomial addWords(final long[] summand)
	{
		this.words = xorWords(this.words, summand, true);
		return this;
	}

	/**
	 * Shifts in place and grows by a word when the top term crosses a word boundary.
	 */
	public final BinaryPolynomial timesX()
	{
		return timesXPower(1);
	}

	/**
	 * Flips the bit at position k.
	 *
	 * @param k position
	 * @return result of the operation
	 */
	public final BinaryPolynomial flipBit(final int k)
	{
		this.words = flipBitInWords(this.words, k);
		return this;
	}

	/**
	 * Leaves this element unchanged; the product goes into a fresh element.
	 */
	@Override
	public final BinaryPolynomial multiplyNew(final PrecomputationData data)
	{
		final BinaryPolynomial retValue = new BinaryPolynomial();
		return multiplyInto(retValue, data);
	}

	/**
	 * Stores the product in this element.
	 */
	@Override
	public final BinaryPolynomial multiply(final PolynomialOperand multiplier)
	{
		return multiplyInto(this, multiplier);
	}

	/**
	 * Data for repeated multiplication by this element with the squaring strategy; multiplyInto
	 * recognises it by its table size.
	 */
	@Override
	public final PrecomputationData precomputeForSquaring()
	{
		return sqrStrategy.precompute(this.words);
	}

	/**
	 * Multiplies this polynomial by X^k.
	 *
	 * @param k exponent of the x factor
	 * @return result of the operation
	 */
	public final BinaryPolynomial timesXPower(final int k)
	{
		// The current degree lets the array grow only as far as needed; k <= 0 leaves the value
		// unchanged.
		this.words = shiftLeftGrow(this.words, degree(), k);
		return this;
	}

	/**
	 * Neither operand changes; the product goes into a new element.
	 */
	@Override
	public final BinaryPolynomial multiplyCopy(final PolynomialOperand multiplier)
	{
		final BinaryPolynomial result = new BinaryPolynomial();
		return multiplyInto(result, multiplier);
	}

	/**
	 * Computes the greatest common divisor for two given polynomials.
	 *
	 * @param m the other polynomial
	 * @return The greatest common divisor for two given polynomials
	 */
	public final BinaryPolynomial gcd(final BinaryPolynomial m)
	{
		// Works on copies, so neither operand changes. Each round cancels the leading term of a by
		// adding b shifted up to the same degree. The pair is swapped so that a always has the
		// higher or equal degree. When a reaches zero, b holds the gcd; a zero receiver returns a
		// copy of m.
		BinaryPolynomial a = copy();
		BinaryPolynomial b = m.copy();
		BinaryPolynomial temp;
		if (b.isZero())
		{
			// A zero m gives a copy of this element.
			return a;
		}
		while (!a.isZero())
		{
			// Example: a of degree 5 and b of degree 3 give da = 2, so b times x^2 is added and
			// the x^5 term of a cancels.
			int da = a.degree() - b.degree();
			if (da < 0)
			{
				da = -da;
				temp = a;
				a = b;
				b = temp;
			}
			// b is copied because timesXPower shifts in place.
			a.addInPlace(b.copy().timesXPower(da));
		}
		// Over GF(2) every non-zero polynomial has leading coefficient 1, so b needs no scaling.
		return b;
	}

	/**
	 * Returns an independent copy, so the words array is not shared with the clone.
	 */
	@Override
	public final Object clone()
	{
		return copy();
	}

	/**
	 * Builds data for the general strategy; pass it to multiplyBy, multiplyNew or multiplyInto.
	 */
	public final PrecomputationData precomputeForMultiplying()
	{
		return mulStrategy.precompute(this.words);
	}

	/**
	 * The length is kept, so top bits shifted out are lost; timesXPower grows the array instead.
	 */
	public final BinaryPolynomial shiftLeftInPlace(final int k)
	{
		this.words = shiftLeftWords(this.words, k);
		return this;
	}

	@Override
	public final BinaryPolynomial squareInPlace()
	{
		return squareInto(this);
	}

	/**
	 * Divides by x^k and drops the terms that fall below x^0.
	 */
	public final BinaryPolynomial shiftRightInPlace(final int k)
	{
		this.words = shiftRightWords(this.words, k);
		return this;
	}

	/**
	 * This element keeps its value; the square goes into a new element.
	 */
	@Override
	public final BinaryPolynomial squareCopy()
	{
		return squareInto(new BinaryPolynomial());
	}

	/**
	 * Retrieves the degree of the lowest term of this polynomial.
	 *
	 * @param upTo the limit of the search
	 * @return the position of the lowest non-nil coordinate. A result of 0 means
	 *         that there is a constant term, i.e. a term of degree 0
	 */
	@Override
	public final int lowestSetBitFrom(final int upTo)
	{
		int lowestSetBit = 0;
		// An empty array is treated as having a constant term and gives 0. For upTo == 1 the
		// answer is 1 without reading further, since bit 0 is already known to be clear.
		if (this.words.length == 0 || (this.words[0] & 0x1L) != 0)
		{
			return 0;
		}
		else if (upTo == 1)
		{
			return 1;
		}
		else
		{
			// Index of the last word the search may read.
			final int maxWord = (upTo >>> 6);
			int i = 0;
			do
			{
				// The first non-zero word fixes the answer as its index times 64 plus its trailing
				// zero count.
				if (words[i] != 0)
				{
					lowestSetBit = (i << 6) + Long.numberOfTrailingZeros(words[i]);
					break;
				}
				else if (++i > maxWord || i >= words.length)
				{
					// No set bit in range: the start of the first unread word is used and then
					// capped at upTo. Example: words {0} with upTo 100 give 64.
					lowestSetBit = (i << 6);
					break;
				}
			}
			while (true);
			// Capped at upTo: words[0] = 0b1000 gives 3 for upTo 10 and 2 for upTo 2.
			return Math.min(lowestSetBit, upTo);
		}
	}

	/**
	 * Returns {@code true} if, and only if, the binary polynomial represented
	 * by this BinaryPolynomial object has value 1.
	 *
	 * @return whether this polynomial has value 1
	 */
	public final boolean isOne()
	{
		final int wl2 = this.words.length;
		// Extra high zero words are allowed, so {1, 0} is one too.
		final boolean startValid = wl2 > 0 ? (this.words[0] == 1) : false;

		if (startValid)
		{
			for (int i = 1; i < wl2; ++i)
			{
				if (this.words[i] != 0)
				{
					return false;
				}
			}
		}
		return startValid;
	}

	/**
	 * True when the coefficient of x^k is 1.
	 */
	public final boolean testBit(final int k)
	{
		return bitValue(k) != 0;
	}

	/**
	 * Retrieves the binary digit at position k.
	 *
	 * @param k position, which is must be non-negative.
	 * @return the binary digit at position k. The value 0 represents the
	 *         constant term of the polynomial, 1 that of the linear term and so
	 *         forth.
	 */
	public final int bitValue(final int k)
	{
		if (this.words.length == 0)
		{
			return 0;
		}
		else
		{
			// A k past the stored words reads as 0 rather than throwing; a negative k also lands
			// here, since k >>> 6 is then huge.
			final int wordIndex = k >>> 6;
			if (wordIndex >= this.words.length)
			{
				return 0;
			}
			else
			{
				final int index = (int) (k & BinaryPolynomial.bitIndexMaskLong);
				return (int) ((this.words[wordIndex] >>> index) & 0x01);
			}
		}
	}

	/**
	 * True for an empty array or any all-zero array, whatever its length.
	 */
	public final boolean isZero()
	{
		final int len = this.words.length;
		if (len == 0)
		{
			return true;
		}
		else
		{
			for (final long word : this.words)
			{
				if (word != 0)
				{
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public final int hashCode()
	{
		// leading zero words are ignored, as in equals
		return Arrays.hashCode(Arrays.copyOf(this.words, usedLength(this.words)));
	}

	/**
	 * Returns the bit weight of this polynomial, which is the number of ones
	 * present in its binary expression.
	 *
	 * @return the bit weight of this polynomial
	 */
	public final int weight()
	{
		int result = 0;
		// High zero words add nothing to the count.
		for (final long word : this.words)
		{
			result += Long.bitCount(word);
		}
		return result;
	}

	/**
	 * Keeps the terms up to x^deg; depending on the length, the current array may be masked in
	 * place, which also shows in any element sharing it.
	 */
	@Override
	public final BinaryPolynomial truncateInPlace(final int deg)
	{
		this.words = truncateWords(this.words, deg);
		return this;
	}

	@Override
	public final byte[] toBytes(final int length)
	{
		// Big-endian with x^0 in the last byte. A larger length pads zeros at the front; a smaller
		// one silently drops the high bytes. words[0] = 0x0102 with length 3 gives {0, 1, 2}.
		final byte[] resultBytes = new byte[length];
		boolean stop = false;
		for (int j = 0; !stop; j++)
		{
			for (int k = 0; k < 8; ++k)
			{
				// Stops at the first byte beyond length or beyond the words; continue then runs
				// out the inner loop and the outer loop ends.
				if ((j << 3) + k >= length || j >= this.words.length)
				{
					stop = true;
					continue;
				}
				resultBytes[length - 1 - (j << 3) - k] = (byte) ((this.words[j] >>> (k << 3)) & BinaryPolynomial.byteMaskLong);
			}
		}
		return resultBytes;
	}

	@Override
	public final BigInteger toBigInteger()
	{
		// Builds the value from the top word down, so the result is never negative.
		BigInteger res = Constants.BIG_0;
		for (int i = this.words.length - 1; i >= 0; i--)
		{
			// Each word is added as two unsigned 32-bit halves, because BigInteger.valueOf on a
			// word with its top bit set would give a negative number.
			final BigInteger low = BigInteger.valueOf(this.words[i]
					& 0xFFFFFFFFL);
			final BigInteger high = BigInteger.valueOf((this.words[i] >>> 32)
					& 0xFFFFFFFFL).shiftLeft(32);
			res = res.add(high.add(low));
			// No shift after the lowest word, so words[0] lands at bits 0 to 63.
			if (i != 0)
			{
				res = res.shiftLeft(Long.SIZE);
			}
		}
		return res;
	}

	public final BinaryPolynomial copy()
	{
		// A fresh array lets the copy be changed in place without touching this element. The
		// constructor may trim high zero words.
		final long[] workingWords = new long[this.words.length];
		System.arraycopy(this.words, 0, workingWords, 0, workingWords.length);
		return new BinaryPolynomial(workingWords);
	}

	@Override
	public final boolean equals(final Object other)
	{
		if (other == this)
		{
			return true;
		}
		else if (other == null || other.getClass() != BinaryPolynomial.class)
		{
			return false;
		}
		else
		{
			final BinaryPolynomial otherElement = (BinaryPolynomial) other;
			boolean result;
			if (this.words.length == otherElement.words.length)
			{
				// Same length: compared word by word, so high zero words must match too, and here
				// they do, being zero on both sides or not.
				result = CryptoUtils.equalsBlock(this.words, otherElement.words);
			}
			else
			{
				// Arrays of different lengths are equal when the common part matches and the extra
				// words of the longer one are all zero, consistent with hashCode.
				final int minLen = Math
						.min(this.words.length, otherElement.words.length);
				result = CryptoUtils.equalsBlock(this.words, 0,
						otherElement.words, 0, minLen);
				if (result)
				{
					final long[] longerWords = (this.words.length > otherElement.words.length)
							? this.words : otherElement.words;
					for (int i = minLen, len = longerWords.length; result && i < len; ++i)
					{
						result &= longerWords[i] == 0;
					}
				}
			}
			return result;
		}
	}

	@Override
	public final String toString()
	{
		// Starts with room for 8 characters per word; the builder grows to fit the 16 digits each
		// word needs.
		final StringBuilder nvStringBuilder = new StringBuilder(
				this.words.length << 3);

		// Highest word first, each padded to 16 hex digits; high zero words are printed too.
		for (int i = this.words.length - 1; i >= 0; i--)
		{
			final String hex = Long.toHexString(this.words[i]);
			for (int j = hex.length(); j < (Long.SIZE >>> 2); ++j)
			{
				nvStringBuilder.append('0');
			}
			nvStringBuilder.append(hex);
		}
		return nvStringBuilder.toString();
	}
}
