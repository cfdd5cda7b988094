package iaik.security.ec.math.field;

/**
 * A field of odd prime characteristic: a prime field or an extension of it.
 */
public interface PrimeCharacteristicField extends GenericField {

  /**
   * Returns the sum of <tt>a</tt> and <tt>b</tt> in a new element.
   */
  PrimeCharacteristicFieldElement addOutOfPlace(PrimeCharacteristicFieldElement a, PrimeCharacteristicFieldElement b);

  /**
   * Returns the difference of <tt>a</tt> and <tt>b</tt> in a new element.
   */
  GenericFieldElement subtractOutOfPlace(GenericFieldElement a, GenericFieldElement b);

  /**
   * Halves <tt>a</tt>; the result may be stored in <tt>a</tt>.
   */
  PrimeCharacteristicFieldElement divideBy2(PrimeCharacteristicFieldElement a);

  /**
   * Returns the quadratic character of <tt>a</tt>: 1 for a non-zero square, -1 for a non-square, 0 for zero.
   */
  int getQuadraticCharacter(PrimeCharacteristicFieldElement a);

  /**
   * Returns a uniformly random element of this field.
   */
  PrimeCharacteristicFieldElement getUniformlyRandomElement();

  /**
   * Returns a uniformly random non-zero element of this field.
   */
  PrimeCharacteristicFieldElement getUniformlyRandomNonZeroElement();

  /**
   * Doubles <tt>a</tt>; the result may be stored in <tt>a</tt>.
   */
  PrimeCharacteristicFieldElement multiplyBy2(PrimeCharacteristicFieldElement a);

  /**
   * Returns the double of <tt>a</tt> in a new element.
   */
  PrimeCharacteristicFieldElement multiplyBy2OutOfPlace(PrimeCharacteristicFieldElement a);

  /**
   * Triples <tt>a</tt>; the result may be stored in <tt>a</tt>.
   */
  PrimeCharacteristicFieldElement multiplyBy3(PrimeCharacteristicFieldElement a);

  /**
   * Returns the triple of <tt>a</tt> in a new element.
   */
  PrimeCharacteristicFieldElement multiplyBy3OutOfPlace(PrimeCharacteristicFieldElement a);

  /**
   * Multiplies <tt>a</tt> by <code>2<sup>exponent</sup></code>; the result may be stored in <tt>a</tt>.
   */
  PrimeCharacteristicFieldElement multiplyByPowerOf2(PrimeCharacteristicFieldElement a, int exponent);

  /**
   * Returns the product of <tt>a</tt> and <code>2<sup>exponent</sup></code> in a new element.
   */
  PrimeCharacteristicFieldElement multiplyByPowerOf2OutOfPlace(PrimeCharacteristicFieldElement a, int exponent);

  /**
   * Returns the neutral element of multiplication.
   */
  @Override
  PrimeCharacteristicFieldElement getOne();

  /**
   * Returns the neutral element of addition.
   */
  @Override
  PrimeCharacteristicFieldElement getZero();

  /**
   * Decodes an element of this field.
   */
  PrimeCharacteristicFieldElement newElement(byte[] encoding);

  /**
   * Decodes an element of this field.
   */
  @Override
  PrimeCharacteristicFieldElement toElement(byte[] encoding);
}
