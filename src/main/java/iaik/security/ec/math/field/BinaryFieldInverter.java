package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Provides inversion and division for binary fields.
 * 
 */
final class BinaryFieldInverter implements FieldDivider {

    /** The field we are working in. */
    private final BinaryField field;

    /** The degree of the field we are working in. */
    private final int degree;
    /** The polynomial representation of the modulus of the field. */
    private final BinaryPolynomial modulusPoly;
    /** The precomputation data of the modulus. */
    private final PrecomputationData precomputation;

    /**
     * The top middle term of the reduction polynomial. Used as the step width when dividing out accumulated
     * powers of x.
     */
    private final int topMidTerm;

    /** Generate a new inversion algorithm for the given field. */
    public BinaryFieldInverter(final BinaryField params) {
        field = params;

        degree = field.getM();
        modulusPoly = field.getModulus();
        // The squaring precomputation for the modulus is what lets the end of invertPolynomial
        // divide out powers of x.
        precomputation = modulusPoly.precomputeForSquaring();

        int[] midTerms = field.getMidTermsOfReductionPolynomial();
        // The last entry of the mid terms sets how many powers of x are divided out per step.
        topMidTerm = midTerms[midTerms.length - 1];
    }

    /* Operations in the field */

    /**
     * Computes numerator / denominator modulo the reduction polynomial. Powers of x removed during the iteration are
     * accumulated and divided out at the end.
     */
    private BinaryPolynomial invertPolynomial(final BinaryPolynomial numerator,
            final BinaryPolynomial denominator) {
        BinaryPolynomial g2 = BinaryPolynomial.zero();
        // v works on a copy of the modulus, because v can be swapped into u and then changed by
        // the in-place steps below.
        BinaryPolynomial v = modulusPoly.copy();
        BinaryPolynomial u = denominator;
        int degU = u.degree();
        int degV = degree;
        int t = u.lowestSetBitFrom(degU);
        BinaryPolynomial g1 = numerator;
        int accumulatedShift = 0;

        while (true) {
            if (t > 0) {
                degU -= t;
                u = u.shiftRightInPlace(t);
                g2 = g2.timesXPower(t);
                accumulatedShift += t;
            }
            // Over GF(2), a polynomial of degree 0 is 1, so at this point g1 holds the quotient
            // times x^accumulatedShift.
            if (degU == 0) {
                if (accumulatedShift == 0) {
                    return g1;
                }
                // divide g1 by x^accumulatedShift modulo the reduction polynomial
                for (; accumulatedShift > topMidTerm; accumulatedShift -= topMidTerm) {
                    g1 = g1.copy().truncateInPlace(topMidTerm).multiplyBy(precomputation).addInPlace(g1)
                            .shiftRightInPlace(topMidTerm);
                }
                return g1.copy().truncateInPlace(accumulatedShift).multiplyBy(precomputation).addInPlace(g1, false)
                        .shiftRightInPlace(accumulatedShift);
            }

            // The swap keeps u at the larger degree before v is added to it.
            if (degU < degV) {
                BinaryPolynomial tmp = v;
                v = u;
                u = tmp;
                int tmpInt = degV;
                degV = degU;
                degU = tmpInt;
            } else {
                BinaryPolynomial tmp = g1;
                g1 = g2;
                g2 = tmp;
            }

            u = u.addInPlace(v);

            // Adding two polynomials of equal degree cancels the leading term, so the new degree
            // is searched below the old one.
            if (degU == degV) {
                degU--;
                degU = u.degreeBelow(degU);
            }

            t = u.lowestSetBitFrom(degU);
            BinaryPolynomial sum = g2.addInPlace(g1);
            g2 = g1;
            g1 = sum;
        }
    }

    /* FieldInverter implementation */

    public final BinaryFieldElement invert(final BinaryFieldElement value) {
        // Inversion is division of one by the value. The result replaces the value's polynomial.
        value.polynomial = invertPolynomial(BinaryPolynomial.one(), value.polynomial);
        return value;
    }

    public final BinaryFieldElement divide(final BinaryFieldElement value, final BinaryFieldElement divisor) {
        // The quotient replaces the polynomial of value.
        value.polynomial = invertPolynomial(value.polynomial, divisor.polynomial);
        return value;
    }

    /* FieldInverter raw implementation */

    @Override
    public final FieldElement invert(final FieldElement value) {
        return invert((BinaryFieldElement) value);
    }

    @Override
    public final FieldElement divide(final FieldElement value, final FieldElement divisor) {
        return divide((BinaryFieldElement) value, (BinaryFieldElement) divisor);
    }

}
