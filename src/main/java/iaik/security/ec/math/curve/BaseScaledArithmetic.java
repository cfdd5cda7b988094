package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * An implementation of the {@link FieldArithmetic} interface whose operations delegate to the base field variants
 * (<code>multiplyByBase</code>, <code>multiplyByBaseOutOfPlace</code>, <code>addBase</code>) of
 * {@link PrimeCharacteristicFieldElement}.
 */
final class BaseScaledArithmetic implements FieldArithmetic {
  /** The singleton instance of {@link BaseScaledArithmetic}. */
  private static BaseScaledArithmetic instance;

  /**
   * Creates a new instance of <code>BaseScaledArithmetic</code>. This method is private to implement the singleton
   * pattern.
   */
  private BaseScaledArithmetic() {
    super();
  }

  /**
   * Gets the singleton instance of <code>BaseScaledArithmetic</code>.
   *
   * @return the singleton instance of <code>BaseScaledArithmetic</code>.
   */
  public static BaseScaledArithmetic getInstance() {
    // Created lazily on first request; with no instance fields, every instance would act alike.
    if (instance == null) {
      instance = new BaseScaledArithmetic();
    }

    return instance;
  }

  /** {@inheritDoc} */
  @Override
  public final PrimeCharacteristicFieldElement multiply2(final PrimeCharacteristicFieldElement p1,
      final PrimeCharacteristicFieldElement p2) {
    // Selected by AbstractWeierstrassCurve whenever its coefficients are prime field elements,
    // including curves over an extension field.
    return p1.multiplyByBase(p2);
  }

  /** {@inheritDoc} */
  @Override
  public final PrimeCharacteristicFieldElement multiplyOutOfPlace(final PrimeCharacteristicFieldElement p1,
      final PrimeCharacteristicFieldElement p2) {
    // Maps to multiplyByBaseOutOfPlace, the base-scaled counterpart of
    // StandardArithmetic.multiplyOutOfPlace.
    return p1.multiplyByBaseOutOfPlace(p2);
  }

  /** {@inheritDoc} */
  @Override
  public final PrimeCharacteristicFieldElement add2(final PrimeCharacteristicFieldElement p1,
      final PrimeCharacteristicFieldElement p2) {
    return p1.addBase(p2);
  }
}
