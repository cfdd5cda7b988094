package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;

import java.math.BigInteger;

/**
 * Parent class of generic pairing operations.
 */
public abstract class Pairing
{

	/**
	 * The pairing type.
	 */
	final PairingTypes type;

	/**
	 * The first group to pair.
	 */
	final EllipticCurve group1;

	/**
	 * The second group to pair.
	 */
	final EllipticCurve group2;

	/**
	 * The extension field containing the pairing results.
	 */
	final ExtensionField targetGroup;

	/**
	 * The order of the pairing groups.
	 */
	final BigInteger order;

	/**
	 * Cached bit length of {@link #order}.
	 */
	final int orderBitLength;

	/**
	 * Create a new Pairing object.
	 *
	 * @param type
	 *   the pairing type
	 * @param group1
	 *   the first elliptic curve group
	 * @param group2
	 *   the second elliptic curve group
	 * @param targetGroup
	 *   the extension field instance whose multiplicative group serves as target group
	 * @param order
	 *   the order of the pairing groups
	 */
	Pairing(final PairingTypes type, final EllipticCurve group1, final EllipticCurve group2,
		final ExtensionField targetGroup, final BigInteger order)
	{
		this.type = type;
		this.group1 = group1;
		this.group2 = group2;
		this.targetGroup = targetGroup;
		this.order = order;

		// The order must be non-null; its bit length is computed once here so pairing code can
		// reuse it without calling bitLength() again.
		this.orderBitLength = this.order.bitLength();
	}

	/**
	 * Apply the compatible isomorphism to {@code point} such that the resulting point is suitable to enter this
	 * pairing.
	 *
	 * @param point
	 *   the point to transform
	 *
	 * @return the transformed point
	 */
	public abstract ECPoint applyIsomorphism(final ECPoint point);

	/**
	 * Return the first group to pair.
	 *
	 * @return the first group to pair
	 */
	public EllipticCurve getGroup1()
	{
		return this.group1;
	}

	/**
	 * Return the second group to pair.
	 *
	 * @return the second group to pair
	 */
	public EllipticCurve getGroup2()
	{
		return this.group2;
	}

	/**
	 * Return the extension field whose multiplicative subgroup serves as codomain of this pairing.
	 *
	 * @return the extension field whose multiplicative subgroup serves as codomain of this pairing
	 */
	public ExtensionField getTargetGroup()
	{
		return this.targetGroup;
	}

	/**
	 * Return the type of this pairing.
	 *
	 * @return the type of this pairing
	 */
	public final PairingTypes getType()
	{
		return this.type;
	}

	/**
	 * Pair {@code p} with {@code q}.
	 *
	 * @param p
	 *   an ec point contained in the first pairing group
	 * @param q
	 *   an ec point contained in the second pairing group
	 *
	 * @return the pairing result
	 */
	public abstract ExtensionFieldElement pair(final ECPoint p, final ECPoint q);

	/**
	 * Pair {@code p} with the points of {@code q}.
	 *
	 * @param p
	 *   an ec point contained in the first pairing group
	 * @param q
	 *   an array of ec points contained in the second pairing group
	 *
	 * @return an array containing the pairing results for the individual points of {@code q}
	 *
	 * @throws NullPointerException
	 *   if one of the arguments or one of the elements of {@code q} is {@code null}
	 * @throws IllegalArgumentException
	 *   if one of the points is not on the correct group, respectively
	 */
	public ExtensionFieldElement[] pair(final ECPoint p, final ECPoint[] q)
	{
		// Null arguments are rejected before any group check, so a null p or q never reaches
		// isValidPoint.
		if (p == null || q == null)
		{
			throw new NullPointerException("One of p and q is null!");
		}
		// Every input is validated before the first pairing is computed, so a bad element anywhere
		// in q throws before any work is done. An empty q passes this loop, and the method returns
		// an empty array.
		if (!this.group1.isValidPoint(p.getCoordinate()))
		{
			throw new IllegalArgumentException("p not contained in first group.");
		}
		for (final ECPoint point : q)
		{
			if (point == null)
			{
				throw new NullPointerException("At least one element of q is null!");
			}
			if (!this.group2.isValidPoint(point.getCoordinate()))
			{
				throw new IllegalArgumentException("At least one point of q not contained in second group.");
			}
		}

		// The result array is in the same order as q, so result[i] is the pairing of p with q[i].
		final int length = q.length;
		final ExtensionFieldElement[] result = new ExtensionFieldElement[length];
		for (int i = 0; i < length; ++i)
		{
			// This delegates to the single-pair method, so subclasses only need to implement that
			// one.
			result[i] = this.pair(p, q[i]);
		}

		return result;
	}

	/**
	 * Pair the points of {@code p} with {@code q}.
	 *
	 * @param p
	 *   an array of ec points contained in the first pairing group
	 * @param q
	 *   an ec point contained in the second pairing group
	 *
	 * @return an array containing the pairing results of the individual points of {@code p} with {@code q}
	 *
	 * @throws NullPointerException
	 *   if one of the arguments or one of the elements of {@code p} is {@code null}
	 * @throws IllegalArgumentException
	 *   if one of the points is not on the correct group, respectively
	 */
	public ExtensionFieldElement[] pair(final ECPoint[] p, final ECPoint q)
	{
		if (p == null || q == null)
		{
			throw new NullPointerException("One of p and q is null!");
		}
		// This mirrors the other overload with the roles swapped: q is checked against the second
		// group and each element of p against the first.
		if (!this.group2.isValidPoint(q.getCoordinate()))
		{
			throw new IllegalArgumentException("q not contained in second group.");
		}
		for (final ECPoint point : p)
		{
			if (point == null)
			{
				throw new NullPointerException("At least one element of p is null!");
			}
			if (!this.group1.isValidPoint(point.getCoordinate()))
			{
				throw new IllegalArgumentException("At least one point of p not contained in first group.");
			}
		}

		// Each result[i] is the pairing of p[i] with q, and an empty p gives an empty array.
		final int length = p.length;
		final ExtensionFieldElement[] result = new ExtensionFieldElement[length];
		for (int i = 0; i < length; ++i)
		{
			result[i] = this.pair(p[i], q);
		}

		return result;
	}
}
