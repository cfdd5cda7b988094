package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * This class implements the {@link SquareRootStrategy} interface by using a
 * probabilistic algorithm based on Tonelli-Shanks.
 */
final class TonelliShanksSqrt implements SquareRootStrategy {

    /** The field we are working in. */
    private final AbstractPrimeField field;
    /** The exponent of the highest power of 2 dividing the field cardinality minus one. */
    private final int powerOfTwo;
    /** Odd part of the field cardinality minus one, i.e., q - 1 = oddPart * 2^powerOfTwo. */
    private final BigInteger oddPart;
    /** (oddPart-1)/2, required to compute the initial values for a and t. */
    private final BigInteger halfOddPart;

    /**
     * Creates a new strategy for a given field.
     * 
     * @param params
     *            The prime field.
     */
    TonelliShanksSqrt(final AbstractPrimeField params) {
        field = params;

        // For odd q, q - 1 is even, so powerOfTwo is at least 1. Example: q = 13 gives q - 1 = 12
        // = 3 * 2^2, so powerOfTwo = 2, oddPart = 3 and halfOddPart = 1.
        final BigInteger b = field.getCardinality().subtract(Constants.BIG_1);
        powerOfTwo = b.getLowestSetBit();
        oddPart = b.shiftRight(powerOfTwo);
        halfOddPart = oddPart.subtract(Constants.BIG_1).shiftRight(1);
    }

    /**
     * Computes a square root of the given quadratic residue.
     * 
     * @param x
     *            The element for which a square root is to be computed.
     * @return An element whose square equals x.
     */
    @Override
    public final PrimeFieldElement squareRoot(PrimeFieldElement x) {

        // iterate until we find a quadratic non-residue
        PrimeFieldElement b;
        // Random search with no attempt limit. About half of the nonzero elements are
        // non-residues, so about two draws are expected.
        do {
            b = field.getUniformlyRandomElement();
        } while (field.getQuadraticCharacter(b) != -1);

        // the oddPart-th power of the non-residue is a primitive 2^powerOfTwo-th root of unity
        b = b.exponentiate(oddPart);

        // b now has order exactly 2^r. r only decreases, and each outer round sets it to a smaller
        // i.
        int r = powerOfTwo;

        // x is cloned so that it is not exponentiated itself. Here a = x^halfOddPart and t =
        // x^oddPart, and then a = x^((oddPart+1)/2), so a^2 = x * t holds from the start.
        PrimeFieldElement a = x.clone().exponentiate(halfOddPart);
        PrimeFieldElement t = a.squareOutOfPlace().multiply(x);
        a = a.multiply(x);

        // Invariant: a^2 = x * t, and the order of t divides 2^(r-1)

        while (!t.isOne()) {
            // find the least i such that t^(2^i) = 1
            PrimeFieldElement tmp = t.squareOutOfPlace();
            // i starts at 1 because tmp already holds t^2. For a residue, the loop stops with i <
            // r.
            int i = 1;
            while (!tmp.isOne()) {
                tmp = tmp.square();
                i++;
            }

            // tmp <- b^(2^(r-i-1))
            tmp = b.exponentiateByPowerOf2(r - i - 1);

            // b <- tmp^2, a <- a * tmp, t <- t * b keeps the invariant
            b = tmp.squareOutOfPlace();
            // b must be replaced by tmp^2 before t is updated. a^2 gains the factor tmp^2, so t
            // must gain that same new b to keep a^2 = x * t.
            a = a.multiply(tmp);
            t = t.multiply(b);
            r = i;
        }
        return a;
    }

}
