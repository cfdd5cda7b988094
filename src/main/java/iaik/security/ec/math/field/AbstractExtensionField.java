/*
 * Represents a field built as a degree-`degree` extension over another prime-characteristic field,
 * identified by a non-residue element. The sub-field may itself be an extension, which forms a
 * tower. The constructor computes the tower depth and the cardinality once, and
 * getDegreeOverBaseField recurses down through the sub-fields. Exponentiation goes to one
 * Exponentiator shared by every instance. Power-of-two exponents use repeated squaring through the
 * subclass's square method, and batch inversion is handed to BatchInverter.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

abstract class AbstractExtensionField implements ExtensionField {
    final PrimeCharacteristicField characteristicField;
    final AbstractPrimeField baseField;
    final int degree;
    final PrimeCharacteristicFieldElement nonResidue;
    private final BigInteger cardinality;
    private final int depth;

    /**
     * Created once when the class loads and used by both exponentiate overloads of every instance.
     */
    private static final Exponentiator exponentiator = ExponentiatorFactory.create();

    AbstractExtensionField(final PrimeCharacteristicField characteristicField,
            int degree, final PrimeCharacteristicFieldElement nonResidue) {
        this.baseField = (AbstractPrimeField) characteristicField
                .getBaseField();
        this.characteristicField = characteristicField;
        this.nonResidue = nonResidue;
        // Depth counts extension layers: 1 over a prime field, and 2 when the sub-field is itself
        // a depth-1 extension.
        if (characteristicField instanceof ExtensionField) {
            this.depth = 1 + ((ExtensionField) characteristicField).getDepth();
        } else {
            this.depth = 1;
        }
        this.degree = degree;
        // The sub-field's cardinality raised to degree, so a degree-2 extension over a field of
        // size p^3 has p^6 elements.
        this.cardinality = characteristicField.getCardinality().pow(degree);
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof AbstractExtensionField)) {
            return false;
        }
        AbstractExtensionField otherExtensionField = (AbstractExtensionField) other;

        return this.degree == otherExtensionField.degree &&
                this.characteristicField.equals(otherExtensionField.characteristicField) &&
                this.nonResidue.equals(otherExtensionField.nonResidue);
    }

    @Override
    public ExtensionFieldElement exponentiate(GenericFieldElement element,
            int exponent) {
        return (ExtensionFieldElement) exponentiator.exponentiate(element, exponent);
    }

    @Override
    public ExtensionFieldElement exponentiate(GenericFieldElement element,
            BigInteger exponent) {
        return (ExtensionFieldElement) exponentiator.exponentiate(element, exponent);
    }

    @Override
    public ExtensionFieldElement exponentiateByPowerOf2(
            final GenericFieldElement element, final int bitShiftCount) {
        ExtensionFieldElement result = (ExtensionFieldElement) element;
        // Squares bitShiftCount times, giving x^(2^bitShiftCount): three squarings give x^8, and a
        // count of 0 or less returns the input object as it is.
        for (int i = 0; i < bitShiftCount; i++) {
            result = this.square(result);
        }
        return result;
    }

    @Override
    public AbstractPrimeField getBaseField() {
        return (AbstractPrimeField) characteristicField.getBaseField();
    }

    @Override
    public BigInteger getCardinality() {
        return this.cardinality;
    }

    @Override
    public int getDegree() {
        return this.degree;
    }

    @Override
    public int getDegreeOverBaseField() {
        ExtensionField subField = this.getSubField();
        if (subField == null) {
            return this.getDegree();
        }
        // Multiplies degrees down the tower, so degree 2 over degree 3 over a prime field gives 6.
        return this.getDegree() * subField.getDegreeOverBaseField();
    }

    @Override
    public int getDepth() {
        return this.depth;
    }

    @Override
    public int getFieldSize() {
        return characteristicField.getFieldSize() * degree;
    }

    @Override
    public FieldTypes getFieldType() {
        return FieldTypes.EXTENSION_FIELD;
    }

    public GenericFieldElement getNonResidue() {
        // Returns a clone, so a caller can change the returned element without touching the stored
        // one.
        return nonResidue.clone();
    }

    @Override
    public ExtensionField getSubField() {
        return (characteristicField instanceof ExtensionField) ? (ExtensionField) characteristicField : null;
    }

    @Override
    public int hashCode() {
        return this.characteristicField.hashCode() ^ (nonResidue.hashCode() << 16);
    }

    @Override
    public GenericFieldElement[] invertElements(
            final GenericFieldElement[] elements) {
        return BatchInverter.invertAll(elements);
    }

}
