package iaik.security.ec.math.curve;

/**
 * The methods for multiplying an arbitrary point by a scalar.
 */
enum MultiplicationMethod {
  /** double-and-add over the non-adjacent form of the scalar. */
  NAF,
  /** sliding window over the width-w non-adjacent form of the scalar. */
  WNAF
}
