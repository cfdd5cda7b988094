/*
 * Turns points of a Barreto-Naehrig curve into projective coordinates and computes the tangent and
 * chord lines of a pairing's Miller loop. Each line method overwrites the coordinates of its first
 * point with the doubled or summed point and wraps the line coefficients in a
 * ProjectiveLineEvaluation. Field methods without the OutOfPlace suffix change their receiver in
 * place, so the order of steps decides which intermediate values are still intact.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Line function computations on a Barreto-Naehrig curve over a prime field,
 * using projective coordinates.
 */
final class BarretoNaehrigCurve extends BarretoNaehrigMapping {
	/**
	 * The B coefficient.
	 */
	private final PrimeCharacteristicFieldElement curveB;

	/**
	 * Construct a new Barreto-Naehrig curve from the given parameters.
	 * 
	 * @param parameters the curve parameters.
	 */
	BarretoNaehrigCurve(BarretoNaehrigCurveParameters parameters) {
		super(parameters);
		// The twist coefficient B is the only curve constant used in the doubling formulas.
		curveB = parameters.getTwistCoefficientB();
	}

	/**
	 * Create a projective point using the X and Y coordinate of the input point.
	 */
	@Override
	public final PointCoordinates convertPoint(ECPoint point) {
		PointCoordinates coords = point.scalePoint().coordinates;
		// X and Y are cloned because the line methods replace coordinates and some field
		// operations change their operands in place.
		return new ProjectivePoint(coords.getX().clone(), coords.getY().clone());
	}

	// projective curve operations
	/**
	 * Compute the tangent line at the current point. The point will be doubled.
	 */
	@Override
	public final LineEvaluation createTangentLine(PointCoordinates m) {
		ProjectivePoint p = (ProjectivePoint) m;
		PrimeCharacteristicFieldElement x1 = (PrimeCharacteristicFieldElement) p.xCoord;
		PrimeCharacteristicFieldElement y1 = (PrimeCharacteristicFieldElement) p.yCoord;
		PrimeCharacteristicFieldElement z1 = (PrimeCharacteristicFieldElement) p.zCoord;

		PrimeCharacteristicFieldElement zSqr = z1.squareOutOfPlace();
		PrimeCharacteristicFieldElement x1y1 = x1.multiplyOutOfPlace(y1);
		PrimeCharacteristicFieldElement y1Sqr = y1.squareOutOfPlace();
		PrimeCharacteristicFieldElement zSqr2 = zSqr.multiplyBy2OutOfPlace();
		PrimeCharacteristicFieldElement x1y1half = x1y1.divideBy2();
		PrimeCharacteristicFieldElement y1sqr_zsqru = zSqr.addOutOfPlace(y1Sqr);

		// Turns zSqr into 3*z1^2 in place, then scales it by B, so y1sqr3 = 3*B*z1^2.
		PrimeCharacteristicFieldElement y1sqr3 = zSqr.add(zSqr2).multiply(curveB);
		PrimeCharacteristicFieldElement x1sqr = x1.square();
		PrimeCharacteristicFieldElement y1sqr3u = y1sqr3.multiplyBy2OutOfPlace().add(y1sqr3);
		PrimeCharacteristicFieldElement x1sqr2 = x1sqr.multiplyBy2OutOfPlace();
		PrimeCharacteristicFieldElement y1sqr_u = y1Sqr.subtractOutOfPlace(y1sqr3u);
		PrimeCharacteristicFieldElement x1sqr3 = x1sqr2.add(x1sqr);
		PrimeCharacteristicFieldElement y1sqrz1sqr_y1sqr3u = y1sqr3u.add(y1Sqr);
		PrimeCharacteristicFieldElement x3 = y1sqr_u.multiply(x1y1half);
		PrimeCharacteristicFieldElement z1sqr2 = y1sqrz1sqr_y1sqr3u.divideBy2();

		// The result is discarded because square() updates z1sqr2 itself.
		z1sqr2.square();
		PrimeCharacteristicFieldElement y1sqr3s = y1sqr3.squareOutOfPlace();
		PrimeCharacteristicFieldElement y1sqr3su2 = y1sqr3s.multiplyBy2OutOfPlace();
		// Overwrites y1 with y1 + z1; y1Sqr and x1y1 were taken from the old y1 beforehand.
		PrimeCharacteristicFieldElement y1_z1u = y1.add(z1);
		PrimeCharacteristicFieldElement y1sqr3su3 = y1sqr3su2.add(y1sqr3s);

		PrimeCharacteristicFieldElement y1_z1sqr = y1_z1u.square();
		// (y1 + z1)^2 - (z1^2 + y1^2) leaves 2*y1*z1.
		PrimeCharacteristicFieldElement v1 = y1_z1sqr.subtract(y1sqr_zsqru);
		PrimeCharacteristicFieldElement y3 = z1sqr2.subtract(y1sqr3su3);
		PrimeCharacteristicFieldElement z3 = y1Sqr.multiplyOutOfPlace(v1);

		PrimeCharacteristicFieldElement w1 = y1sqr3.subtract(y1Sqr);
		PrimeCharacteristicFieldElement u1 = v1.negate();

		p.xCoord = x3;
		p.yCoord = y3;
		p.zCoord = z3;
		// The line coefficients are w1 = 3*B*z1^2 - y1^2, 3*x1^2 and -2*y1*z1.
		return new ProjectiveLineEvaluation(mapping, m, w1, x1sqr3, u1);
	}

