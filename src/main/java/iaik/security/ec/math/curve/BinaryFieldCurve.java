/*
 * Models a binary-field elliptic curve on projective points. The constructor either takes the
 * reduction values f and g or derives both through TwistSequences, then builds one ScalarSplitter
 * from the finished object. Frobenius is applied by squaring coordinates in place. The cofactor
 * and trace sign both depend only on whether coefficient a is zero, and the choice of point
 * multiplier depends on the requested method and the field degree.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Binary elliptic curve in projective coordinates, providing the parameters
 * f and g and a Frobenius-based scalar splitter.
 * If f or g are not given, they are computed from the curve.
 */

final class BinaryFieldCurve
extends ProjectiveBinaryCurve
implements BinaryCurveParameters {

    private final BigInteger parameterF;
    private final BigInteger parameterG;
    private final ScalarSplitter scalarSplitter;

    BinaryFieldCurve(
            BinaryField field, BigInteger a,
            BigInteger order, ProjectivePoint generator, BigInteger f, BigInteger g) {
        super(field, a, Constants.BIG_1, order, generator);

        // If either value is null, both are computed from the curve, so a single supplied value is
        // discarded.
        if (f == null || g == null) {
        	BigInteger[] twist = TwistSequences.computeTwistCoefficients(this);
        	this.parameterF = twist[0];
        	this.parameterG = twist[1];
        } else {
        	this.parameterF = f;
        	this.parameterG = g;
        }
        // Created only after f and g are assigned, because the splitter is handed this fully
        // set-up curve.
        this.scalarSplitter = new ScalarSplitter(this);
    }

    @Override
	public final ECPoint applyFrobenius(ECPoint P) {
    	// Changes P's coordinate object in place and returns the same P, so any caller holding P
    	// sees the squared coordinates.
    	GenericFieldElement x = ((ProjectivePoint) P.coordinates).xCoord;
    	GenericFieldElement y = ((ProjectivePoint) P.coordinates).yCoord;
    	GenericFieldElement z = ((ProjectivePoint) P.coordinates).zCoord;
    	((ProjectivePoint) P.coordinates).xCoord = x.square();
    	((ProjectivePoint) P.coordinates).yCoord = y.square();
    	((ProjectivePoint) P.coordinates).zCoord = z.square();
        return P;
    }

	@Override
	public final PrecomputationMethod getPrecomputationMethod() {
		return super.getPrecomputationMethod();
	}

	@Override
	public final PointMultiplier createPrecomputation(PrecomputationMethod method) {
		// Null and WNAF always get BinaryWnafMethod. Otherwise a degree below 384 goes to the
		// superclass, and a larger degree maps COMB to NafWindowMultiplier and anything else to
		// WindowedScalarMultiplier. For example, COMB2 at degree 409 gives
		// WindowedScalarMultiplier, while COMB at degree 283 is passed to the superclass.
		if (method == PrecomputationMethod.WNAF || method == null) {
			return new BinaryWnafMethod(this, true);
		} else if (this.getFieldDegree() < 384) {
			return super.createPrecomputation(method);
		} else {
			switch (method) {
			case COMB:
				return new NafWindowMultiplier(this);
			case COMB2:
			default:
				return new WindowedScalarMultiplier(this);
			}
		}
	}

	@Override
	public final void setMultiplicationMethod(MultiplicationMethod method) {
		super.setMultiplicationMethod(method);
	}

	@Override
	public final boolean isValidPoint(PointCoordinates P) {
		return super.isValidPoint(P);
	}

	@Override
	public final ECPoint squareTwoCoordinates(ECPoint P) {
    	// Squares only x and y in place and leaves z unchanged, unlike applyFrobenius.
    	GenericFieldElement x = ((ProjectivePoint) P.coordinates).xCoord;
    	GenericFieldElement y = ((ProjectivePoint) P.coordinates).yCoord;
    	((ProjectivePoint) P.coordinates).xCoord = x.square();
    	((ProjectivePoint) P.coordinates).yCoord = y.square();
		return P;
	}

	@Override
	public final PointMultiplier getPrecomputation() {
		return super.getPrecomputation();
	}

	@Override
	public final void setPrecomputationMethod(PrecomputationMethod method) {
		super.setPrecomputationMethod(method);
	}

	/**
	 * @return the cofactor of this curve
	 */
	@Override
	public final int getCofactor() {
		// A zero coefficient a gives cofactor 4, and any other a gives 2.
		if (this.coefficientA.isZero()) {
			return 4;
		} else {
			return 2;
		}
	}

	/**
	 * @return the degree of the elements in the underlying field
	 */
	@Override
	public final int getFieldDegree() {
		 return this.field.getM();
	}

	/**
	 * @return the mu parameter of this curve
	 */
	@Override
	public final int getTraceSign() {
		// Uses the same zero test on a as getCofactor, giving -1 for a zero and 1 otherwise.
		if (this.coefficientA.isZero()) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * @return the parameter f of this curve
	 */
	@Override
	public final BigInteger getReductionA() {
		return this.parameterF;
	}

	/**
	 * @return the parameter g of this curve
	 */
	@Override
	public final BigInteger getReductionB() {
		return this.parameterG;
	}

	@Override
	public final ECPoint getGenerator() {
		return super.getGenerator();
	}

	@Override
	public final ScalarSplitter getScalarSplitter() {
		// Returns the single splitter built in the constructor, the same instance on every call.
		return this.scalarSplitter;
	}
}
