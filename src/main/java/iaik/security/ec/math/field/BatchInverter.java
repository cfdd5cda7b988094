package iaik.security.ec.math.field;

/**
 * Utility class for getting inverses of several finite field elements in one batch.
 */
final class BatchInverter {

  /**
   * Simultaneous inversion of a batch of field elements using Montgomery's trick.
   * 
   * @param input
   *          an array of <code>n</code> elements
   * @return the array of inverses of the input field elements
   */
  static final GenericFieldElement[] invertAll(final GenericFieldElement[] input) {
    // An empty array fails at input[0]. If any element is zero the whole product is zero, so it
    // cannot be inverted.
    final int n = input.length;

    // first calculate s_i := (a_1 * a_2 * ... * a_i) for 1 <= i <= n
    final GenericFieldElement[] s = new GenericFieldElement[n];
    final GenericFieldElement[] result = new GenericFieldElement[n];

    s[0] = input[0];

    // The batch needs only one inversion, against 3(n - 1) multiplications.
    for (int i = 1; i < n; ) {
      s[i] = s[i - 1].multiplyOutOfPlace(input[i]);
      ++i;
    }

    // search (a_1 * a_2 * ... * a_n)^-1
    GenericFieldElement t = s[n - 1].clone().invert();

    // top-down loop to set inverse elements
    for (int i = (n - 1); i > 0; ) {
      // using an out-of-place multiplication here to avoid copying s[i]
      result[i] = t.multiplyOutOfPlace(s[i - 1]);
      t = t.multiply(input[i]);
      --i;
    }
    // Example for a, b, c: s = [a, ab, abc] and t = (abc)^-1. Then result[2] = t*ab = c^-1, t
    // becomes (ab)^-1, result[1] = t*a = b^-1, and t ends as a^-1.
    result[0] = t;

    return result;
  }
}
