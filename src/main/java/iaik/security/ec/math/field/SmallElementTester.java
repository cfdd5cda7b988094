/*
 * Decides acceptance for a prime field element. When the element is 2, 3, 5, 6 or 7 it answers
 * from a precomputed bit mask, and it hands every other element except zero and one to the
 * inherited CubicResidueTest check. The constructor derives the mask once from divisibility tests
 * on linear combinations of dva and tri. It also builds the five comparison elements in the given
 * field, so accepts does no arithmetic for these values.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * As a subclass of <code>CubicResidueTest</code>,
 * this qualifies small elements separately.
 *
 */
final class SmallElementTester extends CubicResidueTest
{

  /**
   * Residue detector. Bits 0 to 4 tell whether the elements
   * 2, 3, 5, 6 and 7, respectively, are accepted.
   */
  private final int mask;

  private final PrimeFieldElement two;
  private final PrimeFieldElement three;
  private final PrimeFieldElement five;
  private final PrimeFieldElement six;
  private final PrimeFieldElement seven;

  SmallElementTester(
    final AbstractPrimeField field,
    final BigInteger dva,
    final BigInteger tri)
  {
    super(field);

    // the acceptance of each small element is decided by the divisibility
    // of linear combinations of the two parameters
    final BigInteger sum = dva.add(tri);
    final BigInteger difference = dva.subtract(tri);
    final BigInteger dva2 = dva.shiftLeft(1);
    final BigInteger dva2AddTri = dva2.add(tri);
    final BigInteger dva2SubTri = dva2.subtract(tri);
    final BigInteger tri2 = tri.shiftLeft(1);
    final BigInteger dvaSubTri2 = dva.subtract(tri2);
    final BigInteger dvaAddTri2 = dva.add(tri2);
    final BigInteger tri4 = tri2.shiftLeft(1);
    final BigInteger dvaAddTri4 = dva.add(tri4);
    final BigInteger dvaSubTri4 = dva.subtract(tri4);

    // Each flag is 1 or 0. isDivisibleBy negates negative values first, so the negative
    // differences are tested by their absolute value.
    final int triDiv3 = divisibilityBit(tri, 3);
    final int triDiv9 = divisibilityBit(tri, 9);
    final int sumDiv9 = divisibilityBit(sum, 9);
    final int differenceDiv9 = divisibilityBit(difference, 9);
    final int triDiv15 = divisibilityBit(tri, 15);
    final int dvaDiv5 = divisibilityBit(dva, 5);
    final int sumDiv15 = divisibilityBit(sum, 15);
    final int differenceDiv15 = divisibilityBit(difference, 15);
    final int dva2AddTriDiv15 = divisibilityBit(dva2AddTri, 15);
    final int dva2SubTriDiv15 = divisibilityBit(dva2SubTri, 15);
    final int dvaAddTri2Div9 = divisibilityBit(dvaAddTri2, 9);
    final int dvaSubTri2Div9 = divisibilityBit(dvaSubTri2, 9);
    final int triDiv21 = divisibilityBit(tri, 21);
    final int dvaDiv7 = divisibilityBit(dva, 7);
    final int sumDiv21 = divisibilityBit(sum, 21);
    final int differenceDiv21 = divisibilityBit(difference, 21);
    final int dvaAddTri4Div21 = divisibilityBit(dvaAddTri4, 21);
    final int dvaSubTri4Div21 = divisibilityBit(dvaSubTri4, 21);

    // Shifts bind before |, and & before |. triDiv3 alone is bit 0 (two); the 9-tests of tri, sum
    // and difference give bit 1 (three); the 15-tests and dvaDiv5&triDiv3 give bit 2 (five); the
    // 9-tests of tri and dva±2·tri give bit 3 (six); the 21-tests and dvaDiv7&triDiv3 give bit 4
    // (seven). For tri = 9, bits 0, 1 and 3 are set whatever dva is.
    this.mask = ((dvaDiv7 & triDiv3 | triDiv21 | (differenceDiv21 | sumDiv21)
      | (dvaSubTri4Div21 | dvaAddTri4Div21))) << 4
      | ((triDiv9 | (sumDiv9 | differenceDiv9)) << 1 | triDiv3
      | (triDiv15 | dvaDiv5 & triDiv3 | (sumDiv15 | differenceDiv15)
      | (dva2AddTriDiv15 | dva2SubTriDiv15)) << 2
      | (triDiv9 | (dvaSubTri2Div9 | dvaAddTri2Div9)) << 3);

    two = field.newElement(Constants.BIG_2);
    three = field.newElement(Constants.BIG_3);
    five = field.newElement(Constants.BIG_5);
    six = field.newElement(Constants.BIG_6);
    seven = field.newElement(Constants.BIG_7);
  }

  /**
   * Returns 1 if the value is divisible by the divisor, 0 otherwise.
   */
  private static int divisibilityBit(final BigInteger value, final int divisor)
  {
    if (BigIntegerDivisibility.isDivisibleBy(value, divisor))
      return 1;
    return 0;
  }

  @Override
  public final boolean accepts(final PrimeFieldElement ri)
  {
    boolean rati;
    // Zero and one are accepted without consulting the mask or the superclass.
    if (!ri.isZero() && !ri.isOne())
    {
      // Matching is by equals against the stored constants, one at a time. A match reads its mask
      // bit, from 1 for two up to 16 for seven.
      if (ri.equals(two))
        rati = (mask & 1) != 0;
      else if (ri.equals(three))
        rati = (mask & 2) != 0;
      else if (ri.equals(five))
        rati = (mask & 4) != 0;
      else if (ri.equals(six))
        rati = (mask & 8) != 0;
      else if (ri.equals(seven))
        rati = (mask & 16) != 0;
      else
        rati = super.accepts(ri);
    } else
      rati = true;
    return rati;
  }
}
