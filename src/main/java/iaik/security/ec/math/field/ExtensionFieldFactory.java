package iaik.security.ec.math.field;

/**
 * Factory class that delivers instances of classes that implement {@link ExtensionField}.
 */
public final class ExtensionFieldFactory {

    /**
     * Gets an appropriate extension field of specified degree over the given prime field.
     *
     * @param baseField the field of which the extension to construct
     * @param degree    the degree of the extension to construct (2 or 12)
     * @return an <tt>ExtensionField</tt> object as specified
     * @throws IllegalArgumentException if the extension field to construct is not implemented for the given degree
     */
    public static ExtensionField getField(AbstractPrimeField baseField, int degree) {

        // Only degrees 2 and 12 are handled here; every other degree ends in the exception below.
        AbstractExtensionField extensionField;
        switch (degree) {

            case 2:
                extensionField =
                        QuadraticExtensionFieldByPrimeFactory.getField(baseField.getP());
                break;

            case 12:
                // Degree 12 is built as a sextic extension over the quadratic extension of the
                // same prime, so the degree-2 field is fetched first. The cast assumes the
                // degree-2 branch returns a QuadraticExtensionField.
                extensionField = SexticFieldCache.getInstance(
                        (QuadraticExtensionField) getField(baseField, 2));
                break;

            default:
                // Null routes unsupported degrees to the single check below. A null from the
                // quadratic factory in case 2 ends there too.
                extensionField = null;
        }

        if (extensionField == null) {
            throw new IllegalArgumentException("Unable to construct extension field of " +
                    "degree " + degree + " over " + baseField + ".");
        }

        return extensionField;
    }

    /**
     * Gets an extension field of specified degree of an extension field in tower representation.
     *
     * @param baseField       the field of which the extension to construct
     * @param extensionDegree the degree of the extension to construct
     * @return an <tt>ExtensionField</tt> object as specified
     * @throws IllegalArgumentException if the extension field to construct is not implemented for the given
     *                                  parameters
     */
    public static ExtensionField getField(ExtensionField baseField, int extensionDegree) {

        SexticOverQuadraticTowerExtensionField extensionField = null;

        // Only a sextic over a degree-2 field is supported. The cast assumes a degree-2 base field
        // is a QuadraticExtensionField.
        if ((extensionDegree == 6) && (baseField.getDegreeOverBaseField() == 2)) {
            extensionField = SexticFieldCache.getInstance((QuadraticExtensionField) baseField);
        }

        if (extensionField == null) {
            throw new IllegalArgumentException("Unable to construct extension field of " +
                    "degree " + extensionDegree + " over " + baseField + ".");
        }

        return extensionField;
    }

    /**
     * Gets an extension field of specified degree of an extension field in tower representation with known
     * non-residue for the base field.
     *
     * @param baseField       the field of which the extension to construct
     * @param nonResidue      a non-residue in the given base field
     * @param extensionDegree the desired extension degree
     * @return an <tt>ExtensionField</tt> object as specified
     * @throws IllegalArgumentException if the extension field to construct is not implemented for the given
     *                                  parameters, or the non-residue has not been given for an object in the base
     *                                  field
     */
    public static ExtensionField getField(ExtensionField baseField, ExtensionFieldElement nonResidue,
            int extensionDegree) {

        // The non-residue must belong to exactly this base field, and this is checked before any
        // construction. A null non-residue fails here with a NullPointerException.
        if (!nonResidue.getField().equals(baseField)) {
            throw new IllegalArgumentException("Non-residue not contained in the base field.");
        }

        SexticOverQuadraticTowerExtensionField extensionField = null;

        if ((extensionDegree == 6) && (baseField.getDegreeOverBaseField() == 2)) {
            // Unlike the two-argument variant, the caller's non-residue is passed on to the cache.
            // The cast assumes an element of a degree-2 field is a QuadraticExtensionFieldElement.
            extensionField = SexticFieldCache.getInstance((QuadraticExtensionField) baseField,
                    (QuadraticExtensionFieldElement) nonResidue);
        }

        if (extensionField == null) {
            throw new IllegalArgumentException("Unable to construct extension field of " +
                    "degree " + extensionDegree + " over " + baseField + ".");
        }

        return extensionField;
    }

    /**
     * Do not instantiate this.
     */
    private ExtensionFieldFactory() {
        super();
    }
}
