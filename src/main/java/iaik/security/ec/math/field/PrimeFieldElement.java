package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * An element that is a member of a {@link AbstractPrimeField}.
 * <p>
 * All arithmetic is delegated to the field this element belongs to.
 */
public final class PrimeFieldElement
        implements FieldElement, PrimeCharacteristicFieldElement {

    /**
     * The field this element is a member of.
     */
    private final AbstractPrimeField field;

    /**
     * The value of this element.
     * <p>
     * Note that <tt>value</tt> should be seen as an implementation detail of {@link AbstractPrimeField}.
     */
    AbstractBinaryWords value;

    /**
     * Constructs a new <tt>PrimeFieldElement</tt> object of the given field without a value.
     */
    PrimeFieldElement(AbstractPrimeField field) {
        // The value stays null until the field sets it. clone, equals, hashCode and isZero read it
        // directly and throw NullPointerException while it is null.
        this(field, null);
    }

    /**
     * Constructs a new <tt>PrimeFieldElement</tt> object of the given field with the given value.
     */
    PrimeFieldElement(AbstractPrimeField field, AbstractBinaryWords value) {
        this.field = field;
        this.value = value;
    }

    /**
     * Adds the given element to this one and stores the result in this object.
     *
     * @param element The element to add to this one
     * @return the <tt>FieldElement</tt> that represents the sum of this element and the given other element
     */
    @Override
    public final PrimeFieldElement add(GenericFieldElement element) {
        // All arithmetic is delegated to the owning field, so whether the result is this object or
        // a new one follows the field.
        return this.field.add(this, element);
    }

    /**
     * Adds the given element of the base field to this one and stores the result in this object.
     *
     * @param baseValue The element of the base field to add to this one
     * @return the element that represents the sum of this element and the given base field element
     */
    @Override
    public final PrimeFieldElement addBase(GenericFieldElement baseValue) {
        // A prime field is its own base field, so this is the same call as add.
        return this.field.add(this, baseValue);
    }

    /**
     * Adds the given element to this one and stores the result in a new object.
     *
     * @param baseValue The element to add to this one
     * @return the element that represents the sum of this element and the given one
     */
    @Override
    public final PrimeFieldElement addOutOfPlace(GenericFieldElement baseValue) {
        // Narrowed to PrimeCharacteristicFieldElement; other element types fail with a
        // ClassCastException.
        return this.field.addOutOfPlace(this, (PrimeCharacteristicFieldElement) baseValue);
    }

    /**
     * Adds the given element to this one and stores the result in a new object.
     *
     * @param baseValue The element to add to this one
     * @return the element that represents the sum of this element and the given one
     */
    @Override
    public final PrimeFieldElement addOutOfPlace(PrimeCharacteristicFieldElement baseValue) {
        return this.field.addOutOfPlace(this, baseValue);
    }

    /**
     * Gets a clone of this element.
     *
     * @return a clone of this element, its data is not shared.
     */
    @Override
    public final PrimeFieldElement clone() {
        // The field reference is shared, while the value goes through copy().
        return new PrimeFieldElement(this.field, value.copy());
    }

    /**
     * Divides this element by the given element.
     *
     * @param element the element to divide this one by
     * @return the element that represents this divided by the given value
     */
    @Override
    public final PrimeFieldElement divide(GenericFieldElement element) {
        return this.field.divide(this, element);
    }

    /**
     * Halves this element; the work is delegated to the field.
     */
    @Override
    public final PrimeFieldElement divideBy2() {
        return this.field.divideBy2(this);
    }

    /**
     * Checks whether the given object is a <tt>PrimeFieldElement</tt> of the same field with the same value.
     *
     * @param o the <tt>Object</tt> to test for equality
     * @return <tt>true</tt> if the given object is equal to this one, <tt>false</tt> otherwise
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Since the class is final, the exact-class test is equivalent to instanceof here. Null
        // and other element types are never equal.
        if (o == null || o.getClass() != PrimeFieldElement.class) {
            return false;
        }
        PrimeFieldElement element = (PrimeFieldElement) o;
        // Equal values in different fields are not equal elements. The value comparison depends on
        // AbstractBinaryWords.equals.
        return field.equals(element.field) && value.equals(element.value);
    }

    /**
     * Gets this element exponentiated by the given power.
     *
     * @param power the exponent
     * @return the <tt>PrimeFieldElement</tt> representing this element exponentiated by the given power
     */
    @Override
    public final PrimeFieldElement exponentiate(int power) {
        return this.field.exponentiate(this, power);
    }

    /**
     * Gets this element exponentiated by the given power.
     *
     * @param power the exponent
     * @return the <tt>PrimeFieldElement</tt> representing this element exponentiated by the given power
     */
    @Override
    public final PrimeFieldElement exponentiate(BigInteger power) {
        return this.field.exponentiate(this, power);
    }

    /**
     * Gets this element exponentiated by <tt>2^powerBit</tt>.
     *
     * @param powerBit the exponent of the power of 2
     * @return the <tt>PrimeFieldElement</tt> representing this element exponentiated by <tt>2^powerBit</tt>
     */
    @Override
    public final PrimeFieldElement exponentiateByPowerOf2(int powerBit) {
        return this.field.exponentiateByPowerOf2(this, powerBit);
    }

    /**
     * Gets the bit at the given <tt>index</tt> of the value of this element.
     *
     * @param index the index of the bit
     * @return the bit at the given index
     */
    @Override
    public final int getBit(int index) {
        return this.field.getBit(value, index);
    }

    /**
     * The field this <tt>PrimeFieldElement</tt> is part of.
     *
     * @return the field this <tt>PrimeFieldElement</tt> is part of
     */
    @Override
    public final AbstractPrimeField getField() {
        return this.field;
    }

    /**
     * Gets the quadratic character of this element.
     *
     * @return the quadratic character of this element
     */
    @Override
    public final int getQuadraticCharacter() {
        return this.field.getQuadraticCharacter(this);
    }

    /**
     * Gets the hash code of this object.
     *
     * @return hash code
     */
    @Override
    public final int hashCode() {
        // Combines the same two parts that equals compares, keeping hashCode consistent with
        // equals. The shift and sum may overflow and wrap, which is harmless for hashing.
        return (this.field.hashCode() << 16) + this.value.hashCode();
    }

    /**
     * Inverts this element.
     *
     * @return the multiplicative inverse of this element
     */
    @Override
    public final PrimeFieldElement invert() {
        return this.field.invert(this);
    }

    /**
     * Checks if this element equals the neutral element of the multiplication of the underlying field.
     *
     * @return <tt>true</tt> if this element is one, <tt>false</tt> otherwise.
     */
    @Override
    public final boolean isOne() {
        // Compares the BigInteger form from the field's conversion, not the stored words, so every
        // call pays for that conversion.
        return BigInteger.ONE.equals(toBigInteger());
    }

    /**
     * Determines whether this <tt>PrimeFieldElement</tt> is a <tt>q<sup>th</sup></tt> residue or not.
     *
     * @param n the value of <tt>q</tt>
     * @return <tt>true</tt> if this element is a <tt>q<sup>th</sup></tt> residue, <tt>false</tt> otherwise
     */
    public final boolean isQthResidue(int n) {
        // n is the q in "q-th residue"; the test itself is done by the field.
        return this.field.isQthResidue(this, n);
    }

    /**
     * Determines whether this element is zero or not.
     *
     * @return <tt>true</tt> if this element is zero, <tt>false</tt> otherwise
     */
    @Override
    public final boolean isZero() {
        // Unlike isOne, this reads the stored words directly, without conversion.
        return value.isZero();
    }

    /**
     * Multiplies the given element to this one and stores the result in this object.
     *
     * @param element The field element to multiply with this one (in place)
     * @return the element that represents the product of this element and the given other element
     */
    @Override
    public final PrimeFieldElement multiply(GenericFieldElement element) {
        return this.field.multiply(this, element);
    }

    /**
     * Multiplies this <tt>PrimeFieldElement</tt> by the given value in place.
     *
     * @param value The number to multiply with this one.
     * @return the element that represents the product of this element and the given value
     */
    @Override
    public final PrimeFieldElement multiply(BigInteger value) {
        return this.field.multiply(this, value);
    }

    /**
     * Multiplies this element by 2 in place.
     *
     * @return this element multiplied by 2
     */
    @Override
    public final PrimeFieldElement multiplyBy2() {
        return this.field.multiplyBy2(this);
    }

    /**
     * Multiplies this element by 2 out of place.
     *
     * @return a new element representing this element multiplied by 2
     */
    @Override
    public final PrimeFieldElement multiplyBy2OutOfPlace() {
        return this.field.multiplyBy2OutOfPlace(this);
    }

    /**
     * Multiplies this element by 3 in place.
     *
     * @return this element multiplied by 3
     */
    @Override
    public final PrimeFieldElement multiplyBy3() {
        return this.field.multiplyBy3(this);
    }

    /**
     * Multiplies this element by 3 out of place.
     *
     * @return a new element representing this element multiplied by 3
     */
    @Override
    public final PrimeFieldElement multiplyBy3OutOfPlace() {
        return this.field.multiplyBy3OutOfPlace(this);
    }

    /**
     * Multiplies the given element of the base field to this one and stores the result in this object.
     *
     * @param element the element to multiply this one by
     * @return the element that represents the product of this element and the given other element (in-place)
     */
    @Override
    public final PrimeFieldElement multiplyByBase(GenericFieldElement element) {
        // Same field call as multiply, since the base field is this field.
        return this.field.multiply(this, element);
    }

    /**
     * Gets this element multiplied by the given element of the base field as a new object.
     *
     * @param element the element to multiply with this one
     * @return the element that represents the product of this element and the given other element out of place
     */
    @Override
    public final PrimeFieldElement multiplyByBaseOutOfPlace(GenericFieldElement element) {
        // Same field call as multiplyOutOfPlace.
        return this.field.multiplyOutOfPlace(this, element);
    }

    /**
     * Multiplies this element by <tt>2<sup>powerBit</sup></tt> in place.
     *
     * @param powerBit the exponent of the power of 2
     * @return this element multiplied by <tt>2<sup>powerBit</sup></tt>
     */
    @Override
    public final PrimeFieldElement multiplyByPowerOf2(int powerBit) {
        return this.field.multiplyByPowerOf2(this, powerBit);
    }

    /**
     * Multiplies this element by <tt>2<sup>powerBit</sup></tt> out of place.
     *
     * @param powerBit the exponent of the power of 2
     * @return a new element representing this element multiplied by <tt>2<sup>powerBit</sup></tt>
     */
    @Override
    public final PrimeFieldElement multiplyByPowerOf2OutOfPlace(int powerBit) {
        return this.field.multiplyByPowerOf2OutOfPlace(this, powerBit);
    }

    /**
     * Multiplies this element by the given element out of place.
     *
     * @param element the element to multiply with this one
     * @return the element that represents the product of this element and the given other element
     * out of place
     */
    @Override
    public final PrimeFieldElement multiplyOutOfPlace(GenericFieldElement element) {
        return this.field.multiplyOutOfPlace(this, element);
    }

    /**
     * Multiplies this <tt>PrimeFieldElement</tt> by the given value out of place.
     *
     * @param value The number to multiply with this one.
     * @return the element that represents the product of this element and the given value (out-of-place)
     */
    @Override
    public final PrimeFieldElement multiplyOutOfPlace(BigInteger value) {
        return this.field.multiplyOutOfPlace(this, value);
    }

    /**
     * Negates this element.
     *
     * @return the negation of this field element
     */
    @Override
    public final PrimeFieldElement negate() {
        return this.field.negate(this);
    }

    /**
     * Squares this element.
     *
     * @return the square of this field element
     */
    @Override
    public final PrimeFieldElement square() {
        return this.field.square(this);
    }

    /**
     * Squares this element out of place.
     *
     * @return a new element representing the square of this element
     */
    @Override
    public final PrimeFieldElement squareOutOfPlace() {
        return this.field.squareOutOfPlace(this);
    }

    /**
     * Gets a square root of this element.
     *
     * @return a square root of this element
     */
    @Override
    public final PrimeFieldElement squareRoot() {
        return this.field.squareRoot(this);
    }

    /**
     * Gets a square root of this element.
     *
     * @param allWanted flag passed on to the field's square root computation
     * @return a square root of this element
     */
    @Override
    public final PrimeFieldElement squareRoot(boolean allWanted) {
        // Goes to computeSquareRoot, a different field entry point from the no-argument
        // squareRoot.
        return this.field.computeSquareRoot(this, allWanted);
    }

    /**
     * Subtracts the given element from this one and stores the result to this object.
     *
     * @param element the element to subtract from this one.
     * @return the element that represents the difference of this element and the given other element
     */
    @Override
    public final PrimeFieldElement subtract(GenericFieldElement element) {
        return this.field.subtract(this, element);
    }

    /**
     * Subtracts the given element from this one out of place.
     *
     * @param baseValue the element to subtract from this one.
     * @return the element that represents the difference of this element and the given other
     * element (out-of-place)
     */
    @Override
    public final PrimeFieldElement subtractOutOfPlace(GenericFieldElement baseValue) {
        return this.field.subtractOutOfPlace(this, baseValue);
    }

    /**
     * Subtracts the given element from this one out of place.
     *
     * @param baseValue the element to subtract from this one.
     * @return the element that represents the difference of this element and the given other
     * element (out-of-place)
     */
    @Override
    public final PrimeFieldElement subtractOutOfPlace(PrimeCharacteristicFieldElement baseValue) {
        return this.field.subtractOutOfPlace(this, baseValue);
    }

    /**
     * Checks if the bit at the given <tt>index</tt> of the value of this element is set.
     *
     * @param index the index specifying which bit will be tested
     * @return <tt>true</tt> if the given bit is set, <tt>false</tt> otherwise
     */
    @Override
    public final boolean testBit(int index) {
        // Tests the stored words, not the BigInteger from toBigInteger; the same applies to
        // getBit.
        return this.field.isBitSet(value, index);
    }

    /**
     * Converts the value of this element to a <tt>BigInteger</tt>.
     *
     * @return the <tt>BigInteger</tt> representing the value of this <tt>PrimeFieldElement</tt> object
     */
    @Override
    public final BigInteger toBigInteger() {
        // Conversion goes through the field's toBigInteger2, which takes only the stored words.
        return this.field.toBigInteger2(value);
    }

    /**
     * Converts this element to a byte array.
     *
     * @return the bytes representing the value of this <tt>PrimeFieldElement</tt> object
     */
    @Override
    public final byte[] toByteArray() {
        // Passes the element itself rather than its value, unlike toBigInteger and toString.
        return this.field.toByteArray(this);
    }

    /**
     * Gets a <tt>String</tt> representation of the value of this element as formatted by its field.
     *
     * @return a <tt>String</tt> representation of this value
     */
    @Override
    public final String toString() {
        return this.field.formatValue(value);
    }
}
