package iaik.security.ec.math.field;

/**
 * The binary field implementation for F_2^193 with a fast reduction.
 * 
 */
final class Sec2Binary193Field extends BinaryField {

    /**
     * The square root of the generator x, handed to the base field constructor.
     * */
    private static final BinaryPolynomial generatorSqrt;

    static {
        long[] mContent = new long[2];
        // Words hold coefficients low word first, so this sets the terms x^8 and x^(64+33).
        mContent[0] = 1L << 8;
        mContent[1] = 1L << 33;

        generatorSqrt = new BinaryPolynomial(mContent, 97);
    }

    /**
     * Create a new binary field F_2^193.
     * 
     * <p>
     * NOTE: This constructor is package private and intended for internal use only.
     * </p>
     */
    Sec2Binary193Field() {
        super(StandardReductionPolynomials.reductionPolynomial(193),
            StandardReductionPolynomials.midTerms(193), generatorSqrt, true, false);

    
    }

    @Override
    final BinaryPolynomial reduce(final BinaryPolynomial x) {
        // Only the lowest 7 words are considered.
        long[] xContent = x.words;

        // 193 bits need 4 words, with a single bit in the top word, hence masks[1]. At most 7
        // words are folded.
        int l = Math.min(xContent.length, 7);
        // If the element is longer than 4 words, fold the higher words into the lower ones.
        if (l > 3) {
            // Reduction occurs from the highest word to the lowest as the
            // reduction of higher words influences lower ones
            for (int k = l - 1; k > 3; k--) {
                long a = xContent[k];
                // Word k starts at degree 193 + 64(k-4) + 63. The x^0 term goes left 63 into k-4
                // and right 1 into k-3. The x^15 term lands at bit 78, which is left 14 into k-3
                // and right 50 into k-2.
                xContent[k - 4] ^= (a << 63);
                xContent[k - 3] ^= (a >>> 1) ^ (a << 14);
                xContent[k - 2] ^= (a >>> 50);
            }

            // Bits 1 to 63 of word 3 are degrees 193 and up. After the shift by 1 they are folded
            // with x^15 + 1, and the high part of the x^15 term carries into word 1.
            long a = xContent[3];
            // bits above the field size in the top word
            a = (a >>> 1);
            xContent[0] ^= (a ^ (a << 15));

            xContent[1] ^= (a >>> 49);
            // clear high bits
            xContent[3] &= BitConstants.lowMasks[1];

            x.words = BinaryPolynomial.resizeWords(xContent, 4);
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
        return "SEC2 v1.0 F_2^193";
    }

}
