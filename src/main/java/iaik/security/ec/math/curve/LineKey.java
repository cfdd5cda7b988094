package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/** Key class used in the LineEvaluation class hierarchy. */
final class LineKey {
    /** the creator of this Key. */
    final LineEvaluation owner;
    /** a field element of the key. */
    final PrimeCharacteristicFieldElement A;
    /** a field element of the key. */
    final PrimeCharacteristicFieldElement B;
    /** a field element of the key. */
    final PrimeCharacteristicFieldElement C;

    /**
     * Creates a new instance of the object, initialized with the given data.
     *
     * @param owner the creator.
     * @param _C the first key element.
     * @param _A the second key element.
     * @param _B the third key element.
     */
    LineKey(final LineEvaluation owner, final PrimeCharacteristicFieldElement _C, final PrimeCharacteristicFieldElement _A,
            final PrimeCharacteristicFieldElement _B) {
        // The first argument is stored as C, the second as A and the third as B.
        this.owner = owner;
        this.A = _A;
        this.B = _B;
        this.C = _C;
    }

    /**
     * <p>
     * A key is considered to be equal if all of its internal field elements are equal. The owner is not being
     * considered in the comparison.
     * </p>
     */
    @Override
    public final boolean equals(final Object o) {
        boolean result;
        // The exact class is required and owner is left out, so keys from different evaluations
        // with equal elements are equal.
        if (this == o) {
            result = true;
        } else if (o == null || o.getClass() != LineKey.class) {
            result = false;
        } else {
            LineKey key = (LineKey) o;
            result = this.A.equals(key.A) && this.B.equals(key.B) && this.C.equals(key.C);
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // Since << binds tighter than ^, this is A ^ (B << 12) ^ (C << 24), with the high bits of
        // B and C shifted out; it uses only the fields equals compares.
        return this.A.hashCode() ^ this.B.hashCode() << 12 ^ this.C.hashCode() << 24;
    }
}
