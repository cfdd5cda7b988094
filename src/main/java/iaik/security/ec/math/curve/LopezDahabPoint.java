/*
 * Represents a binary-curve point in López-Dahab form that also carries Z², so the squared Z is at
 * hand without recomputing it. Equality compares the points as affine values by cross-multiplying,
 * with no inversion. Every copy method goes through one deep copy, so copies keep this type and
 * their scale.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

/**
 * A point in L&oacute;pez-Dahab coordinates X:Y:Z (x = X/Z, y = Y/Z<sup>2</sup>) with an additional
 * scale coordinate that holds Z<sup>2</sup>.
 */
final class LopezDahabPoint extends BinaryProjectivePoint
{

	/**
	 * The scale.
	 */
	BinaryFieldElement scale;

	/**
	 * Create a new projective point.
	 *
	 * @param xCoord the x-coordinate
	 * @param yCoord the y-coordinate
	 */
	LopezDahabPoint(final BinaryFieldElement xCoord, final BinaryFieldElement yCoord)
	{
		// An affine input gets Z and the scale both set to one.
		this(xCoord, yCoord, xCoord.getField().getOne(),
			xCoord.getField().getOne()
		);
	}

	/**
	 * Create a new projective point.
	 *
	 * @param xCoord the projective x-coordinate
	 * @param yCoord the projective y-coordinate
	 * @param zCoord the projective z-coordinate
	 * @param scale  the scale of the projective point
	 */
	public LopezDahabPoint(final BinaryFieldElement xCoord, final BinaryFieldElement yCoord,
		 final BinaryFieldElement zCoord, final BinaryFieldElement scale)
	{
		// X, Y and Z are stored by the superclass.
		super(xCoord, yCoord, zCoord);

		// The scale is stored as given and not checked against Z². Equals compares y correctly
		// only while scale = Z².
		this.scale = scale;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object clone()
	{
		// The clone is a deep copy via copy5, so mutating it leaves this point untouched.
		return this.copy5();
	}

	/**
	 * Return a deep-copy of this point.
	 *
	 * @return a deep-copy of this point
	 */
	public final LopezDahabPoint copy5()
	{
		// The inherited coordinates are typed as GenericFieldElement and need casts; scale is
		// already a BinaryFieldElement.
		return new LopezDahabPoint(
			(BinaryFieldElement)this.xCoord.clone(), (BinaryFieldElement)this.yCoord.clone(),
			(BinaryFieldElement)this.zCoord.clone(), this.scale.clone()
		);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean equals(final Object o)
	{
		if (o == this)
		{
			// The same instance is equal without any field multiplications.
			return true;
		}

		// The exact class comparison means a plain BinaryProjectivePoint is never equal to an
		// extended one.
		if (o == null || o.getClass() != LopezDahabPoint.class)
		{
			// null and other classes, including subclasses of the superclass, are never equal.
			return false;
		}

		// Check: x1 * z2 == x2 * z1
		final LopezDahabPoint other = (LopezDahabPoint)o;
		// Unlike ExtendedProjectivePoint, x is compared here as x/z rather than as x/scale.
		final GenericFieldElement a = this.xCoord.multiplyOutOfPlace(other.zCoord);
		// x = X/Z, so X1·Z2 = X2·Z1 exactly when the affine x agree. For example, X = 2, Z = 1 and
		// X = 4, Z = 2 give 2·2 = 4·1.
		final GenericFieldElement b = other.xCoord.multiplyOutOfPlace(this.zCoord);
		if (!a.equals(b))
		{
			// Different x means the points differ, and the y products are then skipped.
			return false;
		}

		// Check: s2 * y1 == s1 * y2
		final GenericFieldElement c = other.scale.multiplyOutOfPlace(this.yCoord);
		// y = Y/Z² = Y/scale, so Y1·s2 = Y2·s1 compares affine y. For example, Y = 3 with s = 1
		// and Y = 12 with s = 4 give 4·3 = 1·12.
		final GenericFieldElement d = this.scale.multiplyOutOfPlace(other.yCoord);
		return c.equals(d);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final PointCoordinates copyAsPoint()
	{
		// Returning copy5 keeps the scale in the copy.
		return this.copy5();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final BinaryProjectivePoint copyBinaryPoint()
	{
		// As above, the copy is a LopezDahabPoint with its scale.
		return this.copy5();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ProjectivePoint copy()
	{
		// Same deep copy through copy5.
		return this.copy5();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int hashCode()
	{
		// Builds on the inherited hash of the coordinates and adds a constant offset.
		return super.hashCode() + 0xff;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString()
	{
		// Prints the scale as a fourth entry after Z.
		return "(" + this.xCoord + " : " + this.yCoord + " : " + this.zCoord + " : " + this.scale + ")";
	}
}
