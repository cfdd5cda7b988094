package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

/**
 * Koblitz curve y^2 + xy = x^3 + ax^2 + 1 over a binary field, in affine
 * coordinates.
 */
final class BinaryKoblitzCurve extends AffineBinaryCurve implements BinaryCurveParameters {
	/**
	 * First precomputed curve constant, derived from the curve if not given.
	 */
	private final BigInteger reductionA;
	/**
	 * Second precomputed curve constant, derived from the curve if not given.
	 */
	private final BigInteger reductionB;
	/**
	 * Helper created for this curve.
	 */
	private final ScalarSplitter scalarSplitter;

	/**
	 * Create a new Koblitz curve over the given binary field, specified by the
	 * coefficient 'a' (the constant coefficient 'b' is 1).
	 * 
	 * @param field        the binary field
	 * @param coefficientA the 'a' coefficient
	 * @param order        the group order
	 * @param basePoint    the base point
	 * @param reductionA   first precomputed curve constant, or null
	 * @param reductionB   second precomputed curve constant, or null
	 */
	BinaryKoblitzCurve(BinaryField field, BigInteger coefficientA,
					   BigInteger order, AffinePoint basePoint,
					   BigInteger reductionA, BigInteger reductionB) {
		// The constant coefficient b is fixed at 1.
		super(field, coefficientA, Constants.BIG_1, order, basePoint);
		// If either constant is null, both are recomputed, and any given value is discarded. This
		// runs after super(...), because it is passed this curve.
		if (reductionA == null || reductionB == null) {
			BigInteger[] coefficients = TwistSequences.computeTwistCoefficients(this);
			reductionA = coefficients[0];
			reductionB = coefficients[1];
		}
		this.reductionA = reductionA;
		this.reductionB = reductionB;
		// The splitter is created only after both constants are assigned. If it reads them from
		// this curve while it is being built, it gets the final values.
		scalarSplitter = new ScalarSplitter(this);
	}

	/**
	 * Apply the Frobenius map to the point by squaring its coordinates.
	 */
	@Override
	public final ECPoint applyFrobenius(ECPoint specialPoint) {
		// The neutral point has no coordinates, so it is returned unchanged.
		if (specialPoint.isNeutralPoint())
			return specialPoint;

		AffinePoint elements = (AffinePoint) specialPoint.coordinates;
		// Since a and b are 0 or 1, squaring both coordinates maps a curve point to a curve point.
		// The point is changed in place.
		elements.xCoord = elements.xCoord.square();
		elements.yCoord = elements.yCoord.square();
		return specialPoint;
	}

	/**
	 * Return the multiplication algorithm in use.
	 */
	@Override
	public final PrecomputationMethod getPrecomputationMethod() {
		return super.getPrecomputationMethod();
	}

	/**
	 * Return a multiplier instance using the specified (or default) method.
	 */
	@Override
	public final PointMultiplier createPrecomputation(PrecomputationMethod algorithm) {
		// null or WNAF selects the binary wNAF method. For fields of degree below 384, the
		// superclass chooses. Otherwise COMB selects NafWindowMultiplier, and any other value
		// selects WindowedScalarMultiplier.
		if (algorithm != PrecomputationMethod.WNAF && algorithm != null) {
			if (getFieldDegree() < 384)
				return super.createPrecomputation(algorithm);
			switch (algorithm) {
			default:
				return new WindowedScalarMultiplier(this);
			case COMB:
				return new NafWindowMultiplier(this);
			}
		}
		return new BinaryWnafMethod(this, true);
	}

	/**
	 * Set the coordinate system.
	 */
	@Override
	public final void setMultiplicationMethod(MultiplicationMethod coordinateSystem) {
		super.setMultiplicationMethod(coordinateSystem);
	}

	/**
	 * Check whether the given point is on the current curve.
	 * 
	 * @param m the point in curve coordinates
	 * @return <code>true</code> if the point lies on the curve, <code>false</code> otherwise.
	 */
	@Override
	public final boolean isValidPoint(PointCoordinates m) {
		return super.isValidPoint(m);
	}

	/**
	 * Square the point's coordinates; in affine coordinates this is the same as
	 * {@link #applyFrobenius(ECPoint)}.
	 * 
	 * @param m the point
	 * @return the point with squared coordinate values
	 */
	@Override
	public final ECPoint squareTwoCoordinates(ECPoint m) {
		// Affine points have only X and Y, so squaring two coordinates is the full Frobenius map.
		return applyFrobenius(m);
	}

	/**
	 * Get a multiplier instance using the default method.
	 */
	@Override
	public final PointMultiplier getPrecomputation() {
		return super.getPrecomputation();
	}

	/**
	 * Set the multiplication algorithm.
	 */
	@Override
	public final void setPrecomputationMethod(
			PrecomputationMethod precomputationMethod) {
		super.setPrecomputationMethod(precomputationMethod);
	}

	/**
	 * Get the curve's cofactor.
	 * @return 4 if 'a' is zero, otherwise 2
	 */
	@Override
	public final int getCofactor() {
		// a = 0 gives cofactor 4 and a = 1 gives cofactor 2, matching the two Koblitz curves over
		// each F(2^m).
		if (coefficientA.isZero())
			return 4;
		return 2;
	}

	/**
	 * Return the degree of the base field F(2^m).
	 */
	@Override
	public final int getFieldDegree() {
		return field.getM();
	}

	/**
	 * Return the trace sign of the Frobenius map, depending on 'a'.
	 * 
	 * @return the sign, -1 if 'a' is zero, +1 otherwise.
	 */
	@Override
	public final int getTraceSign() {
		// The sign follows a in the same way as the cofactor: -1 for a = 0 and +1 for a = 1.
		if (coefficientA.isZero())
			return -1;
		return 1;
	}

	/**
	 * @return the reductionA
	 */
	@Override
	public final BigInteger getReductionA() {
		return reductionA;
	}

	/**
	 * @return the reductionB
	 */
	@Override
	public final BigInteger getReductionB() {
		return reductionB;
	}

	/**
	 * Return a valid generating point on the curve.
	 */
	@Override
	public final ECPoint getGenerator() {
		return super.getGenerator();
	}

	/**
	 * Get the {@link ScalarSplitter} instance created for this curve.
	 * 
	 * @return the {@link ScalarSplitter} of this curve
	 */
	@Override
	public final ScalarSplitter getScalarSplitter() {
		return scalarSplitter;
	}
}
