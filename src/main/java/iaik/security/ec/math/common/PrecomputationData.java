package iaik.security.ec.math.common;

/**
 * Precomputed data (e.g. a table of multiples) for a value that is used repeatedly as an operand.
 */
public interface PrecomputationData {

  /**
   * Returns the precomputed data.
   *
   * @return the precomputed data
   */
  Object getData();

  /**
   * Returns the size of the precomputed data.
   *
   * @return the size of the precomputed data
   */
  int getDataSize();

  /**
   * Returns the value the data were precomputed for.
   *
   * @return the original value
   */
  Object getOriginalValue();

}
