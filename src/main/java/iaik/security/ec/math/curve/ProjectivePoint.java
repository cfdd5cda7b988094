package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

/**
 * Class representing projective point coordinates X:Y:Z on elliptic curves,
 * specialization of {@link PointCoordinates}.
 */
class ProjectivePoint implements PointCoordinates
{

	/**
	 * The x-coordinate.
	 */
	GenericFieldElement xCoord;

	/**
	 * The y-coordinate.
	 */
	GenericFieldElement yCoord;

	/**
	 * The z-coordinate.
	 */
	GenericFieldElement zCoord;

	/**
	 * Create a new projective point.
	 *
	 * @param xCoord the x-coordinate
	 * @param yCoord the y-coordinate
	 */
	public ProjectivePoint(final GenericFieldElement xCoord, final GenericFieldElement yCoord)
	{
		// An affine input gets Z set to one, so isNormalized() returns true for the new point.
		this(xCoord, yCoord, xCoord.getField().getOne());
	}

	/**
	 * Create a new projective point.
	 *
	 * @param xCoord the projective x-coordinate
	 * @param yCoord the projective y-coordinate
	 * @param zCoord the projective z-coordinate
	 */
	public ProjectivePoint(
		final GenericFieldElement xCoord, final GenericFieldElement yCoord, final GenericFieldElement zCoord)
	{
		this.xCoord = xCoord;
		this.yCoord = yCoord;
		this.zCoord = zCoord;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GenericFieldElement getX()
	{
		return this.xCoord;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GenericFieldElement getY()
	{
		return this.yCoord;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNormalized()
	{
		// With Z equal to one, X and Y already hold the affine values.
		return this.zCoord.isOne();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone()
	{
		// The clone is a deep copy, so the caller may mutate it freely.
		return this.copy();
	}

	@Override
	public GenericFieldElement getZ()
	{
		return this.zCoord;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object o)
	{
		if (o == this)
		{
			return true;
		}

		if (!(o instanceof ProjectivePoint))
		{
			return false;
		}
		final ProjectivePoint other = (ProjectivePoint)o;

		// Cross-multiplication compares X/Z and Y/Z without inversion. For example, (2 : 4 : 2)
		// equals (1 : 2 : 1) because 2*1 == 1*2 and 4*1 == 2*2.
		return this.xCoord.multiplyOutOfPlace(other.zCoord).equals(other.xCoord.multiplyOutOfPlace(this.zCoord)) &&
			this.yCoord.multiplyOutOfPlace(other.zCoord).equals(other.yCoord.multiplyOutOfPlace(this.zCoord));
	}

	/**
	 * Returns a copy with x = X/Z, y = Y/Z and Z = 1.
	 */
	@Override
	public PointCoordinates normalize()
	{
		final GenericFieldElement zInv = this.zCoord.clone().invert();
		return new ProjectivePoint(this.xCoord.multiplyOutOfPlace(zInv), this.yCoord.multiplyOutOfPlace(zInv));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PointCoordinates copyAsPoint()
	{
		return this.copy();
	}

	/**
	 * Return a deep-copy of this point.
	 *
	 * @return a deep-copy of this point
	 */
	public ProjectivePoint copy()
	{
		// Each coordinate is cloned so the copy shares no mutable field elements with this point.
		return new ProjectivePoint(
			this.xCoord.clone(), this.yCoord.clone(), this.zCoord.clone()
		);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		// The shifts place the y, z and x hashes at different bit offsets, so permuting the
		// coordinates usually changes the hash.
		return (this.yCoord.hashCode() << 24) + (this.zCoord.hashCode() << 8) +
			this.xCoord.hashCode();
	}

	/**
	 * Return a reference to the projective z-coordinate.
	 *
	 * @return a reference to the projective z-coordinate
	 */
	public GenericFieldElement getZCoordinate()
	{
		return this.zCoord;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return "(" + this.xCoord + " : " + this.yCoord + " : " + this.zCoord + ")";
	}
}
