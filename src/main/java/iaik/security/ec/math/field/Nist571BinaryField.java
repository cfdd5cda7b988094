package iaik.security.ec.math.field;

/**
 * This class defines the binary field given by the NIST elliptic curve over F_2^571 with a fast reduction.
 * <p>
 * The irreducible polynomial is
 * </p>
 * X^571 + X^10 + X^5 + X^2 + 1
 * 
 */
final class Nist571BinaryField extends BinaryField {

    /**
     * A mask that keeps the bits of the top word that belong to the field.
     */
    private static final long topWordMask = BitConstants.lowMasks[59];

    /**
     * Create a new binary field F_2^571.
     * 
     * <p>
     * NOTE: This constructor is package private and intended for internal use only.
     * </p>
     */
    Nist571BinaryField() {
        super(StandardReductionPolynomials.reductionPolynomial(571),
            StandardReductionPolynomials.midTerms(571), null,
            true, false);
    
    }

    @Override
    final BinaryPolynomial reduce(final BinaryPolynomial x) {
        // Only the lowest 18 words are considered.
        long[] xContent = x.words;

        // 571 bits need 9 words, with 571 - 512 = 59 bits in the top word, hence masks[59]. At
        // most 18 words are folded.
        int l = Math.min(xContent.length, 18);
        // If the element is longer than 9 words, fold the higher words into the lower ones.
        if (l > 8) {
            // Reduction occurs from the highest word to the lowest as the
            // reduction of higher words influences lower ones
            for (int k = l - 1; k > 8; k--) {
                long a = xContent[k];
                // Word k starts at degree 571 + 64(k-9) + 5. The terms X^10, X^5, X^2 and 1 give
                // left shifts 15, 10, 7 and 5, and right shifts 49, 54, 57 and 59 into word k-8.
                xContent[k - 9] ^= (a << 10) ^ (a << 5) ^ (a << 7) ^ (a << 15);
                xContent[k - 8] ^= (a >>> 59) ^ (a >>> 57) ^ (a >>> 54) ^ (a >>> 49);
            }

            // bits above the field size in the top word
            long a = xContent[8] >>> 59;
            // Only 5 excess bits remain. Folded with X^10 + X^5 + X^2 + 1, they reach at most
            // degree 14, which stays in word 0.
            xContent[0] ^= (a << 10) ^ (a << 5) ^ (a << 2) ^ a;

            xContent[8] &= topWordMask;

            x.words = BinaryPolynomial.resizeWords(xContent, 9);
        }
        return x;
    }

    @Override
    public final int getTrace(final BinaryFieldElement a) {

        // Only bits 0, 561 and 569 contribute to the trace
        long[] x = a.polynomial.words;
        if (x.length > 8) {
            // Bits 561 and 569 are bits 49 and 57 of word 8.
            return ((int) ((x[0] ^ (x[8] >>> 49) ^ (x[8] >>> 57)) & 1L));
        } else if (x.length > 0) {
            return ((int) (x[0] & 1L));
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "NIST F_2^571";
    }
}
