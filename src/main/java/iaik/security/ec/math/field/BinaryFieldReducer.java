package iaik.security.ec.math.field;

/**
 * This class implements the generic reduction of a polynomial element by the reduction polynomial of a {@link BinaryField}.
 * 
 * <p>
 * The reduction is performed <b>in-place</b>, i.e. the original element is modified and returned.</p>
 */
final class BinaryFieldReducer implements PolynomialReducer {

  /** used reduction polynomial for the implementations of this class (the <i>modulus</i> in the field object) */
  private final long[] reductionPoly;

  // field specifics (for faster access)
  private final int m;

  /** maximum degree considered when determining the degree of an input */
  private final int maxShift;

  /** first middle term of the reduction polynomial */
  private final int midTerm;

  /**
   * Constructs a new reducer for the given binary field.
   * 
   * @param field
   *          the <code>BinaryField</code> to compute with
   */
  public BinaryFieldReducer(final BinaryField field) {
    this.reductionPoly = field.getModulus().words;

    this.m = field.getM();

    // A product of two reduced elements has degree at most 2(m - 1), e.g. 324 for m = 163, so the
    // degree search is bounded there.
    this.maxShift = ((this.m - 1) << 1);

    // use the first of the middle terms only here!
    this.midTerm = field.getMidTermsOfReductionPolynomial()[0];
  }

  /**
   * Reduction of input by a field's reduction polynomial <b>in-place</b>.
   * 
   * @param input
   *          the input element (&isin; <code>F<sub>2</sub>[x]</code>)
   * @param reductionPoly
   *          the reduction polynomial (<code>f(x)</code> &isin; <code>F<sub>2</sub>[x]</code>)
   * @param m
   *          the degree of reduction polynomial
   * @param midTerm
   *          the middle term of the reduction polynomial
   * 
   * @return the reduced input &isin; <code>F<sub>2</sub>[x]/f(x)</code>
   */
  static BinaryPolynomial reduce(final BinaryPolynomial input, final long[] reductionPoly, final int m, final int midTerm) {
    return BinaryFieldReducer.reduceBy(input, reductionPoly, m, ((m - 1) << 1), midTerm);
  }

  /**
   * Reduction of input by a field's reduction polynomial <b>in-place</b>.
   * 
   * <p>
   * <em>Note</em>: the reduction is in-place; the provided <code>input</code> element is modified and returned!
   * </p>
   * 
   * @param input
   *          the input element (&isin; <code>F<sub>2</sub>[x]</code>)
   * @param reductionPoly
   *          the reduction polynomial
   * @param m
   *          the degree of reduction polynomial
   * @param maxShift
   *          maximum degree considered when determining the degree of the input
   * @param midTerm
   *          the middle term of the reduction polynomial
   * 
   * @return the reduced input (&isin; <code>F<sub>2</sub>[x]/f(x)</code>)
   */
  private static BinaryPolynomial reduceBy(final BinaryPolynomial input, final long[] reductionPoly, final int m, final int maxShift,
      final int midTerm) {
    // first get degree of input
    int vDeg = input.degreeBelow(maxShift);

    long[] aWords = input.words;

    // A degree below m is already reduced. Only an over-long word array is trimmed, to (vDeg >>>
    // 6) + 1 words, e.g. 3 words for degree 162.
    if (vDeg < m) {
      // no reduction possible
      // check if word array is too long
      if (aWords.length > reductionPoly.length) {
        // A zero input returns a fresh zero element instead of the input.
        if (vDeg < 0) {
          // input is zero
          return BinaryPolynomial.zero();
        }

        // trim array
        input.words = BinaryPolynomial.resizeWords(aWords, (vDeg >>> 6) + 1);
      }

      return input;
    }

    // At degree exactly m, one XOR with f clears bit m.
    if (vDeg == m) {
      // reduction is possible with a simple XOR
      aWords = BinaryPolynomial.xorWords(aWords, reductionPoly, true);
    } else {
      final int polyLen = reductionPoly.length;
      final long[] polyCopy = new long[polyLen];
      System.arraycopy(reductionPoly, 0, polyCopy, 0, polyLen);
      // lowerPoly is f without x^m. clearBit works on a copy, which leaves the shared modulus
      // words as they are. midTerm must be the highest term of lowerPoly for the bound below to
      // hold.
      final long[] lowerPoly = BinaryPolynomial.clearBit(polyCopy, m);

      // fold the part above the bound back onto the lower part until the degree is at most m
      for (; vDeg > m; vDeg = BinaryPolynomial.degreeUpTo(aWords, vDeg)) {
        // bound keeps each fold below bound. The bits from bound to vDeg, times x^(bound - m) *
        // lowerPoly, reach degree vDeg - m + midTerm, which is at most bound - 1. For example, m =
        // 233, midTerm = 74 and vDeg = 464 give bound 306 and a new degree of at most 305.
        final int bound = Math.max(m, vDeg - (m - midTerm) + 1);

        final int inputLen = aWords.length;
        final long[] inputCopy = new long[inputLen];
        System.arraycopy(aWords, 0, inputCopy, 0, inputLen);

        final long[] highRed = BinaryPolynomial.truncateWords(inputCopy, bound);
        final long[] lowRed = BinaryPolynomial.shiftRightWords(aWords, bound);

        final int l = bound - m;

        final int lowerLen = lowerPoly.length;
        final long[] lowerCopy = new long[lowerLen];
        System.arraycopy(lowerPoly, 0, lowerCopy, 0, lowerLen);
        final long[] I_kl = BinaryPolynomial.shiftLeftGrow(lowerCopy, midTerm, l);

        aWords = BinaryPolynomial.xorWords(
            BinaryPolynomial.mulStrategy.multiplyWithTable(I_kl, ((l + midTerm) >>> 6) + 1, lowRed, Math.max(vDeg - bound, -1)), highRed,
            false);
      }

      // A fold can leave degree exactly m. One XOR with f clears that bit, and vDeg - 1 is then an
      // upper bound for the sizing below.
      if (vDeg == m) {
        // reduce by the polynomial itself to get within the field-bounds again
        aWords = BinaryPolynomial.xorWords(aWords, reductionPoly, true);
        vDeg--;
      }
    }

    input.words = BinaryPolynomial.resizeWords(aWords, (vDeg >>> 6) + 1);

    return input;
  }

  @Override
  public final PolynomialOperand reduce(final PolynomialOperand input) {
    return this.reducePoly((BinaryPolynomial) input);
  }

  /**
   * Reduces the given element in-place by this field's reduction polynomial.
   * 
   * @param input
   *          the element to reduce
   * @return the reduced element
   */
  public final BinaryPolynomial reducePoly(final BinaryPolynomial input) {
    return BinaryFieldReducer.reduceBy(input, this.reductionPoly, this.m, this.maxShift, this.midTerm);
  }
}
