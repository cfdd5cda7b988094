/*
 * Holds the two prime-field coefficients of a quadratic extension element. Every arithmetic
 * operation is forwarded to its AbstractQuadraticExtensionField, with this element as the first
 * argument; the field reads and may replace constantPart and linearPart directly, which is why
 * those fields are package-visible and not final. Only equality, hashing, the zero and one tests,
 * part access and printing are computed here.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An element <tt>c + l&middot;s</tt> of a quadratic extension field <tt>F_p[s]/(s^2 - q)</tt>, with
 * the constant part <tt>c</tt> and the linear part <tt>l</tt> taken from the prime field.
 * <p>
 * All arithmetic is delegated to the field this element belongs to. Methods without the suffix
 * <tt>OutOfPlace</tt> store their result in this object.
 */
public final class QuadraticExtensionFieldElement extends AbstractExtensionFieldElement {

    /**
     * The field this element is a member of.
     */
    final AbstractQuadraticExtensionField field;

    /**
     * The coefficient of 1.
     */
    PrimeCharacteristicFieldElement constantPart;

    /**
     * The coefficient of the adjoint root <tt>s</tt>.
     */
    PrimeCharacteristicFieldElement linearPart;

    /**
     * Constructs an element of the given field whose parts are set by the field afterwards.
     */
    QuadraticExtensionFieldElement(final AbstractQuadraticExtensionField field) {
        // Leaves both parts null until the field assigns them; until then isZero, isOne, equals
        // and hashCode throw NullPointerException.
        this(field, null, null);
    }

    /**
     * Constructs the element <tt>constantPart + linearPart&middot;s</tt>; the parts are stored,
     * not copied.
     */
    QuadraticExtensionFieldElement(final AbstractQuadraticExtensionField field,
            final PrimeCharacteristicFieldElement constantPart,
            final PrimeCharacteristicFieldElement linearPart) {
        this.field = field;
        // Because the parts are shared, an in-place operation on an object passed in here also
        // changes this element, and the reverse holds too.
        this.constantPart = constantPart;
        this.linearPart = linearPart;
    }

    @Override
    public QuadraticExtensionFieldElement add(final GenericFieldElement element) {
        return field.add(this, element);
    }

    @Override
    public QuadraticExtensionFieldElement addBase(final GenericFieldElement element) {
        // Calls a static helper on the field class. A summand that is not a PrimeFieldElement
        // fails with ClassCastException.
        return AbstractQuadraticExtensionField.addBase(this, (PrimeFieldElement) element);
    }

    @Override
    public QuadraticExtensionFieldElement addOutOfPlace(final GenericFieldElement element) {
        // The cast selects the field's PrimeCharacteristicFieldElement overload; an argument of
        // any other type throws ClassCastException.
        return field.addOutOfPlace(this, (PrimeCharacteristicFieldElement) element);
    }

    @Override
    public QuadraticExtensionFieldElement addOutOfPlace(final PrimeCharacteristicFieldElement element) {
        return field.addOutOfPlace(this, element);
    }

    @Override
    public QuadraticExtensionFieldElement clone() {
        // Clones both parts as well as the wrapper, so in-place work on the copy cannot reach this
        // element; only the field object is shared.
        return new QuadraticExtensionFieldElement(field, constantPart.clone(), linearPart.clone());
    }

    /**
     * Gets the conjugate <tt>c - l&middot;s</tt>, stored in this object.
     */
    @Override
    public QuadraticExtensionFieldElement conjugate() {
        return field.conjugate(this);
    }

    @Override
    public QuadraticExtensionFieldElement divide(final GenericFieldElement element) {
        return field.divide(this, element);
    }

    @Override
    public QuadraticExtensionFieldElement divideBy2() {
        return field.divideBy2(this);
    }

    /**
     * Equal when the other object is an element of an equal field with equal parts.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null as well, so null returns false here.
        if (!(o instanceof QuadraticExtensionFieldElement)) {
            return false;
        }
        final QuadraticExtensionFieldElement other = (QuadraticExtensionFieldElement) o;
        // The fields are compared first, so equal parts from fields that are not equal still give
        // false.
        return field.equals(other.field) && constantPart.equals(other.constantPart)
                && linearPart.equals(other.linearPart);
    }

    @Override
    public QuadraticExtensionFieldElement exponentiate(final int exponent) {
        // The field's exponentiation returns a wider type, so the result is cast back to this
        // class.
        return (QuadraticExtensionFieldElement) field.exponentiate(this, exponent);
    }

    @Override
    public QuadraticExtensionFieldElement exponentiate(final BigInteger exponent) {
        return (QuadraticExtensionFieldElement) field.exponentiate(this, exponent);
    }

    @Override
    public QuadraticExtensionFieldElement exponentiateByPowerOf2(final int exponent) {
        return (QuadraticExtensionFieldElement) field.exponentiateByPowerOf2(this, exponent);
    }

    @Override
    public ExtensionField getField() {
        return field;
    }

    /**
     * Gets the norm <tt>c^2 - q&middot;l^2</tt>, the product of this element and its conjugate.
     */
    @Override
    public PrimeFieldElement getNorm() {
        return field.getNorm(this);
    }

