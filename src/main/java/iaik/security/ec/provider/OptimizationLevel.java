package iaik.security.ec.provider;

/**
 * Lists the possible levels to trade performance for memory.
 *
 */
public enum OptimizationLevel
{
  /**
   * Use the least possible amount of memory.
   */
  LIMITED_MEMORY(4),

  /**
   * Slightly increases the memory consumption.
   */
  MEMORY(5),

  /**
   * Trade-off between memory consumption and running times.
   */
  DEFAULT(7),

  /**
   * Speed gets the priority even if a lot more memory is consumed.
   */
  SPEED(9),

  /**
   * Speed gets even more priority on more memory consumption.
   */
  IMPROVED_SPEED(11),

  /**
   * Memory does not matter, completely optimized for speed.
   */
  FULL_SPEED(13);

  /**
   * Values rise with each level, from 4 for LIMITED_MEMORY to 13 for FULL_SPEED. Callers read them
   * through getW.
   */
  OptimizationLevel(final int w)
  {
    this.w = w;
  }

  /**
   * The parameter w of this level.
   */
  private final int w;
  
  /**
   * @return the parameter w of this optimization level
   */
  public final int getW()
  {
    return w;
  }
}
