/*
 * Implements the group law of a binary curve with points held as plain (x, y) pairs and the
 * neutral point represented by null coordinates. addPoint and doublePoint overwrite their first
 * argument, reusing the element objects of its coordinates, and produce null when the result is
 * the neutral point; any other point sharing those coordinate objects changes with it.
 * isValidPoint checks the affine equation and accepts null. Since affine points are always scaled,
 * normalizePoint and the scaled and mixed variants simply return the point or forward to the plain
 * operations.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Implementation of a binary curve of the form Y^2 + XY = X^3 + AX^2 + B in
 * affine coordinates.
 */
class AffineBinaryCurve extends AbstractBinaryCurve {
	/**
	 * Construct a binary curve from fixed binary field elements.
	 * 
	 * @param field        the field instance
	 * @param coefficientA the coefficient 'a'
	 * @param coefficientB the coefficient 'b'
	 * @param order        the predefined group order
	 * @param basePoint    the predefined base point
	 */
	AffineBinaryCurve(BinaryField field, BinaryFieldElement coefficientA,
				 BinaryFieldElement coefficientB, BigInteger order,
				 AffinePoint basePoint) {
		super(field, coefficientA, coefficientB, order, basePoint);
	}

	/**
	 * Construct a new binary curve of the form Y^2 + XY = X^3 + AX^2 + B. The
	 * element constants are constructed from the passed BigInteger values
	 * 
	 * @param field        the field to use
	 * @param coefficientA the 'a' parameter
	 * @param coefficientB the 'b' parameter
	 * @param order        the group order
	 * @param basePoint    the base point
	 */
	AffineBinaryCurve(BinaryField field, BigInteger coefficientA,
				 BigInteger coefficientB, BigInteger order, AffinePoint basePoint) {
		// The BigInteger coefficients are turned into field elements here.
		this(field, field.newElement(coefficientA),
				field.newElement(coefficientB), order, basePoint);
	}

	/**
	 * Calculate the doubling of the specified point P and return the result Q = 2P.
	 * 
	 * @param p the current point
	 */
	private AffinePoint doubleCoordinates(AffinePoint p) {
		BinaryFieldElement x1 = (BinaryFieldElement) p.xCoord;
		// Negation maps (x, y) to (x, x+y), so x = 0 means P = -P. Then P has order two and 2P is
		// neutral.
		if (x1.isZero()) {
			// X1 == 0 -> 2 * P == 2 * -P -> neutral point
			return getNeutralCoordinates();
		}
		BinaryFieldElement y1 = (BinaryFieldElement) p.yCoord;

		// lambda = x1 + y1/x1; y1 is cloned before dividing because the original y1 is still
		// needed for y3.
		BinaryFieldElement k = y1.clone().divide(x1).add(x1);
		// This is x3 = lambda^2 + lambda + a. The following line changes x1 in place into x1 + x3.
		BinaryFieldElement kSqr_k_a = k.squareOutOfPlace().add(k).add(coefficientA);
		BinaryFieldElement x3x1 = x1.add(kSqr_k_a);
		BinaryFieldElement kX3x1 = x3x1.multiply(k);
		// y3 = lambda*(x1 + x3) + x3 + y1.
		BinaryFieldElement y3y1 = kX3x1.add(kSqr_k_a).add(y1, false);
		// p's coordinate object receives the new elements. Its old x element was altered in place
		// above, but it is replaced here.
		p.xCoord = kSqr_k_a;
		p.yCoord = y3y1;
		return p;
	}

	/**
	 * Create a new point from the given X and Y coordinate. Both values must be in
	 * range of the field.
	 * 
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @return the point's coordinates
	 */
	AffinePoint createPointCoordinates(GenericFieldElement x, GenericFieldElement y) {
		return new AffinePoint(x, y);
	}

	/**
	 * Check whether the given point is on the current curve.
	 *
	 * @param m the point in curve coordinates
	 * @return <code>true</code> if the point lies on the curve,
	 *         <code>false</code> otherwise.
	 */
	@Override
	boolean isValidPoint(PointCoordinates m) {
		// The neutral coordinates are null, so this is an identity check against null.
		if (m == getNeutralCoordinates())
			return true;

		// Any non-null coordinates are taken to be affine.
		AffinePoint p = (AffinePoint) m;
		BinaryFieldElement x = (BinaryFieldElement) p.xCoord;
		BinaryFieldElement y = (BinaryFieldElement) p.yCoord;

		// This checks y^2 + xy = x^3 + a*x^2 + b. Both sides are built separately, and x's
		// precomputation data is used for the products with x.
		PrecomputationData xSqrPrecomp = x.getPrecomputationData();
		BinaryFieldElement ySqr = y.squareOutOfPlace();
		BinaryFieldElement fX = y.multiplyOutOfPlace(xSqrPrecomp).add(ySqr,
				false);

		BinaryFieldElement gX = x.squareOutOfPlace();

		ySqr = gX.multiplyOutOfPlace(coefficientAPrecomputation).add(
				coefficientB);

		// gX is changed in place to x^3. This is its last use.
		ySqr.add(gX.multiply(xSqrPrecomp), false);
		return fX.equals(ySqr);
	}

	/**
	 * Return the coordinates of the neutral point.
	 * 
	 * @return null, since the neutral point has no coordinates
	 */
	AffinePoint getNeutralCoordinates() {
		// Null is exactly what isNeutralPoint, isValidPoint and addPoint test for.
		return null;
	}

