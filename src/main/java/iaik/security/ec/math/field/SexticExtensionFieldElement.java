/*
 * Holds the six quadratic-extension coefficients of a sextic tower element and forwards general
 * arithmetic to its SexticOverQuadraticTowerExtensionField. The methods written here never edit
 * the coefficient array: they build a new array and assign it, including for addBase, the sparse
 * line products, cyclotomic squaring and exponentiateUni. Because clone copies only the array,
 * clones share coefficient objects. This copy-on-write rule is what keeps such clones independent
 * of each other.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An element <tt>a0 + a1&middot;w + ... + a5&middot;w^5</tt> of a
 * {@link SexticOverQuadraticTowerExtensionField}, with <tt>w^6 = xi</tt> and the coefficients in
 * the quadratic extension field.
 * <p>
 * All arithmetic is delegated to the field this element belongs to. Methods without the suffix
 * <tt>OutOfPlace</tt> store their result in this object.
 */
public final class SexticExtensionFieldElement extends AbstractExtensionFieldElement {

    /**
     * Indices of the coefficients of a line of shape <tt>a0 + a2 w^2 + a3 w^3</tt>.
     */
    private static final int[] SPARSE_023 = { 0, 2, 3 };

    /**
     * Indices of the coefficients of a line of shape <tt>a0 + a3 w^3 + a4 w^4</tt>.
     */
    private static final int[] SPARSE_034 = { 0, 3, 4 };

    /**
     * The field this element is a member of.
     */
    private final SexticOverQuadraticTowerExtensionField field;

    /**
     * The coefficients of <tt>w^0 ... w^5</tt>; replaced, never changed in place.
     */
    QuadraticExtensionFieldElement[] coefficients;

    /**
     * Constructs the element with the given coefficients, which are stored, not copied.
     */
    SexticExtensionFieldElement(final SexticOverQuadraticTowerExtensionField field,
            final QuadraticExtensionFieldElement[] coefficients) {
        this.field = field;
        // The array is kept by reference. A caller that later writes into it changes this element,
        // so callers hand over arrays they no longer touch.
        this.coefficients = coefficients;
    }

    @Override
    public SexticExtensionFieldElement add(final GenericFieldElement element) {
        return field.add(this, element);
    }

    /**
     * Adds a prime field element to the coefficient of <tt>w^0</tt>.
     */
    @Override
    public SexticExtensionFieldElement addBase(final GenericFieldElement element) {
        // Copy-on-write: copy the array, and clone the w^0 coefficient before adding into it. This
        // is needed because clone() shares coefficient objects, and adding into the shared c[0]
        // would also change every clone.
        final QuadraticExtensionFieldElement[] c = coefficients.clone();
        c[0] = c[0].clone().addBase(element);
        // Only now is the new array installed; the old array and its objects stay untouched for
        // other holders.
        coefficients = c;
        return this;
    }

    @Override
    public SexticExtensionFieldElement addOutOfPlace(final GenericFieldElement element) {
        return field.addOutOfPlace(this, (PrimeCharacteristicFieldElement) element);
    }

    @Override
    public SexticExtensionFieldElement addOutOfPlace(final PrimeCharacteristicFieldElement element) {
        return field.addOutOfPlace(this, element);
    }

    /**
     * Raises this element to the power <tt>p^k</tt>, in place.
     *
     * @param k the power of the Frobenius map, taken modulo 12
     * @return this element
     */
    public SexticExtensionFieldElement applyFrobenius(final int k) {
        return field.applyFrobenius(this, k);
    }

    @Override
    public SexticExtensionFieldElement clone() {
        // The copy is shallow: both elements point to the same six coefficient objects. It only
        // behaves as an independent copy because those objects are replaced, never modified.
        return new SexticExtensionFieldElement(field, coefficients.clone());
    }

    /**
     * Gets the conjugate over the quadratic field, <tt>x^(p^2)</tt>, in place.
     */
    @Override
    public SexticExtensionFieldElement conjugate() {
        return field.conjugate(this);
    }

