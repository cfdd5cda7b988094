package iaik.security.ec.math.curve;

/**
 * The methods for multiplying a fixed point, for which a table has been precomputed, by a scalar.
 */
enum PrecomputationMethod {
  /** a table of odd multiples, used with the width-w non-adjacent form of the scalar. */
  WNAF,
  /** a comb table over blocks of the scalar. */
  COMB,
  /** a comb table with two halves per block. */
  COMB2
}
