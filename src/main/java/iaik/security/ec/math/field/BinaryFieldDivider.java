/*
 * Divides and inverts binary field elements with a binary extended Euclidean loop over polynomials
 * modulo the field's reduction polynomial. Both typed entry points call dividePolynomials and
 * store its result in the first element's polynomial, returning that same element. The
 * FieldElement overloads cast and forward to them. Inversion is division of the constant one.
 */
package iaik.security.ec.math.field;

/**
 * Inversion and division in binary fields by a binary extended Euclidean
 * algorithm on polynomials.
 */
final class BinaryFieldDivider
  implements FieldDivider
{
  /**
   * The degree, aka <i>m</i>.
   */
  private final int degree;

  /**
   * The reduction polynomial.
   */
  private final BinaryPolynomial polynomial;

  public BinaryFieldDivider(final BinaryField field)
  {
    degree = field.getM();
    polynomial = field.getModulus();
  }

  /**
   * Computes <code>n1 / n2</code> modulo the reduction polynomial.
   */
  private BinaryPolynomial dividePolynomials(
    BinaryPolynomial n1,
    BinaryPolynomial n2)
  {
    // The loop keeps n1 ≡ r·n2 and n3 ≡ r·n4 modulo the reduction polynomial, where r is the
    // wanted quotient. This holds at the start because n4 is the modulus itself (≡ 0) and n3 is
    // zero. So once n2 reaches degree 0, it is 1 and n1 equals r.
    BinaryPolynomial n3 = BinaryPolynomial.zero();
    BinaryPolynomial n4 = polynomial.copy();
    int d1 = degree;
    int d2 = n2.degree();
    int f = n2.lowestSetBitFrom(d2);
    for (;;)
    {
      while (f > 0)
      {
        d2 -= f;
        n2 = n2.shiftRightInPlace(f);
        // Dividing n2 by x^f must be matched in n1. When n1 has no low factor to shift out (i is
        // 0), adding the reduction polynomial leaves n1 unchanged modulo it but changes its low
        // bits.
        int i = n1.lowestSetBitFrom(f);
        do
        {
          if (i > 0)
          {
            n1 = n1.shiftRightInPlace(i);
            f -= i;
            i = 0;
          } else
          {
            n1 = n1.addInPlace(polynomial);
            i = n1.lowestSetBitFrom(f);
          }
        } while (f > 0);
      }
      if (d2 == 0)
        break;
      if (d2 < d1)
      {
        // swap both pairs of polynomials and their degrees
        BinaryPolynomial t = n3;
        n3 = n1;
        n1 = t;
        t = n4;
        n4 = n2;
        n2 = t;
        final int td = d1;
        d1 = d2;
        d2 = td;
      }

      // Adding the pair partners to both n2 and n1 keeps both congruences. With equal degrees the
      // leading terms cancel, so the degree is searched again below d2.
      n2 = n2.addInPlace(n4);
      if (d2 == d1)
      {
        d2--;
        d2 = n2.degreeBelow(d2);
      }
      f = n2.lowestSetBitFrom(d2);
      n1 = n1.addInPlace(n3);
    }

    return n1;
  }

  public final BinaryFieldElement invert(final BinaryFieldElement element)
  {
    element.polynomial = dividePolynomials(
      BinaryPolynomial.one(), element.polynomial);
    return element;
  }

  public final BinaryFieldElement divide(
    final BinaryFieldElement element,
    final BinaryFieldElement divisor)
  {
    element.polynomial = dividePolynomials(
      element.polynomial, divisor.polynomial);
    return element;
  }

  @Override
  public final FieldElement invert(final FieldElement element)
  {
    return invert((BinaryFieldElement) element);
  }

  @Override
  public final FieldElement divide(
    final FieldElement element,
    final FieldElement divisor)
  {
    return divide((BinaryFieldElement) element, (BinaryFieldElement) divisor);
  }
}
