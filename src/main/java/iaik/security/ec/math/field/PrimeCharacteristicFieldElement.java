package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An element of a field of odd prime characteristic: a prime field or an extension of it.
 */
public interface PrimeCharacteristicFieldElement extends GenericFieldElement {

  /**
   * Adds the given element to this one.
   */
  @Override
  PrimeCharacteristicFieldElement add(GenericFieldElement element);

  /**
   * Adds the given element of the base field to this one.
   */
  @Override
  PrimeCharacteristicFieldElement addBase(GenericFieldElement element);

  /**
   * Adds the given element to this one without changing this element.
   */
  @Override
  PrimeCharacteristicFieldElement addOutOfPlace(GenericFieldElement element);

  /**
   * Subtracts the given element from this one.
   */
  @Override
  PrimeCharacteristicFieldElement subtract(GenericFieldElement element);

  /**
   * Subtracts the given element from this one without changing this element.
   */
  @Override
  PrimeCharacteristicFieldElement subtractOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given one.
   */
  @Override
  PrimeCharacteristicFieldElement multiply(GenericFieldElement element);

  /**
   * Multiplies this element by the given integer.
   */
  @Override
  PrimeCharacteristicFieldElement multiply(BigInteger value);

  /**
   * Multiplies this element by the given element of the base field.
   */
  @Override
  PrimeCharacteristicFieldElement multiplyByBase(GenericFieldElement element);

  /**
   * Multiplies this element by the given element of the base field without changing this element.
   */
  @Override
  PrimeCharacteristicFieldElement multiplyByBaseOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given one without changing this element.
   */
  @Override
  PrimeCharacteristicFieldElement multiplyOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given integer without changing this element.
   */
  @Override
  PrimeCharacteristicFieldElement multiplyOutOfPlace(BigInteger value);

  /**
   * Divides this element by the given one.
   */
  @Override
  PrimeCharacteristicFieldElement divide(GenericFieldElement element);

  /**
   * Computes the multiplicative inverse of this element.
   */
  @Override
  PrimeCharacteristicFieldElement invert();

  /**
   * Computes the additive inverse of this element.
   */
  @Override
  PrimeCharacteristicFieldElement negate();

  /**
   * Squares this element.
   */
  @Override
  PrimeCharacteristicFieldElement square();

  /**
   * Squares this element without changing it.
   */
  @Override
  PrimeCharacteristicFieldElement squareOutOfPlace();

  /**
   * Computes a square root of this element.
   */
  @Override
  PrimeCharacteristicFieldElement squareRoot();

  /**
   * Raises this element to the given power.
   */
  @Override
  PrimeCharacteristicFieldElement exponentiate(int exponent);

  /**
   * Raises this element to the given power.
   */
  @Override
  PrimeCharacteristicFieldElement exponentiate(BigInteger exponent);

  /**
   * Raises this element to the power <code>2<sup>exponent</sup></code>.
   */
  @Override
  PrimeCharacteristicFieldElement exponentiateByPowerOf2(int exponent);

  /**
   * Returns a copy of this element.
   */
  @Override
  PrimeCharacteristicFieldElement clone();

  /**
   * Adds the given element to this one without changing this element.
   *
   * @param element the summand
   * @return the sum
   */
  PrimeCharacteristicFieldElement addOutOfPlace(PrimeCharacteristicFieldElement element);

  /**
   * Subtracts the given element from this one without changing this element.
   *
   * @param element the subtrahend
   * @return the difference
   */
  PrimeCharacteristicFieldElement subtractOutOfPlace(PrimeCharacteristicFieldElement element);

  /**
   * Divides this element by two.
   *
   * @return the half of this element
   */
  PrimeCharacteristicFieldElement divideBy2();

  /**
   * Multiplies this element by two.
   *
   * @return the double of this element
   */
  PrimeCharacteristicFieldElement multiplyBy2();

  /**
   * Multiplies this element by two without changing this element.
   *
   * @return the double of this element
   */
  PrimeCharacteristicFieldElement multiplyBy2OutOfPlace();

  /**
   * Multiplies this element by three.
   *
   * @return the triple of this element
   */
  PrimeCharacteristicFieldElement multiplyBy3();

  /**
   * Multiplies this element by three without changing this element.
   *
   * @return the triple of this element
   */
  PrimeCharacteristicFieldElement multiplyBy3OutOfPlace();

  /**
   * Multiplies this element by <code>2<sup>exponent</sup></code>.
   *
   * @param exponent the exponent of the power of two
   * @return the product
   */
  PrimeCharacteristicFieldElement multiplyByPowerOf2(int exponent);

  /**
   * Multiplies this element by <code>2<sup>exponent</sup></code> without changing this element.
   *
   * @param exponent the exponent of the power of two
   * @return the product
   */
  PrimeCharacteristicFieldElement multiplyByPowerOf2OutOfPlace(int exponent);

  /**
   * Returns the quadratic character of this element.
   *
   * @return 1 for a non-zero square, -1 for a non-square, 0 for zero
   */
  int getQuadraticCharacter();

  /**
   * Computes a square root of this element.
   *
   * @param allWanted whether the quadratic residuosity still has to be checked
   * @return a square root, or <code>null</code> if there is none
   */
  PrimeCharacteristicFieldElement squareRoot(boolean allWanted);
}