    /**
     * Gets the <tt>k</tt>-th conjugate over the quadratic field, <tt>x^(p^(2k))</tt>, in place. For
     * a unitary element (one with <tt>x^(p^6 + 1) = 1</tt>) <tt>conjugate(3)</tt> is the inverse.
     *
     * @param k the number of conjugations
     * @return this element
     */
    public SexticExtensionFieldElement conjugate(final int k) {
        return field.conjugate(this, k);
    }

    @Override
    public SexticExtensionFieldElement divide(final GenericFieldElement element) {
        return field.divide(this, element);
    }

    @Override
    public SexticExtensionFieldElement divideBy2() {
        return field.divideBy2(this);
    }

    /**
     * Equal when the other object is an element of an equal field with equal coefficients.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SexticExtensionFieldElement)) {
            return false;
        }
        final SexticExtensionFieldElement other = (SexticExtensionFieldElement) o;
        // The fields are compared first. After that, all six coefficients must be equal, which
        // assumes both arrays have length 6.
        if (!field.equals(other.field)) {
            return false;
        }
        for (int i = 0; i < 6; i++) {
            if (!coefficients[i].equals(other.coefficients[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public SexticExtensionFieldElement exponentiate(final int exponent) {
        return (SexticExtensionFieldElement) field.exponentiate(this, exponent);
    }

    @Override
    public SexticExtensionFieldElement exponentiate(final BigInteger exponent) {
        return (SexticExtensionFieldElement) field.exponentiate(this, exponent);
    }

    @Override
    public SexticExtensionFieldElement exponentiateByPowerOf2(final int exponent) {
        return (SexticExtensionFieldElement) field.exponentiateByPowerOf2(this, exponent);
    }

    /**
     * Raises this unitary element (one of the cyclotomic subgroup, as left by the easy part of the
     * final exponentiation) to the given power with cyclotomic squarings, in place. A negative
     * exponent uses the inverse <tt>conjugate(3)</tt>.
     *
     * @param exponent the exponent
     * @return this element
     */
    public SexticExtensionFieldElement exponentiateUni(final BigInteger exponent) {
        // The base is a clone, so inverting it leaves this element's coefficients unchanged until
        // the result is installed at the end.
        final SexticExtensionFieldElement base = clone();
        // For a unitary element, conjugate(3) gives the inverse, so x^(-e) is computed as
        // (x^(-1))^e.
        if (exponent.signum() < 0) {
            base.conjugate(3);
        }
        final BigInteger e = exponent.abs();
        // The result starts at one, so exponent 0 skips the loop (bitLength 0) and returns one.
        final SexticExtensionFieldElement result = field.getOne();
        // Left-to-right square-and-multiply. For example, e = 5 (binary 101) runs: one squared
        // times b gives b; squared gives b^2; bit 0 is clear; squared gives b^4, times b gives
        // b^5.
        for (int i = e.bitLength() - 1; i >= 0; i--) {
            // The result stays in the cyclotomic subgroup, as one and every product of unitary
            // elements is unitary, so the cheaper squaring applies.
            result.squareUni();
            if (e.testBit(i)) {
                result.multiply(base);
            }
        }
        // Adopts the result's array instead of copying values into the old one, keeping the
        // copy-on-write rule.
        coefficients = result.coefficients;
        return this;
    }

    @Override
    public SexticOverQuadraticTowerExtensionField getField() {
        return field;
    }

    @Override
    public PrimeFieldElement getNorm() {
        return field.getNorm(this);
    }

    @Override
    public int getQuadraticCharacter() {
        return field.getQuadraticCharacter(this);
    }

    /**
     * Gets the coefficient of <tt>w^index</tt>.
     */
    @Override
    public GenericFieldElement getValue(final int index) {
        // Returns the live coefficient object, not a copy. Index 0 to 5 selects the power of w.
        return coefficients[index];
    }

