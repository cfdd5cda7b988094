package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An element of an extension of a prime field.
 */
public interface ExtensionFieldElement extends PrimeCharacteristicFieldElement {

  /**
   * Adds the given element to this one.
   */
  @Override
  ExtensionFieldElement add(GenericFieldElement element);

  /**
   * Adds the given element of the base field to this one.
   */
  @Override
  ExtensionFieldElement addBase(GenericFieldElement element);

  /**
   * Adds the given element to this one without changing this element.
   */
  @Override
  ExtensionFieldElement addOutOfPlace(GenericFieldElement element);

  /**
   * Subtracts the given element from this one.
   */
  @Override
  ExtensionFieldElement subtract(GenericFieldElement element);

  /**
   * Subtracts the given element from this one without changing this element.
   */
  @Override
  ExtensionFieldElement subtractOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given one.
   */
  @Override
  ExtensionFieldElement multiply(GenericFieldElement element);

  /**
   * Multiplies this element by the given integer.
   */
  @Override
  ExtensionFieldElement multiply(BigInteger value);

  /**
   * Multiplies this element by the given element of the base field.
   */
  @Override
  ExtensionFieldElement multiplyByBase(GenericFieldElement element);

  /**
   * Multiplies this element by the given element of the base field without changing this element.
   */
  @Override
  ExtensionFieldElement multiplyByBaseOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given one without changing this element.
   */
  @Override
  ExtensionFieldElement multiplyOutOfPlace(GenericFieldElement element);

  /**
   * Multiplies this element by the given integer without changing this element.
   */
  @Override
  ExtensionFieldElement multiplyOutOfPlace(BigInteger value);

  /**
   * Divides this element by the given one.
   */
  @Override
  ExtensionFieldElement divide(GenericFieldElement element);

  /**
   * Computes the multiplicative inverse of this element.
   */
  @Override
  ExtensionFieldElement invert();

  /**
   * Computes the additive inverse of this element.
   */
  @Override
  ExtensionFieldElement negate();

  /**
   * Squares this element.
   */
  @Override
  ExtensionFieldElement square();

  /**
   * Squares this element without changing it.
   */
  @Override
  ExtensionFieldElement squareOutOfPlace();

  /**
   * Computes a square root of this element.
   */
  @Override
  ExtensionFieldElement squareRoot();

  /**
   * Raises this element to the given power.
   */
  @Override
  ExtensionFieldElement exponentiate(int exponent);

  /**
   * Raises this element to the given power.
   */
  @Override
  ExtensionFieldElement exponentiate(BigInteger exponent);

  /**
   * Raises this element to the power <code>2<sup>exponent</sup></code>.
   */
  @Override
  ExtensionFieldElement exponentiateByPowerOf2(int exponent);

  /**
   * Returns a copy of this element.
   */
  @Override
  ExtensionFieldElement clone();

  /**
   * Returns the coefficients of this element over the field below.
   *
   * @return the coefficients, lowest degree first
   */
  GenericFieldElement[] getValues();

  /**
   * Returns the coefficient at the given index.
   *
   * @param index the index of the coefficient
   * @return the coefficient
   */
  GenericFieldElement getValue(int index);

  /**
   * Returns all prime field coefficients of this element, walking the tower depth first.
   *
   * @return the prime field coefficients
   */
  PrimeFieldElement[] getValuesRecursive();

  /**
   * Returns the norm of this element in the base prime field.
   *
   * @return the norm
   */
  PrimeFieldElement getNorm();

  /**
   * Returns the conjugate of this element.
   *
   * @return the conjugate
   */
  ExtensionFieldElement conjugate();

  /**
   * Multiplies this element by the adjoint root of the extension.
   *
   * @return the product
   */
  ExtensionFieldElement multiplyByAdjointRoot();
}
