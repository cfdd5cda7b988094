package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Multiplication of binary polynomials given as arrays of 64-bit words, lowest word first.
 */
interface MultiplyStrategy {

  /**
   * Builds the table of multiples of the given multiplier.
   *
   * @param multiplier
   *          the words of the multiplier
   * @return the table for {@link #multiply(long[], int, PrecomputationData)}
   */
  PrecomputationData precompute(long[] multiplier);

  /**
   * Multiplies the given words by the multiplier the table was built for.
   *
   * @param words
   *          the words of the multiplicand
   * @param len
   *          the number of words of the multiplicand to use
   * @param precomputed
   *          the table of the multiplier
   * @return the words of the product, in a new array
   */
  long[] multiply(long[] words, int len, PrecomputationData precomputed);

  /**
   * Multiplies the given words by the given multiplier, building its table on the fly.
   *
   * @param words
   *          the words of the multiplicand
   * @param len
   *          the number of words of the multiplicand to use
   * @param multiplier
   *          the words of the multiplier
   * @param deg
   *          the degree of the multiplier
   * @return the words of the product, in a new array
   */
  long[] multiplyWithTable(long[] words, int len, long[] multiplier, int deg);

  /**
   * Returns the number of entries of the tables of this strategy.
   *
   * @return the table size
   */
  int size();
}