	/**
	 * Create a line between the current point and the given point. The current
	 * point will be added by the given point.
	 */
	@Override
	public final LineEvaluation createChordLine(PointCoordinates m,
			PointCoordinates m1) {
		// Equal points have no chord, so the doubling path is taken and m is doubled instead.
		if (m.equals(m1))
			// add a new tangent
			return createTangentLine(m);

		ProjectivePoint p1 = (ProjectivePoint) m;
		ProjectivePoint p2 = (ProjectivePoint) m1;
		PrimeCharacteristicFieldElement x1 = (PrimeCharacteristicFieldElement) p1.xCoord;
		PrimeCharacteristicFieldElement y1 = (PrimeCharacteristicFieldElement) p1.yCoord;
		PrimeCharacteristicFieldElement z1 = (PrimeCharacteristicFieldElement) p1.zCoord;
		PrimeCharacteristicFieldElement x2 = (PrimeCharacteristicFieldElement) p2.xCoord;
		PrimeCharacteristicFieldElement y2 = (PrimeCharacteristicFieldElement) p2.yCoord;

		PrimeCharacteristicFieldElement x2z1 = x2.multiplyOutOfPlace(z1);
		PrimeCharacteristicFieldElement y2z1 = y2.multiplyOutOfPlace(z1);
		// u and v are the x and y differences after scaling the second point by z1, which treats
		// its own z as 1.
		PrimeCharacteristicFieldElement u = x1.subtractOutOfPlace(x2z1);
		PrimeCharacteristicFieldElement v = y1.subtractOutOfPlace(y2z1);
		GenericFieldElement uSquare = u.squareOutOfPlace();
		GenericFieldElement uSquareV1 = uSquare.multiplyOutOfPlace(x1);
		GenericFieldElement v2z1 = v.squareOutOfPlace();
		// Turns uSquare into u^3 in place; uSquareV1 already holds u^2*x1.
		GenericFieldElement uc = uSquare.multiply(u);
		// au = v^2*z1 + u^3 - 2*u^2*x1.
		GenericFieldElement au = v2z1.multiply(z1).add(uc)
				.subtract(uSquareV1).subtract(uSquareV1);

		PrimeCharacteristicFieldElement y3 = v.multiplyOutOfPlace(uSquareV1
				.subtract(au)).subtractOutOfPlace(uc.multiplyOutOfPlace(y1));
		PrimeCharacteristicFieldElement x3 = u.multiplyOutOfPlace(au);
		GenericFieldElement z3 = uc.multiplyOutOfPlace(z1);

		PrimeCharacteristicFieldElement v1 = v.clone().negate();
		PrimeCharacteristicFieldElement w1 = v.multiply(x2).subtract(p2.getY().multiplyOutOfPlace(u));
		p1.xCoord = x3;
		p1.yCoord = y3;
		p1.zCoord = z3;
		return new ProjectiveLineEvaluation(mapping, m, w1, v1, u);
	}

	@Override
	public final PointCoordinates[] toCurvePoints(AbstractWeierstrassCurve curve, ECPoint[] input) {
		// All points are scaled in one call before their X and Y are copied out.
		ECPoint[] result = curve.scalePoints(input);

		ProjectivePoint[] points = new ProjectivePoint[result.length];
		for (int i = result.length - 1; i >= 0; i--) {
			PointCoordinates coords = result[i].coordinates;
			points[i] = new ProjectivePoint(coords.getX().clone(), coords.getY().clone());
		}

		return points;
	}
}
