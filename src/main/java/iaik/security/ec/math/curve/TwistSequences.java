package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * Binary pairing-curve related functions.
 */
final class TwistSequences
{

	/**
	 * Compute two consecutive values of a linear recurrence sequence.
	 *
	 * @param steps
	 *   the number of steps to compute before returning the result
	 * @param mu
	 *   the sign of mu decides whether U_{k-1} is added or subtracted
	 * @param notTrace
	 *   start with the values (2, mu) instead of (0, 1)
	 *
	 * @return the last two computed values of the sequence
	 */
	static BigInteger[] generateSequence(final int steps, final int mu, final boolean notTrace)
	{
		BigInteger u1;
		BigInteger u2; // U_{k-1} and U_{k-2} respectively
		// The value 2 serves only as U_{-1} in the notTrace start; inside the loop this variable
		// is reused for 2 * U_{k-2}.
		BigInteger twice = Constants.BIG_2;

		// special initialization
		if (notTrace)
		{
			u1 = BigInteger.valueOf(mu);
			u2 = twice;
		}
		else
		{
			u1 = Constants.BIG_1;
			u2 = Constants.BIG_0;
		}

		// U_k = sign(mu) * U_{k-1} - 2 * U_{k-2}
		BigInteger u0; // U_k
		// The loop runs steps - 1 times, so steps <= 1 returns the start pair. For example, with
		// mu = 1 and notTrace false, (0, 1) becomes (1, 1) and then (1, -1), so steps = 3 returns
		// {1, -1}.
		for (int k = 1; k < steps; ++k)
		{
			// apply the sign of mu to U_{k-1}
			final BigInteger firstTerm = (mu < 0) ?u1.negate() :u1;
			// now multiply U_{k-2} by two
			twice = u2.shiftLeft(1);
			// now subtract 2 * U_{k-2} from the first term
			u0 = firstTerm.subtract(twice);
			// now push the current series values a step forward
			u2 = u1;
			u1 = u0;
		}

		// The older value comes first in the returned pair.
		return new BigInteger[] {u2, u1};
	}

	/**
	 * Compute the twist coefficients of a binary pairing curve.
	 *
	 * @param pairingCurve
	 *   the binary pairing curve
	 *
	 * @return the twist parameters
	 */
	static BigInteger[] computeTwistCoefficients(final BinaryCurveParameters pairingCurve)
	{
		// get mu and the number of steps for the sequence
		final int epsilon = pairingCurve.getTraceSign();
		// The step count is the index base plus 3 minus the index offset, and the offset must fit
		// in an int.
		final int i = pairingCurve.getFieldDegree() + 3 - pairingCurve.getCoefficientA().toBigInteger().intValue();
		final BigInteger[] uSequence = TwistSequences.generateSequence(i, epsilon, false);
		final BigInteger[] result = new BigInteger[2];
		final int uShift = pairingCurve.getCofactor() >>> 1;
		for (int j = 0; j < 2; ++j)
		{
			// The coefficient is 1 + U for negative mu and 1 - U otherwise.
			result[j] = (epsilon < 0) ?Constants.BIG_1.add(uSequence[j]) :Constants.BIG_1.subtract(uSequence[j]);
			// shiftRight rounds toward negative infinity, so this is an exact division only when
			// the value is a multiple of 2^(c/2).
			result[j] = result[j].shiftRight(uShift); // divide by 2^(c/2)
		}
		// negate the first coefficient
		result[0] = result[0].negate();

		// return the coefficients in swapped order
		return new BigInteger[] {result[1], result[0]};

	}
}
