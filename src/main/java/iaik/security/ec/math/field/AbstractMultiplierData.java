/*
 * Multiplies binary polynomials, stored 64 coefficients per long, by a fixed operand using a
 * windowed comb method, with XOR as addition and left shifts as multiplication by x. A subclass's
 * fillTable builds a table of the operand times every window-sized polynomial. precompute builds
 * it once for reuse by multiply, while multiplyWithTable rebuilds it on each call.
 * accumulateProducts then scans every multiplicand word one digit at a time, XORing the selected
 * table entries in at that word's offset.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

abstract class AbstractMultiplierData implements MultiplyStrategy
{
	static final long[] NO_WORDS = new long[0];
	private final int windowBits;
	private final int log2Window;
	private final int maxDigit;
	private final long windowMask;
	final int tableLength;

	public AbstractMultiplierData(final int windowBits)
	{
		this.windowBits = windowBits;
		// windowBits must be a power of two for this to be its base-2 logarithm; for example, 4
		// gives 2, and maxDigit becomes 64/4 - 1 = 15, so each word holds 16 digits.
		this.log2Window = Integer.numberOfTrailingZeros(this.windowBits);
		this.maxDigit = (Long.SIZE >>> this.log2Window) - 1;
		this.windowMask = BitConstants.lowMasks[this.windowBits];
		this.tableLength = 1 << windowBits;
	}

	/**
	 * Shifts in place by k bits, carrying each word's top k bits into the next word; bits leaving
	 * the last word are lost, so callers size the array first. k is expected to lie between 1 and
	 * 63.
	 */
	static long[] shiftLeftSmall(final long[] words, final int k)
	{
		long border = 0L;
		final int m = Long.SIZE - k;
		for (int i = 0; i < words.length; i++)
		{
			final long lastBorder = words[i] >>> m;
			words[i] <<= k;
			words[i] |= border;
			border = lastBorder;
		}
		return words;
	}

	static long[] copyAndShiftLeft(final long[] words, final int deg, final int k)
	{
		// Words needed after shifting; for example, deg 127 shifted by 1 reaches degree 128 and
		// needs 128/64 + 1 = 3 words.
		final int reqLen = ((deg + k) >>> 6) + 1;
		final long[] newWords = new long[reqLen <= words.length ? words.length
				: reqLen];
		System.arraycopy(words, 0, newWords, 0, words.length);
		return shiftLeftSmall(newWords, k);
	}

	static long[] xorCopy(final long[] src1, final long[] src2)
	{
		final int len1 = src1.length;
		final int len2 = src2.length;
		// The result takes src1's length, so src2 must be no longer than src1.
		final long[] dest = new long[len1];
		System.arraycopy(src1, 0, dest, 0, len1);
		for (int i = 0; i < len2; ++i)
		{
			dest[i] ^= src2[i];
		}
		return dest;
	}


	/**
	 * Adds up the pre-computed multiples selected by the windows of the
	 * multiplicand words.
	 *
	 * @param multWords the words of the multiplicand
	 * @param multiplierLen the number of words of the multiplicand to process
	 * @param prevAccumulator the array receiving the result
	 * @param precomputes the table of pre-computed multiples
	 * @return the result of adding up the pre-computed terms
	 */
	private long[] accumulateProducts(final long[] multWords,
			final int multiplierLen, final long[] prevAccumulator,
			final long[][] precomputes)
	{
		long[] accumulator = prevAccumulator;
		// Digits run from the top window down, and the accumulator shifts by windowBits after each
		// round, so digit i ends up shifted i windows; with 4-bit windows, digit 15 moves 60 bits.
		for (int i = maxDigit; i > 0; --i)
		{
			final int shift = i << this.log2Window;
			for (int j = 0; j < multiplierLen; j++)
			{
				final int digit = (int) ((multWords[j] >>> shift) & this.windowMask);
				if (digit != 0)
				{
					// Starting at word j multiplies the table entry by x to the power 64·j.
					int copyIndex = j;
					int len = precomputes[digit].length;
					for (int k = 0; k < len; ++k)
					{
						accumulator[copyIndex] ^= precomputes[digit][k];
						copyIndex++;
					}
				}
			}
			accumulator = shiftLeftSmall(accumulator, windowBits);
		}
		// The lowest digit is added after the final shift, so it stays unshifted.
		for (int j = 0; j < multiplierLen; j++)
		{
			final int digit = (int) (multWords[j] & windowMask);
			if (digit != 0)
			{
				int copyIndex = j;
				int len = precomputes[digit].length;
				for (int k = 0; k < len; ++k)
				{
					accumulator[copyIndex] ^= precomputes[digit][k];
					copyIndex++;
				}
			}
		}
		return accumulator;
	}

	/**
	 * Creates the pre-computed table for multiplications by the given operand.
	 *
	 * @param multiplier the words of the operand
	 * @return the pre-computed data
	 */
	@Override
	public PrecomputationData precompute(final long[] multiplier)
	{
		return new PrecomputedTable(this, multiplier,
				BinaryPolynomial.degreeOf(multiplier));
	}

	abstract void fillTable(long[] multWords, int deg,
			long[][] precomputes);

	@Override
	public long[] multiply(final long[] multWords, final int multiplierLen,
			final PrecomputationData preComputed)
	{
		final long[][] precomputes = ((PrecomputedTable) preComputed).getTable();
		final long[] accumulator = new long[multiplierLen
				+ precomputes[1].length];
		return accumulateProducts(multWords, multiplierLen, accumulator,
				precomputes);
	}

	@Override
	public long[] multiplyWithTable(final long[] multWords,
			final int multiplierLen, final long[] multiplier,
			final int multDeg)
	{
		// The operand is cut or padded to exactly the words its degree needs before the table is
		// built.
		final long[] resized = BinaryPolynomial.resizeWords(multiplier,
				(multDeg >>> 6) + 1);
		final long[] accumulator = new long[multiplierLen + resized.length];
		final long[][] precomputes = new long[this.tableLength][];
		fillTable(resized, multDeg, precomputes);
		return accumulateProducts(multWords, multiplierLen, accumulator,
				precomputes);
	}

	@Override
	public int size()
	{
		return this.tableLength;
	}
}
