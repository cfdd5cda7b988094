package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

import java.math.BigInteger;

/**
 * This class implements an element of a binary characteristic field
 * <code>F<sub>2<sup>n</sup></sup></code>. An element of this field is represented by a
 * polynomial with binary coefficients.
 *
 * @see  BinaryField
 * @see  BinaryPolynomial
 */
public final class BinaryFieldElement
  implements FieldElement
{


/**
 * The field to which this element belongs.
 */
private final BinaryField field;

/**
 * The representation of the field element.
 */
BinaryPolynomial polynomial;


/**
 * Creates a new field element with the given wrapped polynomial and within the given field.
 *
 * @param f  the field to which this element belongs.
 * @param p  the wrapped polynomial.
 */
BinaryFieldElement(BinaryField f, BinaryPolynomial p)
{
	// The given polynomial is stored as is, not copied, so the caller and this element share it
	// and in-place operations through either side affect both.
	field      = f;
	polynomial = p;
}   //BinaryFieldElement()


/**
 * Creates a new field element with the given wrapped polynomial and within the given field.
 *
 * @param f  the field to which this element belongs.
 * @param a  the number containing the bit representation of the underlying polynomial.
 */
BinaryFieldElement(BinaryField f, BigInteger a)
{
	field      = f;
	polynomial = new BinaryPolynomial(a);
}   //BinaryFieldElement()


/**
 * Creates a new field element with the given wrapped polynomial (given by its words) and within
 * the given field.
 *
 * @param f  the field to which this element belongs.
 * @param w  the long array holding the bit vector of the polynomial.
 */
BinaryFieldElement(BinaryField f, long[] w)
{
	// The degree passed to the wrapped polynomial is computed from the words themselves, so the
	// array may carry leading zero words.
	this(f, new BinaryPolynomial(w, BinaryPolynomial.degreeOf(w)));
}   //BinaryFieldElement()


public final BinaryFieldElement add(BinaryFieldElement other, boolean reduce)
{
	// Static variant whose flag lets the caller skip the reduction step; the other add methods
	// give no such choice.
	return BinaryField.add(this, other, reduce);
}   //add()


@Override
public final BinaryFieldElement add(GenericFieldElement other)
{
	return field.add(this, other);
}   //add()


@Override
public final BinaryFieldElement addBase(GenericFieldElement other)
{
	// For this field, adding a base element is the same operation as ordinary addition.
	return field.add(this, other);
}   //addBase()


@Override
public final BinaryFieldElement addOutOfPlace(GenericFieldElement other)
{
	return field.addOutOfPlace(this, other);
}   //addOutOfPlace()


@Override
public final BinaryFieldElement clone()
{
	// Wraps polynomial.copy() rather than polynomial, unlike the two-argument constructor, which
	// shares the object it is given.
	return new BinaryFieldElement(field, polynomial.copy());
}   //clone()


@Override
public final BinaryFieldElement divide(GenericFieldElement other)
{
	return field.divide(this, other);
}   //divide()


@Override
public final boolean equals(Object other)
{
	if (other == this) {
		return true;
	}

	// Exact class match keeps equals symmetric; elements of other FieldElement types are never
	// equal to this one, even with the same bits.
	if (other == null || other.getClass() != BinaryFieldElement.class) {
		return false;
	}

	BinaryFieldElement that = (BinaryFieldElement) other;

	// Equal polynomials from different fields are not equal elements.
	if (!this.field.equals(that.field)) {
		return false;
	}
	if (!this.polynomial.equals(that.polynomial)) {
		return false;
	}
	return true;
}   //equals()


@Override
public final BinaryFieldElement exponentiate(int exp)
{
	return field.exponentiate(this, exp);
}   //exponentiate()


@Override
public final BinaryFieldElement exponentiate(BigInteger exp)
{
	return field.exponentiate(this, exp);
}   //exponentiate()


@Override
public final BinaryFieldElement exponentiateByPowerOf2(int k)
{
	return field.exponentiateByPowerOf2(this, k);
}   //exponentiateByPowerOf2()


@Override
public final int getBit(int index)
{
	return polynomial.bitValue(index);
}   //getBit()


/**
 * Returns the extended precomputation data for this field element.
 *
 * @return the extended precomputation data for this field element.
 */
public final PrecomputationData getExtendedPrecomputationData()
{
	return BinaryField.getExtendedPrecomputationData(this);
}   //getExtendedPrecomputationData()


@Override
public final BinaryField getField()
{
	return field;
}   //getField()


/**
 * Returns the precomputation data for this field element.
 *
 * @return the precomputation data for this field element.
 */
public final PrecomputationData getPrecomputationData()
{
	return BinaryField.getPrecomputationData(this);
}   //getPrecomputationData()


/**
 * Returns the trace of this field element.
 *
 * @return the trace of this field element.
 */
public final int getTrace()
{
	return field.getTrace(this);
}   //getTrace()


@Override
public final int hashCode()
{
	// Mixes in the same two parts that equals compares, so equal elements always hash alike.
	return (field.hashCode() << 16) + polynomial.hashCode();
}   //hashCode()


@Override
public final BinaryFieldElement invert()
{
	return field.invert(this);
}   //invert()


@Override
public final boolean isOne()
{
	return polynomial.isOne();
}   //isOne()


@Override
public final boolean isZero()
{
	return polynomial.isZero();
}   //isZero()


public final BinaryFieldElement multiply(PrecomputationData pd)
{
	return field.multiply(this, pd);
}   //multiply()


@Override
public final BinaryFieldElement multiply(GenericFieldElement multiplicand)
{
	return field.multiply(this, multiplicand);
}   //multiply()


@Override
public final BinaryFieldElement multiply(BigInteger multiplicand)
{
	return field.multiply(this, multiplicand);
}   //multiply()


@Override
public final BinaryFieldElement multiplyByBase(GenericFieldElement multiplicand)
{
	// Same as multiply here; no separate base-field path exists for this element type.
	return multiply(multiplicand);
}   //multiplyByBase()


@Override
public final BinaryFieldElement multiplyByBaseOutOfPlace(GenericFieldElement multiplicand)
{
	return multiplyOutOfPlace(multiplicand);
}   //multiplyByBaseOutOfPlace()


public final BinaryFieldElement multiplyOutOfPlace(PrecomputationData pd)
{
	return field.multiplyOutOfPlace(this, pd);
}   //multiplyOutOfPlace()


@Override
public final BinaryFieldElement multiplyOutOfPlace(GenericFieldElement multiplicand)
{
	return field.multiplyOutOfPlace(this, multiplicand);
}   //multiplyOutOfPlace()


@Override
public final BinaryFieldElement multiplyOutOfPlace(BigInteger multiplicand)
{
	return field.multiplyOutOfPlace(this, multiplicand);
}   //multiplyOutOfPlace()


/**
 * Note: This method only returns <i>this</i>, since the additive inverse of an element in
 * <code>F<sub>2<sup>n</sup></sup></code> is itself.
 */
@Override
public final BinaryFieldElement negate()
{
	// The result is this very instance, so any in-place operation later applied to the returned
	// value also changes this element.
	return this;
}   //negate()


@Override
public final BinaryFieldElement square()
{
	return field.square(this);
}   //square()


@Override
public final BinaryFieldElement squareOutOfPlace()
{
	return field.squareOutOfPlace(this);
}   //squareOutOfPlace()


@Override
public final BinaryFieldElement squareRoot()
{
	return field.squareRoot(this);
}   //squareRoot()


@Override
public final BinaryFieldElement subtract(GenericFieldElement other)
{
	return field.subtract(this, other);
}   //subtract()


@Override
public final BinaryFieldElement subtractOutOfPlace(GenericFieldElement other)
{
	return field.subtractOutOfPlace(this, other);
}   //subtractOutOfPlace()


@Override
public final boolean testBit(int position)
{
	return polynomial.testBit(position);
}   //testBit()


@Override
public final BigInteger toBigInteger()
{
	return polynomial.toBigInteger();
}   //toBigInteger()


@Override
public final byte[] toByteArray()
{
	return field.toByteArray(this);
}   //toByteArray()


/**
 * Returns a string representation of this polynomial element. If this element is zero, a "0" is
 * returned. If this element is one, a "1" is returned. Otherwise the string representation of the
 * underlying polynomial is returned.
 *
 * @return this element as a string.
 */
@Override
public final String toString()
{
	// Zero and one are printed as "0" and "1" rather than in the polynomial's own format.
	return isZero() ? "0" : (isOne() ? "1" : polynomial.toString());
}   //toString()


}   // class BinaryFieldElement
