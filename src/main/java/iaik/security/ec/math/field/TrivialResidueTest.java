/*
 * Residue test that answers yes for every element, shared as one stateless instance.
 */
package iaik.security.ec.math.field;

/**
 * The residue test of fields in which every element is a residue, such as cubes modulo a prime
 * <code>p &#8801; 2 (mod 3)</code>.
 */
final class TrivialResidueTest implements ResidueTest {

  /**
   * Holds no state, so a single instance serves all fields.
   */
  private static final TrivialResidueTest INSTANCE = new TrivialResidueTest();

  private TrivialResidueTest() {
  }

  /**
   * Returns the single instance.
   *
   * @return the instance
   */
  static TrivialResidueTest getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean isResidue(final PrimeFieldElement element) {
    // Never reads the element, so the answer is the same for any argument, null included.
    return true;
  }
}
