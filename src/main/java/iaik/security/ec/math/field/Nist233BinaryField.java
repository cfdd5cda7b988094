package iaik.security.ec.math.field;

/**
 * This class defines the binary field given by the NIST elliptic curve over F_2^233 with a fast reduction.
 * <P>
 * The irreducible polynomial is
 * <P>
 * X^233 + X^74 + 1
 * 
 */
final class Nist233BinaryField extends BinaryField {

    /**
     * A mask that keeps the bits of the top word that belong to the field.
     */
    private static final long topWordMask = BitConstants.lowMasks[41];

    /**
     * The square root of the generator x, handed to the base field constructor.
     */
    private static final BinaryPolynomial generatorSqrt;

    static {
        long[] mContent = new long[4];
        mContent[0] = 1L << 32;
        mContent[1] = 1L << 53 | 1L << 5;
        mContent[2] = 1L << 63 | 1L << 26;
        mContent[3] = 1L << 36;

        generatorSqrt = new BinaryPolynomial(mContent, 228);
    }

    /**
     * Create a new binary field F_2^233.
     * 
     * <p>
     * NOTE: This constructor is package private and intended for internal use only.
     * </p>
     */
    Nist233BinaryField() {
        super(StandardReductionPolynomials.reductionPolynomial(233),
            StandardReductionPolynomials.midTerms(233), generatorSqrt, true, false);
    
    }

    @Override
    final BinaryPolynomial reduce(final BinaryPolynomial x) {
        // Only the lowest 8 words are considered.
        long[] xContent = x.words;

        // 233 bits need 4 words, with 233 - 192 = 41 bits in the top word, hence masks[41]. At
        // most 8 words are folded.
        int l = Math.min(xContent.length, 8);
        // If the element is longer than 4 words, fold the higher words into the lower ones.
        if (l > 3) {
            // Reduction occurs from the highest word to the lowest as the
            // reduction of higher words influences lower ones
            for (int k = l - 1; k > 3; k--) {
                long a = xContent[k];
                // Word k starts at degree 233 + 64(k-4) + 23. The x^0 term goes left 23 into k-4
                // and right 41 into k-3. The x^74 term lands at bit 97, which is left 33 into k-3
                // and right 31 into k-2.
                xContent[k - 4] ^= (a << 23);
                xContent[k - 3] ^= (a << 33) ^ (a >>> 41);
                xContent[k - 2] ^= (a >>> 31);

            }
            // now take bits 41 to 63
            xContent[1] ^= (xContent[3] >>> 41) << 10;
            // Both folds of the excess bits read word 3 before it is masked. The shift by 10 is 74
            // - 64, and the 23 excess bits stay within word 1.
            xContent[0] ^= (xContent[3] >>> 41);

            xContent[3] &= topWordMask;

            x.words = BinaryPolynomial.resizeWords(xContent, 4);
        }
        return x;
    }

    @Override
    public final int getTrace(final BinaryFieldElement a) {

        // Only bit 0 and bit 159 contribute to the trace
        final long[] x = a.polynomial.words;
        // Bit 159 is bit 159 - 128 = 31 of word 2.
        if (x.length > 2) {
            return ((int) ((x[0] ^ (x[2] >>> 31)) & 1L));
        } else if (x.length > 0) {
            return ((int) (x[0] & 1L));
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "NIST F_2^233";
    }

}
