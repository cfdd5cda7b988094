package iaik.security.ec.provider;

/**
 * <code>ECCelerateAddon</code> gives access to the addon features
 * of ECCelerate. Its <code>toString()</code> returns the addon version.
 *
 */
public final class ECCelerateAddon
{
  /**
   * Package-private, so only code in this package, such as the probe in ECCelerate, creates
   * instances.
   */
  ECCelerateAddon()
  {
  }
  
  /**
   * Returns the current optimization level for the algorithm running times.
   *
   * @return the current optimization level
   * @see ECCelerate#getOptimizationLevel()
   */
  public static OptimizationLevel getOptimizationLevel()
  {
    return ECCelerate.getOptimizationLevel();
  }

  /**
   * Sets the optimization level for the algorithms running times.
   *
   * @param level the new optimization level
   * @see ECCelerate#setOptimizationLevel
   */
  public static void setOptimizationLevel(
    final OptimizationLevel level)
  {
    ECCelerate.setOptimizationLevel(level);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String toString()
  {
    // Must equal the version ECCelerate.isAddonAvailable compares against, or the addon is
    // reported unavailable.
    return "4.0";
  }
  

}
