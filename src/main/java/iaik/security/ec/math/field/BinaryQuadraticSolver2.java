package iaik.security.ec.math.field;

/**
 * Solves the quadratic equation <i>z^2 + z = c</i> in a binary field
 * and returns both solutions.
 *
 */
final class BinaryQuadraticSolver2
  implements FieldMultiplier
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
  public BinaryQuadraticSolver2(
    final BinaryField field,
    final long[][] hims,
    final long[][] hers)
  {
    this.field = field;
    degree = field.getM();
    reductionTerms = field.getMidTermsOfReductionPolynomial();
    oddTerms = hims;
    evenTerms = hers;
  }

  @Override
  public final BinaryFieldElement[] solve(final BinaryFieldElement value)
  {
    BinaryFieldElement2 result = new BinaryFieldElement2();

    BinaryFieldElement2 work = value.polynomial.copy();
    final int loadBasis = degree - reductionTerms[0];
    final boolean yOdd = (loadBasis & 1) == 0;
    int limit = ((degree - 1) >>> 1);

    // eliminate the high bits by means of the reduction polynomial
    final int middle = loadBasis - (yOdd ? 1 : 2);
    // middle is always odd: loadBasis - 1 when loadBasis is even, else loadBasis - 2. The step of
    // 2 keeps ei odd.
    int ei = middle;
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
    BinaryFieldElement2 xor = new BinaryFieldElement2();
    for (ei = 0, limit = oddTerms.length; ei < limit; ei++)
      if (work.testBit((ei << 1) + 1))
        xor = xor.addWords(oddTerms[ei]);
    // The start is always odd: loadBasis + 1 when loadBasis is even, loadBasis itself when it is
    // odd.
    ei = yOdd ? loadBasis + 1 : loadBasis;
    for (int i = 0, l = evenTerms.length; i < l; i++)
      if (work.testBit((i << 1) + ei))
        xor = xor.addWords(evenTerms[i]);

    result = result.addInPlace(xor, false);

    // the second solution differs from the first one by one
    final BinaryFieldElement2 yNoter = result.copy();
    // (z + 1)^2 + (z + 1) = z^2 + z in characteristic two, so flipping bit 0 gives the other root.
    return new BinaryFieldElement[]
    {
      new BinaryFieldElement(field, result),
      new BinaryFieldElement(field, yNoter.flipBit(0))
    };
  }
}
