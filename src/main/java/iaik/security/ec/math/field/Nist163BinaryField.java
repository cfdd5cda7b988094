package iaik.security.ec.math.field;

/**
 * This class defines the binary field given by the NIST elliptic curve over F_2^163 with a fast reduction.
 * <p>
 * The irreducible polynomial is
 * </p>
 * X^163 + X^7 + X^6 + X^3 + 1.
 * 
 */
final class Nist163BinaryField extends BinaryField {

    /**
     * A mask that keeps the bits of the top word that belong to the field.
     */
    private static final long topWordMask = BitConstants.lowMasks[35];

    /**
     * Create a new binary field F_2^163.
     * 
     * <p>
     * NOTE: This constructor is package private and intended for internal use only.
     * </p>
     */
    Nist163BinaryField() {
        super(StandardReductionPolynomials.reductionPolynomial(163),
            StandardReductionPolynomials.midTerms(163), null,
            true, false);
    }

    @Override
    final BinaryPolynomial reduce(final BinaryPolynomial x) {
        // Only the lowest 6 words are considered.
        long[] xContent = x.words;
        // 163 bits need 3 words, with 163 - 128 = 35 bits in the top word, hence masks[35]. At
        // most 6 words, the size of a product, are folded.
        int xLen = Math.min(xContent.length, 6);

        // If the element is longer than 3 words, fold the higher words into the lower ones.
        if (xLen > 2) {
            // Reduction occurs from the highest word to the lowest as the
            // reduction of higher words influences lower ones.
            int j = xLen - 1;
            for (; j > 2; j--) {
                long tmp = xContent[j];
                // Word j starts at degree 64j = 163 + 64(j-3) + 29. Folding with X^7 + X^6 + X^3 +
                // 1 shifts it left by 29, 32, 35 and 36 into word j-3, and the spill-over goes
                // right by 35, 32, 29 and 28 into word j-2.
                xContent[j - 3] ^= (tmp << 29) ^ (tmp << 32) ^ (tmp << 35) ^ (tmp << 36);
                xContent[j - 2] ^= (tmp >>> 28) ^ (tmp >>> 35) ^ (tmp >>> 32) ^ (tmp >>> 29);
            }

            // Bits 35 to 63 of word 2 are degrees 163 to 191. Folded, they reach at most degree 28
            // + 7, so everything stays in word 0.
            long tmp = (xContent[2] >>> 35);
            xContent[0] ^= (tmp << 7) ^ (tmp << 6) ^ (tmp << 3) ^ tmp;
            // clear high bits
            xContent[2] &= topWordMask;

            // resize into shorter array
            x.words = BinaryPolynomial.resizeWords(xContent, 3);
        }
        return x;
    }

    @Override
    public final int getTrace(final BinaryFieldElement a) {

        // Only bit 0 and bit 157 contribute to the trace
        long[] x = a.polynomial.words;
        // Bit 157 is bit 157 - 128 = 29 of word 2. This assumes the element is reduced.
        if (x.length > 2) {
            return (int) ((x[0] ^ (x[2] >>> 29)) & 1);
        } else if (x.length > 0) {
            // With fewer than three words, bit 157 is zero, so only bit 0 counts.
            return (int) (x[0] & 1);
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "NIST F_2^163";
    }
}
