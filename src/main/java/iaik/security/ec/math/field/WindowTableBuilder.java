package iaik.security.ec.math.field;

final class WindowTableBuilder extends AbstractMultiplierData
{
	public WindowTableBuilder(final int k)
	{
		super(k);
	}

	@Override
	final void fillTable(final long[] words, int deg,
			final long[][] precomputes)
	{
		// Entry s is the multiplier times the polynomial whose bits are s. Entry 1 is the caller's
		// array itself and must not be changed.
		precomputes[0] = NO_WORDS;
		precomputes[1] = words;
		// entries at powers of two are shifted copies of the previous power of
		// two, the others the sum of that power of two and a smaller entry
		int nextPower = 2;
		int base = 1;
		int addIndex = 1;
		for (int s = 2; s < this.tableLength; s++)
		{
			if (s != nextPower)
			{
				precomputes[s] = xorCopy(precomputes[base], precomputes[addIndex]);
				addIndex++;
			}
			else
			{
				precomputes[s] = copyAndShiftLeft(precomputes[base], deg, 1);
				deg++;
				addIndex = 1;
				base = nextPower;
				nextPower <<= 1;
			}
		}
	}
}
