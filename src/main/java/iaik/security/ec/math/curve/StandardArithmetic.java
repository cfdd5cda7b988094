package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * The default implementation of the {@link FieldArithmetic} interface. Each of the operations implemented by this class
 * simply delegates to the corresponding operations of {@link PrimeCharacteristicFieldElement}, ie. no elements are
 * multiplied by the field base.
 */
final class StandardArithmetic implements FieldArithmetic {
  /** The singleton instance of {@link StandardArithmetic}. */
  private static StandardArithmetic instance;

  /**
   * Creates a new instance of <code>StandardArithmetic</code>. This method is private to implement the singleton
   * pattern.
   */
  private StandardArithmetic() {
    super();
  }

  /**
   * Gets the singleton instance of <code>StandardArithmetic</code>.
   *
   * @return the singleton instance of <code>StandardArithmetic</code>.
   */
  public static StandardArithmetic getInstance() {
    // Created lazily on first request. The class has no instance fields, so any instance behaves
    // like any other.
    if (instance == null) {
      instance = new StandardArithmetic();
    }

    return instance;
  }

  /** {@inheritDoc} */
  @Override
  public final PrimeCharacteristicFieldElement multiply2(final PrimeCharacteristicFieldElement p1,
      final PrimeCharacteristicFieldElement p2) {
    // No scaling by the field base takes place here, unlike in BaseScaledArithmetic.
    return p1.multiply(p2);
  }

  /** {@inheritDoc} */
  @Override
  public final PrimeCharacteristicFieldElement multiplyOutOfPlace(final PrimeCharacteristicFieldElement p1,
      final PrimeCharacteristicFieldElement p2) {
    return p1.multiplyOutOfPlace(p2);
  }

  /** {@inheritDoc} */
  @Override
  public final PrimeCharacteristicFieldElement add2(final PrimeCharacteristicFieldElement p1,
      final PrimeCharacteristicFieldElement p2) {
    // Used by AbstractWeierstrassCurve when its coefficients are extension field elements.
    return p1.add(p2);
  }
}
