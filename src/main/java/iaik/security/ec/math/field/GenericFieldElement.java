package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An element of a finite field. Methods without the suffix <tt>OutOfPlace</tt> may store the result
 * in this element; the <tt>OutOfPlace</tt> variants leave this element unchanged.
 */
public interface GenericFieldElement extends Cloneable {

  /**
   * Adds the given element to this one.
   *
   * @param element the summand
   * @return the sum
   */
  GenericFieldElement add(GenericFieldElement element);

  /**
   * Adds the given element of the base field to this one.
   *
   * @param element the summand from the base field
   * @return the sum
   */
  GenericFieldElement addBase(GenericFieldElement element);

  /**
   * Adds the given element to this one without changing this element.
   *
   * @param element the summand
   * @return the sum
   */
  GenericFieldElement addOutOfPlace(GenericFieldElement element);

  /**
   * Subtracts the given element from this one.
   *
   * @param element the subtrahend
   * @return the difference
   */
  GenericFieldElement subtract(GenericFieldElement element);

  /**
   * Subtracts the given element from this one without changing this element.
   *
   * @param element the subtrahend
   * @return the difference
   */
  GenericFieldElement subtractOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given one.
   *
   * @param element the factor
   * @return the product
   */
  GenericFieldElement multiply(GenericFieldElement element);

  /**
   * Multiplies this element by the given integer.
   *
   * @param value the integer factor
   * @return the product
   */
  GenericFieldElement multiply(BigInteger value);

  /**
   * Multiplies this element by the given element of the base field.
   *
   * @param element the factor from the base field
   * @return the product
   */
  GenericFieldElement multiplyByBase(GenericFieldElement element);

  /**
   * Multiplies this element by the given element of the base field without changing this element.
   *
   * @param element the factor from the base field
   * @return the product
   */
  GenericFieldElement multiplyByBaseOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given one without changing this element.
   *
   * @param element the factor
   * @return the product
   */
  GenericFieldElement multiplyOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given integer without changing this element.
   *
   * @param value the integer factor
   * @return the product
   */
  GenericFieldElement multiplyOutOfPlace(BigInteger value);

  /**
   * Divides this element by the given one.
   *
   * @param element the divisor
   * @return the quotient
   */
  GenericFieldElement divide(GenericFieldElement element);

  /**
   * Computes the multiplicative inverse of this element.
   *
   * @return the inverse
   */
  GenericFieldElement invert();

  /**
   * Computes the additive inverse of this element.
   *
   * @return the negated element
   */
  GenericFieldElement negate();

  /**
   * Squares this element.
   *
   * @return the square
   */
  GenericFieldElement square();

  /**
   * Squares this element without changing it.
   *
   * @return the square
   */
  GenericFieldElement squareOutOfPlace();

  /**
   * Computes a square root of this element.
   *
   * @return a square root, or <code>null</code> if there is none
   */
  GenericFieldElement squareRoot();

  /**
   * Raises this element to the given power.
   *
   * @param exponent the exponent
   * @return the power
   */
  GenericFieldElement exponentiate(int exponent);

  /**
   * Raises this element to the given power.
   *
   * @param exponent the exponent
   * @return the power
   */
  GenericFieldElement exponentiate(BigInteger exponent);

  /**
   * Raises this element to the power <code>2<sup>exponent</sup></code>.
   *
   * @param exponent the exponent of the power of two
   * @return the power
   */
  GenericFieldElement exponentiateByPowerOf2(int exponent);

  /**
   * Checks whether this element is zero.
   *
   * @return <code>true</code> if this element is zero
   */
  boolean isZero();

  /**
   * Checks whether this element is one.
   *
   * @return <code>true</code> if this element is one
   */
  boolean isOne();

  /**
   * Returns the field this element belongs to.
   *
   * @return the field
   */
  GenericField getField();

  /**
   * Encodes this element as a byte array.
   *
   * @return the encoding
   */
  byte[] toByteArray();

  /**
   * Returns a copy of this element.
   *
   * @return the copy
   */
  GenericFieldElement clone();
}
