package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

/**
 * Implementation of a binary curve of the form Y^2 + XY = X^3 + X^2 + b, with
 * operations based on projective coordinates.
 */
final class BinaryProjectiveCurve extends ProjectiveCurveBase
		implements BinaryCurveParameters {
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
	 * Create a new curve over the given binary field, specified by the
	 * coefficient 'b' (the coefficient 'a' is 1).
	 * 
	 * @param field      the binary field
	 * @param coefficientB the coefficient 'b'
	 * @param order      the group order
	 * @param basePoint  the base point in projective coordinates
	 * @param reductionA first precomputed curve constant, or null
	 * @param reductionB second precomputed curve constant, or null
	 */
	BinaryProjectiveCurve(BinaryField field, BigInteger coefficientB, BigInteger order,
						  LopezDahabPoint basePoint, BigInteger reductionA, BigInteger reductionB) {
		// The coefficient a is fixed at 1.
		super(field, Constants.BIG_1, coefficientB, order, basePoint);
		// If either constant is null, both are recomputed from this curve, and any given value is
		// discarded.
		if (reductionA == null || reductionB == null) {
			BigInteger[] coefficients = TwistSequences.computeTwistCoefficients(this);
			reductionA = coefficients[0];
			reductionB = coefficients[1];
		}
		this.reductionA = reductionA;
		this.reductionB = reductionB;
		// The splitter is created only after both constants are assigned.
		scalarSplitter = new ScalarSplitter(this);
	}

	@Override
	public final ECPoint applyFrobenius(ECPoint specialPoint) {
		// square all coordinates; the old scale value becomes the new z value
		LopezDahabPoint h = (LopezDahabPoint) specialPoint.coordinates;

		h.xCoord = h.xCoord.square();
		h.yCoord = h.yCoord.square();
		// z must take the old scale before scale is squared. squareOutOfPlace keeps z and scale as
		// separate objects.
		h.zCoord = h.scale;
		h.scale = h.scale.squareOutOfPlace();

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
		// null or WNAF selects the binary wNAF method. Below degree 384 the superclass chooses.
		// Otherwise COMB selects NafWindowMultiplier, and any other value selects
		// WindowedScalarMultiplier.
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
	 * @param m the point in curve coordinates
	 * @return <code>true</code> if the point lies on the curve, <code>false</code> otherwise.
	 */
	@Override
	public final boolean isValidPoint(PointCoordinates m) {
		return super.isValidPoint(m);
	}

	@Override
	public final ECPoint squareTwoCoordinates(ECPoint specialPoint) {
		// square only the x and y coordinates
		LopezDahabPoint h = (LopezDahabPoint) specialPoint.coordinates;

		// Only X and Y are squared. z and scale keep their values.
		h.xCoord = h.xCoord.square();
		h.yCoord = h.yCoord.square();

		return specialPoint;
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
	public final void setPrecomputationMethod(PrecomputationMethod precomputationMethod) {
		super.setPrecomputationMethod(precomputationMethod);
	}

	/**
	 * Get the curve's cofactor.
	 * @return 2
	 */
	@Override
	public final int getCofactor() {
		// With a = 1 the cofactor is always 2.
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
	 * Return the trace sign of the Frobenius map.
	 * @return 1, since 'a' is one
	 */
	@Override
	public final int getTraceSign() {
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
	 * @return the {@link ScalarSplitter} of this curve
	 */
	@Override
	public final ScalarSplitter getScalarSplitter() {
		return scalarSplitter;
	}
}
