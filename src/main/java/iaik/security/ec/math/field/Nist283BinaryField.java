package iaik.security.ec.math.field;

/**
 * This class defines the binary field given by the NIST elliptic curve over F_2^283 with a fast reduction.
 * <P>
 * The irreducible polynomial is
 * <P>
 * X^283 + X^12 + X^7 + X^5 + 1
 * 
 */
final class Nist283BinaryField extends BinaryField {

    /**
     * A mask that keeps the bits of the top word that belong to the field.
     */
    private static final long topWordMask = BitConstants.lowMasks[27];

    /**
     * Create a new binary field F_2^283.
     * 
     * <p>
     * NOTE: This constructor is package private and intended for internal use only.
     * </p>
     */
    Nist283BinaryField() {
        super(StandardReductionPolynomials.reductionPolynomial(283),
            StandardReductionPolynomials.midTerms(283), null,
            true, false);
    
    }

    @Override
    final BinaryPolynomial reduce(final BinaryPolynomial x) {
        // Only the lowest 9 words are considered.
        long[] xContent = x.words;
        // 283 bits need 5 words, with 283 - 256 = 27 bits in the top word, hence masks[27]. At
        // most 9 words are folded.
        int xLen = Math.min(xContent.length, 9);

        // If the element is longer than 5 words, fold the higher words into the lower ones.
        if (xLen > 4) {
            // Reduction occurs from the highest word to the lowest as the
            // reduction of higher words influences lower ones.
            int j = xLen - 1;
            for (; j > 4; j--) {
                long tmp = xContent[j];
                // Word j starts at degree 283 + 64(j-5) + 37. The terms X^12, X^7, X^5 and 1 give
                // left shifts 49, 44, 42 and 37 into word j-5, and right shifts 15, 20, 22 and 27
                // into word j-4.
                xContent[j - 5] ^= (tmp << 37) ^ (tmp << 42) ^ (tmp << 44) ^ (tmp << 49);
                xContent[j - 4] ^= (tmp >>> 15) ^ (tmp >>> 27) ^ (tmp >>> 22) ^ (tmp >>> 20);
            }

            // Bits 27 to 63 of word 4 are the excess. Folded, they reach at most degree 36 + 12,
            // which stays in word 0.
            long tmp = (xContent[4] >>> 27);
            xContent[0] ^= (tmp << 12) ^ (tmp << 7) ^ (tmp << 5) ^ tmp;
            // clear high bits
            xContent[4] &= topWordMask;

            // resize into shorter array
            x.words = BinaryPolynomial.resizeWords(xContent, 5);
        }
        return x;
    }

    @Override
    public final int getTrace(final BinaryFieldElement a) {
        // Only bit 0 and bit 271 contribute to the trace
        long[] x = a.polynomial.words;
        // Bit 271 is bit 271 - 256 = 15 of word 4.
        if (x.length > 4) {
            return ((int) ((x[0] ^ (x[4] >>> 15)) & 1));
        } else if (x.length > 0) {
            return ((int) (x[0] & 1));
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "NIST F_2^283";
    }
}
