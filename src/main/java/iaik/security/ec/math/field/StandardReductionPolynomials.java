package iaik.security.ec.math.field;

/**
 * Class including standardized reduction polynomials and some handy methods for called classes of the package.
 */
final class StandardReductionPolynomials {

  /** the polynomial exponents used for a standardized irreducible reduction polynomial */
  private final static int[][] reductionTerms = {
      { 163, 7, 6, 3 }, // NIST B163
      { 193, 15 },
      { 233, 74 }, // NIST B233
      { 283, 12, 7, 5 }, // NIST B283
      { 409, 87 }, // NIST B409
      { 571, 10, 5, 2 } // NIST B571
  };

  /**
   * Gets the polynomial element used for reduction in binary fields for the given degree, including the leading term and the constant term.
   * 
   * @param degree
   *          one of the degrees listed above
   * 
   * @return the standard polynomial
   * 
   * @throws IllegalArgumentException
   *           if the degree is invalid
   */
  public static BinaryPolynomial reductionPolynomial(final int degree) {
    final int degInd = degreeIndex(degree);

    // The extra slot stays 0 and adds the constant term, e.g. {233, 74} becomes {233, 74, 0} for
    // x^233 + x^74 + 1.
    final int[] polyDegrees = new int[reductionTerms[degInd].length + 1];

    System.arraycopy(reductionTerms[degInd], 0, polyDegrees, 0, reductionTerms[degInd].length);

    return BinaryPolynomial.fromBitIndices(polyDegrees);
  }

  /**
   * Returns the middle terms for standardized reduction polynomials in binary fields.
   * 
   * <p>
   * The returned array holds exactly one value in case of a trinomial and three values in case of a pentanomial.<br>
   * <em>Example</em>:<br>
   * The reduction polynomial in GF(2<sup>233</sup>) is <code>f(x) = x<sup>233</sup> + x<sup>74</sup> + 1</code> and therefore the middle term is 74.
   * </p>
   * 
   * @param degree
   *          one of the extension degrees listed above (the standardized degrees)
   * 
   * @return the one or three middle degrees of the reduction polynomials
   * 
   * @throws IllegalArgumentException
   *           if the degree is invalid
   */
  public static int[] midTerms(final int degree) {
    final int degInd = degreeIndex(degree);

    final int[] midTerm = reductionTerms[degInd];
    // Each entry holds the leading degree first, so a trinomial has length 2 and a pentanomial
    // length 4, e.g. {163, 7, 6, 3} gives {7, 6, 3}.
    if (midTerm.length == 2) {
      return new int[] { midTerm[1] };
    }

    return new int[] { midTerm[1], midTerm[2], midTerm[3] };
  }

  /**
   * Returns <code>true</code> if the given <code>degree</code> is one of the standardized degrees.
   * 
   * @param degree
   *          the degree to check
   * @return <code>true</code> if the given degree is standard
   */
  public static boolean isStandardDegree(final int degree) {
    return (degree == 163 || degree == 233 || degree == 283 || degree == 409 || degree == 571);
  }

  /**
   * Returns the index of the given degree in the table of reduction terms.
   * 
   * @param degree
   *          one of the degrees listed above
   * 
   * @return the index for <code>reductionTerms</code>
   * @throws IllegalArgumentException
   *           if the given degree is not listed
   */
  private static int degreeIndex(final int degree) {
    final int degInd;
    // The cases must follow the row order of reductionTerms, so a new row needs its own case here.
    switch (degree) {
    case 163:
      degInd = 0;
      break;
    case 193:
      degInd = 1;
      break;
    case 233:
      degInd = 2;
      break;
    case 283:
      degInd = 3;
      break;
    case 409:
      degInd = 4;
      break;
    case 571:
      degInd = 5;
      break;
    default:
      throw new IllegalArgumentException("invalid degree for a standardized reduction polynomial!");
    }

    return degInd;
  }
}
