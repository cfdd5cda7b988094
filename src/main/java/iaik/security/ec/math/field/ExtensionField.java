package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An extension of a prime field, possibly built as a tower of extensions.
 */
public interface ExtensionField extends PrimeCharacteristicField {

  /**
   * Returns the degree of this field over the prime field.
   */
  int getDegree();

  /**
   * Returns the degree of this field over the field directly below it.
   */
  int getDegreeOverBaseField();

  /**
   * Returns the number of extension levels of this field.
   */
  int getDepth();

  /**
   * Returns the field directly below this field if it is an extension, else <code>null</code>.
   */
  ExtensionField getSubField();

  /**
   * Returns the prime field this field extends.
   */
  @Override
  AbstractPrimeField getBaseField();

  /**
   * Raises <tt>a</tt> to the power <code>p<sup>power</sup></code>.
   */
  ExtensionFieldElement applyFrobenius(ExtensionFieldElement a, int power);

  /**
   * Returns the conjugate of <tt>a</tt>.
   */
  ExtensionFieldElement conjugate(ExtensionFieldElement a);

  /**
   * Returns the conjugate of <tt>a</tt> of the given order.
   */
  ExtensionFieldElement conjugate(ExtensionFieldElement a, int power);

  /**
   * Returns the norm of <tt>a</tt> in the prime field.
   */
  PrimeFieldElement getNorm(ExtensionFieldElement a);

  /**
   * Multiplies <tt>a</tt> by the prime field element <tt>b</tt>; the result may be stored in <tt>a</tt>.
   */
  ExtensionFieldElement multiply(ExtensionFieldElement a, PrimeFieldElement b);

  /**
   * Returns the product of <tt>a</tt> and the prime field element <tt>b</tt> in a new element.
   */
  ExtensionFieldElement multiplyOutOfPlace(ExtensionFieldElement a, PrimeFieldElement b);

  /**
   * Multiplies <tt>a</tt> by the adjoint root; the result may be stored in <tt>a</tt>.
   */
  ExtensionFieldElement multiplyByAdjointRoot(ExtensionFieldElement a);

  /**
   * Returns the product of <tt>a</tt> and the adjoint root in a new element.
   */
  ExtensionFieldElement multiplyByAdjointRootOutOfPlace(ExtensionFieldElement a);

  /**
   * Creates an element from its coefficients (an array of coefficients or of integers).
   */
  ExtensionFieldElement newElement(Object value);

  /**
   * Embeds the prime field element <tt>a</tt> into this field.
   */
  ExtensionFieldElement newElementFromBaseField(PrimeFieldElement a);

  /**
   * Embeds the element <tt>a</tt> of the field below into this field.
   */
  ExtensionFieldElement newElementFromSubField(PrimeCharacteristicFieldElement a);

  /**
   * Computes a square root of <tt>a</tt>, or <code>null</code> if there is none.
   */
  ExtensionFieldElement squareRoot(ExtensionFieldElement a);

  /**
   * Computes a square root of <tt>a</tt>; <tt>allWanted</tt> tells whether residuosity still has to be checked.
   */
  ExtensionFieldElement squareRoot(ExtensionFieldElement a, boolean allWanted);

  /**
   * Returns the prime field coefficients of <tt>a</tt> as integers.
   */
  BigInteger[] toBigIntegers(ExtensionFieldElement a);

  /**
   * Squares <tt>a</tt>; the result may be stored in <tt>a</tt>.
   */
  @Override
  ExtensionFieldElement square(GenericFieldElement a);
}
