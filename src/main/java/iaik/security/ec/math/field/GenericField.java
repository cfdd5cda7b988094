package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * A finite field. Methods without the suffix <tt>OutOfPlace</tt> may store the result in their first
 * argument; the <tt>OutOfPlace</tt> variants leave their arguments unchanged.
 */
public interface GenericField {

  /**
   * Adds <tt>b</tt> to <tt>a</tt>; the result may be stored in <tt>a</tt>.
   */
  GenericFieldElement add(GenericFieldElement a, GenericFieldElement b);

  /**
   * Subtracts <tt>b</tt> from <tt>a</tt>; the result may be stored in <tt>a</tt>.
   */
  GenericFieldElement subtract(GenericFieldElement a, GenericFieldElement b);

  /**
   * Multiplies <tt>a</tt> by <tt>b</tt>; the result may be stored in <tt>a</tt>.
   */
  GenericFieldElement multiply(GenericFieldElement a, GenericFieldElement b);

  /**
   * Multiplies <tt>a</tt> by the integer <tt>b</tt>; the result may be stored in <tt>a</tt>.
   */
  GenericFieldElement multiply(GenericFieldElement a, BigInteger b);

  /**
   * Returns the product of <tt>a</tt> and <tt>b</tt> in a new element.
   */
  GenericFieldElement multiplyOutOfPlace(GenericFieldElement a, GenericFieldElement b);

  /**
   * Returns the product of <tt>a</tt> and the integer <tt>b</tt> in a new element.
   */
  GenericFieldElement multiplyOutOfPlace(GenericFieldElement a, BigInteger b);

  /**
   * Divides <tt>a</tt> by <tt>b</tt>; the result may be stored in <tt>a</tt>.
   */
  GenericFieldElement divide(GenericFieldElement a, GenericFieldElement b);

  /**
   * Inverts <tt>a</tt>; the result may be stored in <tt>a</tt>.
   */
  GenericFieldElement invert(GenericFieldElement a);

  /**
   * Negates <tt>a</tt>; the result may be stored in <tt>a</tt>.
   */
  GenericFieldElement negate(GenericFieldElement a);

  /**
   * Squares <tt>a</tt>; the result may be stored in <tt>a</tt>.
   */
  GenericFieldElement square(GenericFieldElement a);

  /**
   * Returns the square of <tt>a</tt> in a new element.
   */
  GenericFieldElement squareOutOfPlace(GenericFieldElement a);

  /**
   * Raises <tt>a</tt> to the given power.
   */
  GenericFieldElement exponentiate(GenericFieldElement a, int exponent);

  /**
   * Raises <tt>a</tt> to the given power.
   */
  GenericFieldElement exponentiate(GenericFieldElement a, BigInteger exponent);

  /**
   * Raises <tt>a</tt> to the power <code>2<sup>exponent</sup></code>.
   */
  GenericFieldElement exponentiateByPowerOf2(GenericFieldElement a, int exponent);

  /**
   * Inverts all given elements at once.
   */
  GenericFieldElement[] invertElements(GenericFieldElement[] elements);

  /**
   * Returns the neutral element of multiplication.
   */
  GenericFieldElement getOne();

  /**
   * Returns the neutral element of addition.
   */
  GenericFieldElement getZero();

  /**
   * Returns the base field of this field (a field is its own base if it is not an extension).
   */
  GenericField getBaseField();

  /**
   * Returns the number of elements of this field.
   */
  BigInteger getCardinality();

  /**
   * Returns the kind of this field.
   */
  FieldTypes getFieldType();

  /**
   * Decodes an element of this field.
   */
  GenericFieldElement toElement(byte[] encoding);

  /**
   * Returns the size of this field in bits.
   */
  int getFieldSize();
}
