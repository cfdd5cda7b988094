package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

/**
 * A projective point X:Y:Z with an additional scale coordinate.
 */
final class ExtendedProjectivePoint extends ProjectiveExtensionPoint
{

	/**
	 * The scale.
	 */
	GenericFieldElement scale;

	/**
	 * Create a new projective point.
	 *
	 * @param xCoord the x-coordinate
	 * @param yCoord the y-coordinate
	 */
	public ExtendedProjectivePoint(final GenericFieldElement xCoord, final GenericFieldElement yCoord)
	{
		// An affine input starts with Z and the scale both at one, so the affine coordinates carry
		// over unchanged.
		super(xCoord, yCoord, xCoord.getField().getOne());

		this.scale = xCoord.getField().getOne();
	}

	/**
	 * Create a new projective point.
	 *
	 * @param xCoord the projective x-coordinate
	 * @param yCoord the projective y-coordinate
	 * @param zCoord the projective z-coordinate
	 * @param scale  the scale of the projective point
	 */
	public ExtendedProjectivePoint(final GenericFieldElement xCoord, final GenericFieldElement yCoord,
		 final GenericFieldElement zCoord, final GenericFieldElement scale)
	{
		super(xCoord, yCoord, zCoord);

		this.scale = scale;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object clone()
	{
		// The clone goes through copy3, so it shares no field elements with this point.
		return this.copy3();
	}

	/**
	 * Return a deep-copy of this point.
	 *
	 * @return a deep-copy of this point
	 */
	public final ExtendedProjectivePoint copy3()
	{
		return new ExtendedProjectivePoint(
			this.xCoord.clone(), this.yCoord.clone(), this.zCoord.clone(), this.scale.clone()
		);
	}

	/**
	 * getZ reports the scale rather than zCoord, so code reading Z through this method sees the
	 * scale.
	 */
	@Override
	public final GenericFieldElement getZ()
	{
		return this.scale;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean equals(final Object o)
	{
		if (o == this)
		{
			return true;
		}

		// The exact class comparison means a point of another class never equals this one, even
		// with identical coordinates, which keeps equals symmetric.
		if (o == null || o.getClass() != ExtendedProjectivePoint.class)
		{
			return false;
		}

		// Check: x1 * s2 == x2 * s1
		final ExtendedProjectivePoint other = (ExtendedProjectivePoint)o;
		// Cross-multiplying compares x1/s1 with x2/s2 without a field inversion.
		final GenericFieldElement a = this.xCoord.multiplyOutOfPlace(other.scale);
		final GenericFieldElement b = other.xCoord.multiplyOutOfPlace(this.scale);
		if (!a.equals(b))
		{
			return false;
		}

		// Check: s2 * z2 * y1 == s1 * z1 * y2
		final GenericFieldElement c = this.scale.multiplyOutOfPlace(this.zCoord);
		// This compares y1/(s1*z1) with y2/(s2*z2) by cross-multiplication.
		return other.scale.multiplyOutOfPlace(other.zCoord).multiply(this.yCoord)
			.equals(c.multiply(other.yCoord));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final PointCoordinates copyAsPoint()
	{
		return this.copy3();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ProjectiveExtensionPoint copyExtensionPoint()
	{
		return this.copy3();
	}

	/**
	 * Returns a copy with x = X/scale and y = Y/(scale Z), and Z and the scale one.
	 */
	@Override
	public final PointCoordinates normalize()
	{
		final GenericFieldElement sInv = this.scale.clone().invert();
		return new ExtendedProjectivePoint(this.xCoord.multiplyOutOfPlace(sInv),
			this.yCoord.multiplyOutOfPlace(sInv.multiply(this.zCoord.clone().invert())));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ProjectivePoint copy()
	{
		return this.copy3();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int hashCode()
	{
		return super.hashCode() + 0xff;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString()
	{
		return "(" + this.xCoord + " : " + this.yCoord + " : " +
			this.zCoord + " : " + this.scale + ")";
	}
}
