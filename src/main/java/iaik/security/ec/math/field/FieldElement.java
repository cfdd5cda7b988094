package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An element of a field that is used as the base of an elliptic curve in the sense of
 * {@link java.security.spec.ECField}: an element of a prime field or of a binary field.
 */
public interface FieldElement extends GenericFieldElement {

  /**
   * Adds the given element to this one.
   */
  @Override
  FieldElement add(GenericFieldElement element);

  /**
   * Adds the given element of the base field to this one.
   */
  @Override
  FieldElement addBase(GenericFieldElement element);

  /**
   * Adds the given element to this one without changing this element.
   */
  @Override
  FieldElement addOutOfPlace(GenericFieldElement element);

  /**
   * Subtracts the given element from this one.
   */
  @Override
  FieldElement subtract(GenericFieldElement element);

  /**
   * Subtracts the given element from this one without changing this element.
   */
  @Override
  FieldElement subtractOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given one.
   */
  @Override
  FieldElement multiply(GenericFieldElement element);

  /**
   * Multiplies this element by the given integer.
   */
  @Override
  FieldElement multiply(BigInteger value);

  /**
   * Multiplies this element by the given element of the base field.
   */
  @Override
  FieldElement multiplyByBase(GenericFieldElement element);

  /**
   * Multiplies this element by the given element of the base field without changing this element.
   */
  @Override
  FieldElement multiplyByBaseOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given one without changing this element.
   */
  @Override
  FieldElement multiplyOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given integer without changing this element.
   */
  @Override
  FieldElement multiplyOutOfPlace(BigInteger value);

  /**
   * Divides this element by the given one.
   */
  @Override
  FieldElement divide(GenericFieldElement element);

  /**
   * Computes the multiplicative inverse of this element.
   */
  @Override
  FieldElement invert();

  /**
   * Computes the additive inverse of this element.
   */
  @Override
  FieldElement negate();

  /**
   * Squares this element.
   */
  @Override
  FieldElement square();

  /**
   * Squares this element without changing it.
   */
  @Override
  FieldElement squareOutOfPlace();

  /**
   * Computes a square root of this element.
   */
  @Override
  FieldElement squareRoot();

  /**
   * Raises this element to the given power.
   */
  @Override
  FieldElement exponentiate(int exponent);

  /**
   * Raises this element to the given power.
   */
  @Override
  FieldElement exponentiate(BigInteger exponent);

  /**
   * Raises this element to the power <code>2<sup>exponent</sup></code>.
   */
  @Override
  FieldElement exponentiateByPowerOf2(int exponent);

  /**
   * Returns a copy of this element.
   */
  @Override
  FieldElement clone();

  /**
   * Returns the bit at the given position of the canonical representation of this element.
   *
   * @param index the bit position
   * @return the bit (0 or 1)
   */
  int getBit(int index);

  /**
   * Tests the bit at the given position of the canonical representation of this element.
   *
   * @param index the bit position
   * @return <code>true</code> if the bit is set
   */
  boolean testBit(int index);

  /**
   * Returns the canonical representation of this element as an integer.
   *
   * @return the integer
   */
  BigInteger toBigInteger();
}
