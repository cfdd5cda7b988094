/*
 * Handles multiplication by the non-residue for a quadratic extension whose non-residue has no
 * cheaper special form, by multiplying with the stored element of the base field.
 */
package iaik.security.ec.math.field;

/**
 * Arithmetic of <tt>F_p[s]/(s^2 - q)</tt> for any non-residue <tt>q</tt>, which costs a prime
 * field product per multiplication by <tt>q</tt>.
 */
final class GenericArithmetic implements ArithmeticStrategy {

    /**
     * The non-residue <tt>q</tt>; only read.
     */
    private final PrimeCharacteristicFieldElement nonResidue;

    GenericArithmetic(final QuadraticExtensionField field) {
        // The field's non-residue is read only here, so it must already be set when this strategy
        // is built; a later change to the field's reference is not seen.
        this.nonResidue = field.nonResidue;
    }

    @Override
    public PrimeCharacteristicFieldElement multiplyByNonResidue(final PrimeCharacteristicFieldElement x) {
        // This follows the in-place contract and may overwrite x; callers that still need x use
        // the OutOfPlace variant below.
        return x.multiply(nonResidue);
    }

    @Override
    public PrimeCharacteristicFieldElement multiplyByNonResidueOutOfPlace(
            final PrimeCharacteristicFieldElement x) {
        return x.multiplyOutOfPlace(nonResidue);
    }
}
