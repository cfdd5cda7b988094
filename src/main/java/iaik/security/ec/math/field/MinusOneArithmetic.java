/*
 * Provides quadratic-extension arithmetic for the non-residue -1, where s^2 = -1: multiplying by
 * the non-residue is a negation, and squaring is done with two base-field products.
 */
package iaik.security.ec.math.field;

/**
 * Arithmetic of <tt>F_p[s]/(s^2 + 1)</tt>: multiplying by the non-residue <tt>-1</tt> is a
 * negation.
 */
final class MinusOneArithmetic implements ArithmeticStrategy {

    /**
     * The field is not needed: every result takes the field of its argument.
     */
    MinusOneArithmetic(final QuadraticExtensionField field) {
    }

    @Override
    public PrimeCharacteristicFieldElement multiplyByNonResidue(final PrimeCharacteristicFieldElement x) {
        return x.negate();
    }

    @Override
    public PrimeCharacteristicFieldElement multiplyByNonResidueOutOfPlace(
            final PrimeCharacteristicFieldElement x) {
        // The clone is needed because negate may work in place; without it, x would be changed.
        return x.clone().negate();
    }

    /**
     * Two prime field products: <tt>(c + l)(c - l) + 2&middot;c&middot;l&middot;s</tt>.
     */
    @Override
    public QuadraticExtensionFieldElement squareOutOfPlace(final QuadraticExtensionFieldElement a) {
        // Since s^2 = -1, (c + l s)^2 = (c^2 - l^2) + 2cl s, and c^2 - l^2 is computed as (c +
        // l)(c - l). The in-place multiply only changes the fresh sum, so a stays intact for the
        // linear part.
        final PrimeCharacteristicFieldElement constant = a.constantPart.addOutOfPlace(a.linearPart)
                .multiply(a.constantPart.subtractOutOfPlace(a.linearPart));
        // The product is a new element, so doubling it in place leaves a unchanged; the result is
        // always a new element built from the two fresh parts.
        final PrimeCharacteristicFieldElement linear = a.constantPart.multiplyOutOfPlace(a.linearPart)
                .multiplyBy2();
        return new QuadraticExtensionFieldElement(a.field, constant, linear);
    }
}
