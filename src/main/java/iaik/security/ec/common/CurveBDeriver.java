package iaik.security.ec.common;

import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldElement;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.utils.CryptoUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Implements some methods common for all curve b derivation methods.
 */
final class CurveBDeriver {

	/**
	 * The big-endian encoding of 1.
	 */
	private static final byte[] ONE_BYTE = new byte[] {1};

	/**
	 * Needed for prime field curves.
	 */
	private static final BigInteger TWENTY_SEVEN = BigInteger.valueOf(27L);

	private static final byte[] SEED_LABEL =
		iaik.utils.Util.toByteArray("4261736520706F696E74");

	/**
	 * Derives the curve coefficient b from the given <code>a</code> and the
	 * given seed by means of the specified message digest and returns the
	 * calculated {@link BigInteger}.
	 *
	 * @param field the underlying field
	 * @param a the curve coefficient a
	 * @param seed the seed
	 * @param messageDigest the message digest to be used for deriving b
	 * @return the derived value b
	 * @throws InvalidCurveException if the derived value does not yield a non-singular
	 *             curve or b cannot be derived from it
	 */
	static BigInteger deriveCurveB(final Field field, final BigInteger a, final byte[] seed,
			                       final MessageDigest messageDigest)
	throws InvalidCurveException {

		// binary or prime field
		FieldTypes fieldType = field.getFieldType();

		// l = # of octets of the seed
		final int l = seed.length;

		// bit size of the field
		final int fieldSize = field.getFieldSize();

		// outlen denotes the bit size of the hash output
		final int outlen = messageDigest.getDigestLength() << 3;

		/*
		 * m = # of additional hash outputs needed after the first one
		 * note: integer division truncates towards 0 (always)
		 */
		final int m = (fieldSize-1)/outlen;
		// the bits supplied by the m extra digests
		final int mTimesOutlen = m*outlen;
		// r = # of remaining bits of the derived value
		final int r = fieldType == FieldTypes.BINARY_FIELD ?
				fieldSize - mTimesOutlen:fieldSize - mTimesOutlen - 1;

		BigInteger dVal;
		// The increments are applied to a copy, never to the seed array itself.
		byte[] input = seed.clone();
		BigInteger bigInt;

		dVal = Constants.BIG_0;

		// Runs m+1 digests. The first one ends up most significant after the shifts.
		for(int j=0; j<=m; j++) {
			bigInt = new BigInteger(1, messageDigest.digest(input));

			dVal = dVal.add(bigInt);

			if (j != m) {
				dVal = dVal.shiftLeft(outlen); // = * 2^outlen

				// input = (input + 1) mod 2^(8*l)
				input = CryptoUtils.addModBlockSize(l, input, ONE_BYTE);
			}
		}

		// dVal = dVal mod 2^(r + m*outlen)
		dVal = dVal.mod(Constants.BIG_0.setBit(r + mTimesOutlen));
		if(fieldType == FieldTypes.BINARY_FIELD) {
			// Don't accept singular curves.
			if(dVal.signum() == 0) {
				throw new InvalidCurveException("Unable to create a non-singular curve from the given seed!");
			}
			return dVal;
		}

		// further checks needed for prime fields
		if(a.signum() == 0) {
			throw new IllegalArgumentException("a must not be 0!");
		}
		FieldElement dElement = field.newElement(dVal);
		// reject 4 * dVal + 27 == 0
		if(((PrimeFieldElement)dElement).multiplyByPowerOf2OutOfPlace(2).add(
				field.newElement(TWENTY_SEVEN)).isZero()) {
			throw new InvalidCurveException("Unable to create a non-singular curve from the given seed!");
		}
		// b = sqrt(a^3 / dVal)
		FieldElement aElement = field.newElement(a);
		FieldElement bElement = aElement.multiply(aElement.squareOutOfPlace()).divide(dElement).squareRoot();
		// null means a^3/dVal has no square root in the field.
		if(bElement == null) {
			throw new InvalidCurveException("Unable to derive b from the given seed!");
		}
		return bElement.toBigInteger();
	}
}
