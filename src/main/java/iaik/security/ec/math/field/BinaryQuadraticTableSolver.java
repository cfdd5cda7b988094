/*
 * Finds both roots of z^2 + z = c in a binary field of odd degree m whose first middle term is
 * below m/2. solveQuadratic first folds high odd bits of c to lower positions with the reduction
 * polynomial. It then folds bit 2e into bit e and adds a precomputed half-trace for every bit
 * still set. computeTables builds those half-trace tables, and the constructor only stores them
 * beside the field's degree and middle terms.
 */
package iaik.security.ec.math.field;

/**
 * Solves the quadratic equation <i>z^2 + z = c</i> in a binary field
 * and returns both solutions.
 *
 */
final class BinaryQuadraticTableSolver
  implements QuadraticSolver
{
  /**
   * The field.
   */
  private final BinaryField field;

  /**
   * The degree, aka <i>m</i>.
   */
  private final int degree;

  /**
   * The middle terms of the reduction polynomial.
   */
  private final int[] reductionTerms;

  /**
   * Precomputed terms added to the solution for set odd bit positions.
   */
  private final long[][] oddTerms;

  /**
   * Precomputed terms added to the solution for the set bit positions
   * starting at the reduction term.
   */
  private final long[][] evenTerms;

  /**
   * The precomputed tables are kept as given, not copied.
   */
  public BinaryQuadraticTableSolver(
    final BinaryField field,
    final long[][] oddTerms,
    final long[][] evenTerms)
  {
    this.field = field;
    degree = field.getM();
    // The first entry fixes loadBasis in solveQuadratic, and all entries are flipped when a high
    // bit is folded.
    reductionTerms = field.getMidTermsOfReductionPolynomial();
    this.oddTerms = oddTerms;
    this.evenTerms = evenTerms;
  }

  /**
   * Computes the tables of this solver for the standard field of the given odd degree, whose
   * first middle term is below half the degree.
   * <p>
   * After the elimination steps of {@link #solveQuadratic(BinaryFieldElement)} only bit 0 and
   * the odd bits up to <code>(m-1)/2</code> and from the reduction term on remain. The entry of
   * such a bit <code>b</code> is the half-trace <code>h</code> of <code>x^b</code>, which
   * satisfies <code>h^2 + h = x^b + Tr(x^b)</code> for odd <code>m</code>. Since <code>Tr(1) =
   * 1</code>, the sum of the entries of the set bits solves the equation for the remaining
   * polynomial, whose trace is zero.
   * </p>
   *
   * @param degree
   *          one of the degrees of {@link StandardReductionPolynomials}
   * @return <code>{ oddTerms, evenTerms }</code>
   */
  static long[][][] computeTables(final int degree)
  {
    final long[] modulus = StandardReductionPolynomials.reductionPolynomial(degree).words;
    final int midTerm = StandardReductionPolynomials.midTerms(degree)[0];
    final int loadBasis = degree - midTerm;
    // start is the first odd bit at or above loadBasis, the same start that solveQuadratic uses to
    // index evenTerms.
    final int start = ((loadBasis & 1) == 0) ? loadBasis + 1 : loadBasis;
    // Holds one entry per odd bit 1, 3, ... up to (m-1)/2: for m = 163 that is (81 + 1) / 2 = 41
    // entries, for bits 1 to 81.
    final long[][] odds = new long[(((degree - 1) >>> 1) + 1) >>> 1][];
    for (int k = 0; k < odds.length; k++)
      odds[k] = halfTrace((k << 1) + 1, modulus, degree, midTerm);
    // Holds one entry per odd bit from start up to m - 2. For example, degree 11 with middle term
    // 2 gives loadBasis 9, start 9 and ((11 - 1 - 9) >>> 1) + 1 = 1 entry, for bit 9.
    final long[][] evens = new long[((degree - 1 - start) >>> 1) + 1][];
    for (int i = 0; i < evens.length; i++)
      evens[i] = halfTrace((i << 1) + start, modulus, degree, midTerm);
    return new long[][][] { odds, evens };
  }

  /**
   * Computes the half-trace of <code>x^b</code>, the sum of <code>x^(b*4^i)</code> for
   * <code>0 &lt;= i &lt;= (m-1)/2</code>.
   */
  private static long[] halfTrace(
    final int b,
    final long[] modulus,
    final int degree,
    final int midTerm)
  {
    BinaryPolynomial power = BinaryPolynomial.monomial(b);
    final BinaryPolynomial sum = power.copy();
    // Each pass squares twice, reducing after each square, so the exponent goes from b*4^i to
    // b*4^(i+1). The first term plus (m-1)/2 passes cover i = 0 to (m-1)/2.
    for (int i = 0; i < (degree - 1) >>> 1; i++)
    {
      power = BinaryFieldReducer.reduce(power.squareInPlace(), modulus, degree, midTerm);
      power = BinaryFieldReducer.reduce(power.squareInPlace(), modulus, degree, midTerm);
      sum.addInPlace(power);
    }
    return sum.words;
  }

  @Override
  public final BinaryFieldElement[] solveQuadratic(final BinaryFieldElement value)
  {
    BinaryPolynomial result = new BinaryPolynomial();

    BinaryPolynomial work = value.polynomial.copy();
    final int loadBasis = degree - reductionTerms[0];
    final boolean yOdd = (loadBasis & 1) == 0;
    // limit = (m-1)/2 is the largest e with 2e below m, so x^(2e) needs no reduction in the second
    // loop.
    int limit = ((degree - 1) >>> 1);

    // eliminate the high bits by means of the reduction polynomial
    final int middle = loadBasis - (yOdd ? 1 : 2);
    // middle is always odd: loadBasis - 1 when loadBasis is even, else loadBasis - 2. The step of
    // 2 keeps ei odd.
    int ei = middle;
    // Since ei > (m-1)/2, 2*ei is at least m + 1. So de is at least 1, and x^(2*ei) = x^de * x^m
    // splits into x^de and x^(de + t) for each middle term t.
    for (; ei > limit; ei -= 2)
    {
      if (work.testBit(ei))
      {
        // For a set bit ei, x^ei goes into the result and x^(2*ei) is added to work as x^de times
        // the middle terms plus one. For example, m = 7 with middle term 1 and ei = 5 gives de =
        // 3, flipping bits 4 and 3.
        final int de = (ei << 1) - degree;
        for (final int i : reductionTerms)
          work = work.flipBit(i + de);
        work = work.flipBit(de);
        result = result.flipBit(ei);
      }
    }

    // eliminate the remaining even bits
    for (ei = limit; ei > 0; ei--)
    {
      // Going downwards matters: the flipped bit ei may equal 2*ei for a later, smaller ei and
      // must still be seen.
      if (work.testBit(ei << 1))
      {
        work = work.flipBit(ei);
        result = result.flipBit(ei);
      }
    }

    // add the precomputed terms for the remaining set bits
    BinaryPolynomial xor = new BinaryPolynomial();
    // Entry ei of oddTerms belongs to bit 2*ei + 1, the layout computeTables uses.
    for (ei = 0, limit = oddTerms.length; ei < limit; ei++)
      if (work.testBit((ei << 1) + 1))
        xor = xor.addWords(oddTerms[ei]);
    // The start is always odd: loadBasis + 1 when loadBasis is even, loadBasis itself when it is
    // odd.
    ei = yOdd ? loadBasis + 1 : loadBasis;
    // Entry i of evenTerms belongs to bit start + 2*i.
    for (int i = 0, l = evenTerms.length; i < l; i++)
      if (work.testBit((i << 1) + ei))
        xor = xor.addWords(evenTerms[i]);

    result = result.addInPlace(xor, false);

    // the second solution differs from the first one by one
    final BinaryPolynomial otherRoot = result.copy();
    // (z + 1)^2 + (z + 1) = z^2 + z in characteristic two, so flipping bit 0 gives the other root.
    return new BinaryFieldElement[]
    {
      new BinaryFieldElement(field, result),
      new BinaryFieldElement(field, otherRoot.flipBit(0))
    };
  }
}