    @Override
    public int getQuadraticCharacter() {
        return field.getQuadraticCharacter(this);
    }

    /**
     * Index 0 is the constant part, index 1 the linear part.
     */
    @Override
    public GenericFieldElement getValue(final int index) {
        // Builds the whole two-entry array to pick one part. Only index 0 or 1 is valid; any other
        // index throws ArrayIndexOutOfBoundsException.
        return getValues()[index];
    }

    @Override
    public GenericFieldElement[] getValues() {
        // Returns a fresh array on each call, but it holds the live part objects, not copies.
        return new GenericFieldElement[] { constantPart, linearPart };
    }

    @Override
    public int hashCode() {
        // Shifting the linear hash by 8 keeps swapped parts apart: part hashes 1 and 0 give 1,
        // while swapped they give 256. The field is left out, which still keeps the contract with
        // equals, because equal elements have equal parts.
        return constantPart.hashCode() ^ (linearPart.hashCode() << 8);
    }

    @Override
    public QuadraticExtensionFieldElement invert() {
        return field.invert(this);
    }

    @Override
    public boolean isOne() {
        // One is the pair (1, 0): the constant part must be one and the linear part zero.
        return constantPart.isOne() && linearPart.isZero();
    }

    @Override
    public boolean isZero() {
        // Zero needs both parts zero.
        return constantPart.isZero() && linearPart.isZero();
    }

    @Override
    public QuadraticExtensionFieldElement multiply(final GenericFieldElement element) {
        return field.multiply(this, element);
    }

    @Override
    public QuadraticExtensionFieldElement multiply(final BigInteger value) {
        return field.multiply(this, value);
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy2() {
        return field.multiplyBy2(this);
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy2OutOfPlace() {
        return field.multiplyBy2OutOfPlace(this);
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy3() {
        return field.multiplyBy3(this);
    }

    @Override
    public QuadraticExtensionFieldElement multiplyBy3OutOfPlace() {
        return field.multiplyBy3OutOfPlace(this);
    }

    /**
     * Multiplies this element by <tt>s</tt>, giving <tt>q&middot;l + c&middot;s</tt>.
     */
    @Override
    public QuadraticExtensionFieldElement multiplyByAdjointRoot() {
        return field.multiplyByAdjointRoot(this);
    }

    /**
     * Multiplies both parts by the given prime field element.
     */
    @Override
    public QuadraticExtensionFieldElement multiplyByBase(final GenericFieldElement element) {
        // The cast picks the field's overload for a prime field scalar; any other argument type
        // throws ClassCastException.
        return field.multiply(this, (PrimeFieldElement) element);
    }

    @Override
    public QuadraticExtensionFieldElement multiplyByBaseOutOfPlace(final GenericFieldElement element) {
        return field.multiplyOutOfPlace(this, (PrimeFieldElement) element);
    }

    @Override
    public QuadraticExtensionFieldElement multiplyByPowerOf2(final int exponent) {
        return field.multiplyByPowerOf2(this, exponent);
    }

    @Override
    public QuadraticExtensionFieldElement multiplyByPowerOf2OutOfPlace(final int exponent) {
        return field.multiplyByPowerOf2OutOfPlace(this, exponent);
    }

    @Override
    public QuadraticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement element) {
        return field.multiplyOutOfPlace(this, element);
    }

    @Override
    public QuadraticExtensionFieldElement multiplyOutOfPlace(final BigInteger value) {
        return field.multiplyOutOfPlace(this, value);
    }

    @Override
    public QuadraticExtensionFieldElement negate() {
        return field.negate(this);
    }

    @Override
    public QuadraticExtensionFieldElement square() {
        return field.square(this);
    }

    @Override
    public QuadraticExtensionFieldElement squareOutOfPlace() {
        return field.squareOutOfPlace(this);
    }

    /**
     * Gets a square root, or <code>null</code> if this element is no square.
     */
    @Override
    public QuadraticExtensionFieldElement squareRoot() {
        return field.squareRoot(this);
    }

    /**
     * Gets a square root; <code>false</code> skips the test whether one exists.
     */
    @Override
    public QuadraticExtensionFieldElement squareRoot(final boolean allWanted) {
        return field.squareRoot(this, allWanted);
    }

    @Override
    public QuadraticExtensionFieldElement subtract(final GenericFieldElement element) {
        return field.subtract(this, element);
    }

    @Override
    public QuadraticExtensionFieldElement subtractOutOfPlace(final GenericFieldElement element) {
        return field.subtractOutOfPlace(this, element);
    }

    @Override
    public QuadraticExtensionFieldElement subtractOutOfPlace(final PrimeCharacteristicFieldElement element) {
        return field.subtractOutOfPlace(this, element);
    }

    @Override
    public String toString() {
        // Prints the parts in the order constant, linear, as (c, l).
        return "(" + constantPart + ", " + linearPart + ")";
    }
}