	/**
	 * Add the given points together. The first point gets overwritten to hold
	 * the result.
	 *
	 * @param p the first point
	 * @param q the second point
	 */
	@Override
	public ECPoint addPoint(ECPoint p, ECPoint q) {
		// Return self if other point is neutral.
		if (q.isNeutralPoint())
			return p;

		// Return other point if 'this' is neutral.
		if (p.isNeutralPoint())
			return p.setCoordinate(q.getCoordinate().copyAsPoint());

		AffinePoint pCoordinates = (AffinePoint) p.coordinates;
		AffinePoint qCoordinates = (AffinePoint) q.coordinates;
		// When the coordinate objects are shared, doubling is done directly, without comparing the
		// elements.
		if (p == q || pCoordinates == qCoordinates) {
			// doubling if P must be added to itself
			return p.setCoordinate(doubleCoordinates(pCoordinates));
		}

		BinaryFieldElement x1 = (BinaryFieldElement) pCoordinates.xCoord;
		BinaryFieldElement y1 = (BinaryFieldElement) pCoordinates.yCoord;
		BinaryFieldElement x2 = (BinaryFieldElement) qCoordinates.xCoord;
		BinaryFieldElement y2 = (BinaryFieldElement) qCoordinates.yCoord;

		if (!x1.equals(x2)) {
			// lambda = (y1+y2)/(x1+x2), and x3 = lambda^2 + lambda + x1 + x2 + a. Only p's
			// elements are changed, and q is left untouched.
			BinaryFieldElement x2x1 = x2.addOutOfPlace(x1);
			// Lambda is computed as (y2 + y1)/(x2 + x1). Both sums are built out of place, so the
			// divide only changes the new element.
			BinaryFieldElement k = y2.addOutOfPlace(y1).divide(x2x1);
			BinaryFieldElement kSqr_k_x2x1_a = k.squareOutOfPlace().add(k).add(
					x2x1, false).add(coefficientA);
			// x1 is overwritten in place, first to x1 + x3 and then to lambda*(x1 + x3).
			// pCoordinates.xCoord is replaced below anyway, and y3 ends as lambda*(x1 + x3) + x3 +
			// y1.
			BinaryFieldElement x3x2_kSqr_k_x2x1_a = x1.add(kSqr_k_x2x1_a);
			BinaryFieldElement kX3x2 = x3x2_kSqr_k_x2x1_a.multiply(k);
			BinaryFieldElement y3y1 = kX3x2.add(kSqr_k_x2x1_a)
												.add(y1, false);

			pCoordinates.xCoord = kSqr_k_x2x1_a;
			pCoordinates.yCoord = y3y1;
			return p;
		}

		// equal x coordinates: the points are inverse unless they are equal and
		// not of order two, in which case they are doubled
		if (!y1.equals(y2) || x1.isZero()) {
			// With the same x but different y, q is -p, because the only other point with that x
			// is the negation (x, x + y). With x = 0 and equal y, p has order two, so p + p is
			// neutral as well.
			return p.setNeutralPoint();
		}

		return p.setCoordinate(doubleCoordinates(pCoordinates));
	}

	@Override
	ECPoint normalizePoint(ECPoint m, GenericFieldElement element) {
		// Affine points carry no extra element, so the point is returned as is.
		return m;
	}

	@Override
	PointCoordinates createCoordinates(GenericFieldElement x, GenericFieldElement y) {
		return createPointCoordinates(x, y);
	}

	@Override
	PointCoordinates createNeutralPoint() {
		return getNeutralCoordinates();
	}

	/**
	 * Double the given point in place.
	 */
	@Override
	public ECPoint doublePoint(ECPoint specialPoint) {
		// The neutral point is returned as is, so doubleCoordinates is never given null
		// coordinates.
		if (specialPoint.isNeutralPoint())
			return specialPoint;
		// The result of doubleCoordinates, which is null when x is 0, is handed to setCoordinate.
		return specialPoint.setCoordinate(doubleCoordinates((AffinePoint)specialPoint.coordinates));
	}

	@Override
	public int hashCode() {
		// Equal curves share their field, a and b, so this hash stays consistent with the
		// inherited equals, which also checks the order.
		return ((field.hashCode() << 16) + (coefficientA.hashCode() << 8) + coefficientB
				.hashCode());
	}

	@Override
	public boolean isNeutralPoint(ECPoint specialPoint) {
		// A point is neutral exactly when it has no coordinate object.
		return (specialPoint.coordinates == null);
	}

	@Override
	public ECPoint mixedAddPoint(ECPoint p, ECPoint q) {
		// affine coordinates need no special mixed addition
		return (addPoint(p, q));
	}

	@Override
	public ECPoint negatePoint(ECPoint specialPoint) {
		if (specialPoint.isNeutralPoint())
			return specialPoint;

		// Taking the affine element pair here relies on the neutral check above, because the
		// neutral point has no coordinates to cast.
		AffinePoint elements = (AffinePoint) specialPoint.coordinates;
		// -(x, y) = (x, x + y). The y element is replaced in place.
		elements.yCoord = elements.yCoord.add(elements.xCoord);
		return specialPoint;
	}

	// Affine points are always scaled, so the plain operations are used.
	@Override
	public ECPoint scaledAddPoint(ECPoint specialPoint, ECPoint m) {
		return addPoint(specialPoint, m);
	}

	@Override
	public ECPoint scaledDoublePoint(ECPoint specialPoint) {
		return doublePoint(specialPoint);
	}
}