    @Override
    public GenericFieldElement[] getValues() {
        // Returns a shallow copy: the array is new, but the coefficient objects are shared.
        return coefficients.clone();
    }

    @Override
    public int hashCode() {
        // Folds the six coefficient hashes as hash = 31 * hash + next. The field is left out,
        // which still fits equals, because equal elements have equal coefficients.
        int hash = 0;
        for (int i = 0; i < 6; i++) {
            hash = 31 * hash + coefficients[i].hashCode();
        }
        return hash;
    }

    @Override
    public SexticExtensionFieldElement invert() {
        return field.invert(this);
    }

    @Override
    public boolean isOne() {
        // One requires the w^0 coefficient to be one and the five others zero.
        if (!coefficients[0].isOne()) {
            return false;
        }
        for (int i = 1; i < 6; i++) {
            if (!coefficients[i].isZero()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isZero() {
        // Zero needs all six coefficients zero.
        for (int i = 0; i < 6; i++) {
            if (!coefficients[i].isZero()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public SexticExtensionFieldElement multiply(final GenericFieldElement element) {
        return field.multiply(this, element);
    }

    @Override
    public SexticExtensionFieldElement multiply(final BigInteger value) {
        return field.multiply(this, value);
    }

    @Override
    public SexticExtensionFieldElement multiplyBy2() {
        return field.multiplyBy2(this);
    }

    @Override
    public SexticExtensionFieldElement multiplyBy2OutOfPlace() {
        return field.multiplyBy2OutOfPlace(this);
    }

    @Override
    public SexticExtensionFieldElement multiplyBy3() {
        return field.multiplyBy3(this);
    }

    @Override
    public SexticExtensionFieldElement multiplyBy3OutOfPlace() {
        return field.multiplyBy3OutOfPlace(this);
    }

    /**
     * Multiplies this element by <tt>w</tt>, in place.
     */
    @Override
    public SexticExtensionFieldElement multiplyByAdjointRoot() {
        return field.multiplyByAdjointRoot(this);
    }

    /**
     * Multiplies every coefficient by the given prime field element, in place.
     */
    @Override
    public SexticExtensionFieldElement multiplyByBase(final GenericFieldElement element) {
        // The cast selects the field's prime-field-scalar overload; other argument types throw
        // ClassCastException.
        return field.multiply(this, (PrimeFieldElement) element);
    }

    @Override
    public SexticExtensionFieldElement multiplyByBaseOutOfPlace(final GenericFieldElement element) {
        return field.multiplyOutOfPlace(this, (PrimeFieldElement) element);
    }

    @Override
    public SexticExtensionFieldElement multiplyByPowerOf2(final int exponent) {
        return field.multiplyByPowerOf2(this, exponent);
    }

    @Override
    public SexticExtensionFieldElement multiplyByPowerOf2OutOfPlace(final int exponent) {
        return field.multiplyByPowerOf2OutOfPlace(this, exponent);
    }

    /**
     * Multiplies this element by a line of shape <tt>l0 + l2 w^2 + l3 w^3</tt>, in place.
     *
     * @param line a {@link SexticExtensionFieldElement}; its coefficients of <tt>w, w^4, w^5</tt>
     *             are not read
     * @return this element
     */
    public SexticExtensionFieldElement multiplyDenseSparse023(final ExtensionFieldElement line) {
        // ALL marks this element as dense, so all of its coefficients take part, while the line
        // contributes only indices 0, 2 and 3.
        return multiplySparse(SexticOverQuadraticTowerExtensionField.ALL, line, SPARSE_023);
    }

    /**
     * Multiplies this element by a line of shape <tt>l0 + l3 w^3 + l4 w^4</tt>, in place.
     *
     * @param line a {@link SexticExtensionFieldElement}; its coefficients of <tt>w, w^2, w^5</tt>
     *             are not read
     * @return this element
     */
    public SexticExtensionFieldElement multiplyDenseSparse034(final ExtensionFieldElement line) {
        // This element is dense; the line contributes only indices 0, 3 and 4.
        return multiplySparse(SexticOverQuadraticTowerExtensionField.ALL, line, SPARSE_034);
    }

    @Override
    public SexticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement element) {
        return field.multiplyOutOfPlace(this, element);
    }

    @Override
    public SexticExtensionFieldElement multiplyOutOfPlace(final BigInteger value) {
        return field.multiplyOutOfPlace(this, value);
    }

    /**
     * Multiplies this element, itself a line of shape <tt>a0 + a2 w^2 + a3 w^3</tt>, by another line
     * of that shape, in place.
     *
     * @param line a {@link SexticExtensionFieldElement}; its coefficients of <tt>w, w^4, w^5</tt>
     *             are not read, nor are those of this element
     * @return this element
     */
    public SexticExtensionFieldElement multiplySparse023(final ExtensionFieldElement line) {
        // The same index list is used for both operands, so only three coefficients of each side
        // are read.
        return multiplySparse(SPARSE_023, line, SPARSE_023);
    }

    /**
     * Multiplies this element, itself a line of shape <tt>a0 + a3 w^3 + a4 w^4</tt>, by another line
     * of that shape, in place.
     *
     * @param line a {@link SexticExtensionFieldElement}; its coefficients of <tt>w, w^2, w^5</tt>
     *             are not read, nor are those of this element
     * @return this element
     */
    public SexticExtensionFieldElement multiplySparse034(final ExtensionFieldElement line) {
        // Only indices 0, 3 and 4 of each operand are read.
        return multiplySparse(SPARSE_034, line, SPARSE_034);
    }

    private SexticExtensionFieldElement multiplySparse(final int[] indices, final ExtensionFieldElement line,
            final int[] lineIndices) {
        // The cast throws ClassCastException for a line that is not a SexticExtensionFieldElement.
        // field.product reads the coefficients at the listed indices, and its result array
        // replaces this element's array instead of being written into it.
        coefficients = field.product(coefficients, indices, ((SexticExtensionFieldElement) line).coefficients,
                lineIndices);
        return this;
    }

    @Override
    public SexticExtensionFieldElement negate() {
        return field.negate(this);
    }

    @Override
    public SexticExtensionFieldElement square() {
        return field.square(this);
    }

    @Override
    public SexticExtensionFieldElement squareOutOfPlace() {
        return field.squareOutOfPlace(this);
    }

    @Override
    public SexticExtensionFieldElement squareRoot() {
        return field.squareRoot(this);
    }

    @Override
    public SexticExtensionFieldElement squareRoot(final boolean allWanted) {
        return field.squareRoot(this, allWanted);
    }

    /**
     * Squares this unitary element (see {@link #exponentiateUni(BigInteger)}) in place, with the
     * cheaper squaring of the cyclotomic subgroup; other elements give wrong results.
     *
     * @return this element
     */
    public SexticExtensionFieldElement squareUni() {
        // Installs the array returned by the field, keeping the old array unchanged for any clone
        // that shares it.
        coefficients = field.squareCyclotomic(coefficients);
        return this;
    }

    @Override
    public SexticExtensionFieldElement subtract(final GenericFieldElement element) {
        return field.subtract(this, element);
    }

    @Override
    public SexticExtensionFieldElement subtractOutOfPlace(final GenericFieldElement element) {
        return field.subtractOutOfPlace(this, element);
    }

    @Override
    public SexticExtensionFieldElement subtractOutOfPlace(final PrimeCharacteristicFieldElement element) {
        return field.subtractOutOfPlace(this, element);
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder("(");
        for (int i = 0; i < 6; i++) {
            // Adds a comma separator before every coefficient except the first, giving (a0, a1,
            // ..., a5).
            buffer.append(i == 0 ? "" : ", ").append(coefficients[i]);
        }
        return buffer.append(')').toString();
    }
}
