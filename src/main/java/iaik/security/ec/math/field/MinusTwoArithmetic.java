/*
 * Supplies the extension arithmetic for s^2 = -2. Here a product by the non-residue costs one
 * doubling and one negation instead of a general multiplication. The squaring formula uses two
 * prime field products plus additions.
 */
package iaik.security.ec.math.field;

/**
 * Arithmetic of <tt>F_p[s]/(s^2 + 2)</tt>: multiplying by the non-residue <tt>-2</tt> is a
 * doubling and a negation.
 */
final class MinusTwoArithmetic implements ArithmeticStrategy {

    /**
     * The field is not needed: every result takes the field of its argument.
     */
    MinusTwoArithmetic(final QuadraticExtensionField field) {
    }

    @Override
    public PrimeCharacteristicFieldElement multiplyByNonResidue(final PrimeCharacteristicFieldElement x) {
        // Works in place on x: x = 3 becomes 6, then -6.
        return x.multiplyBy2().negate();
    }

    @Override
    public PrimeCharacteristicFieldElement multiplyByNonResidueOutOfPlace(
            final PrimeCharacteristicFieldElement x) {
        // Doubles into a new element and negates that copy, so x itself is left unchanged.
        return x.multiplyBy2OutOfPlace().negate();
    }

    /**
     * Two prime field products: <tt>(c + l)(c - 2l) + c&middot;l + 2&middot;c&middot;l&middot;s</tt>.
     */
    @Override
    public QuadraticExtensionFieldElement squareOutOfPlace(final QuadraticExtensionFieldElement a) {
        final PrimeCharacteristicFieldElement product = a.constantPart.multiplyOutOfPlace(a.linearPart);
        final PrimeCharacteristicFieldElement constant = a.constantPart.addOutOfPlace(a.linearPart)
                .multiply(a.constantPart.subtractOutOfPlace(a.linearPart.multiplyBy2OutOfPlace()))
                .add(product);
        // The in-place doubling of product must come after product was added into constant;
        // otherwise constant would receive 2cl instead of cl.
        return new QuadraticExtensionFieldElement(a.field, constant, product.multiplyBy2());
    }
}
