package iaik.security.ec.math.field;

/**
 * This class defines the binary field given by the NIST elliptic curve over F_2^409 with a fast reduction.
 * <p>
 * The irreducible polynomial is
 * </p>
 * X^409 + X^87 + 1
 * 
 */
final class Nist409BinaryField extends BinaryField {

    /**
     * A mask that keeps the bits of the top word that belong to the field.
     */
    private static final long topWordMask = BitConstants.lowMasks[25];

    /**
     * The square root of the generator x, handed to the base field constructor.
     * */
    private static final BinaryPolynomial generatorSqrt;

    static {
        long[] mContent = new long[4];
        mContent[0] = 1L << 44;
        mContent[3] = 1L << 13;

        generatorSqrt = new BinaryPolynomial(mContent, 205);
    }

    /**
     * Create a new binary field F_2^409.
     * 
     * <p>
     * NOTE: This constructor is package private and intended for internal use only.
     * </p>
     */
    Nist409BinaryField() {
        super(StandardReductionPolynomials.reductionPolynomial(409),
            StandardReductionPolynomials.midTerms(409), generatorSqrt, true, false);
    
    }

    @Override
    final BinaryPolynomial reduce(final BinaryPolynomial x) {
        // Only the lowest 13 words are considered.
        long[] xContent = x.words;

        // 409 bits need 7 words, with 409 - 384 = 25 bits in the top word, hence masks[25]. At
        // most 13 words are folded.
        int l = Math.min(xContent.length, 13);

        // If the element is longer than 7 words, fold the higher words into the lower ones.
        if (l > 6) {
            // Reduction occurs from the highest word to the lowest as the
            // reduction of higher words influences lower ones
            for (int k = l - 1; k > 6; k--) {
                long a = xContent[k];
                // Word k starts at degree 409 + 64(k-7) + 39. The x^0 term goes left 39 into k-7
                // and right 25 into k-6. The x^87 term lands at bit 126, which is left 62 into k-6
                // and right 2 into k-5.
                xContent[k - 7] ^= (a << 39);
                xContent[k - 6] ^= (a << 62) ^ (a >>> 25);
                xContent[k - 5] ^= (a >>> 2);
            }

            // now take bits 25 to 63
            xContent[1] ^= (xContent[6] >>> 25) << 23;
            // Word 6 must be read before it is masked. The 39 excess bits shifted by 87 - 64 = 23
            // stay within word 1.
            xContent[0] ^= (xContent[6] >>> 25);

            xContent[6] &= topWordMask;

            x.words = BinaryPolynomial.resizeWords(xContent, 7);
        }
        return x;
    }

    @Override
    public final int getTrace(final BinaryFieldElement a) {

        // Only the lowest bit is needed for the trace
        final long[] x = a.polynomial.words;
        // For this field the trace is bit 0 alone.
        if (x.length > 0) {
            return ((int) (x[0] & 1L));
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "NIST F_2^409";
    }

}
