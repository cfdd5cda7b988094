/*
 * Supplies fresh multiplier strategies built on 4-bit window tables.
 */
package iaik.security.ec.math.field;

/**
 * Creates the multiplication strategy of medium table size, between the 2-bit and the 8-bit
 * window strategies of {@link BinaryPolynomial}.
 */
final class StrategyFactory {

  /**
   * The window width in bits; gives tables of 16 entries.
   */
  private static final int WINDOW_BITS = 4;

  /**
   * The private constructor keeps the class from being instantiated; only the static factory
   * method is used.
   */
  private StrategyFactory() {
  }

  /**
   * Creates a window multiplier with 4-bit windows.
   *
   * @return the new strategy
   */
  static AbstractMultiplierData create() {
    // Every call builds a new object, so callers never share one.
    return new WindowTableBuilder(WINDOW_BITS);
  }
}
