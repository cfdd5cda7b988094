/*
 * Provides the arithmetic shared by every degree-2 extension field whose elements carry a constant
 * and a linear coordinate over the prime field. Multiplication, squaring, inversion, square roots,
 * the Frobenius map and multiplication by the adjoint root are left to subclasses. Addition,
 * subtraction, negation and scaling by 2, 3, 2^e, a base element or a BigInteger act on each
 * coordinate alone, because they never produce an R^2 term that would need reduction by the
 * non-residue. In-place methods reassign the coordinates of their first argument and return that
 * object, so callers must clone any value they still need. The OutOfPlace variants build a new
 * element instead. Division combines the abstract invert and multiply.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * This class implements the field F_q^2.
 * 
 * It is parameterized by the base field and the non-residue.
 * 
 */
abstract class AbstractQuadraticExtensionField extends AbstractExtensionField {

    /**
     * Create a new quadratic extension field.
     * 
     * @param characteristicField
     *            The underlying field.
     * @param gamma
     *            The base non-residue for the extension.
     */
    AbstractQuadraticExtensionField(final AbstractPrimeField characteristicField,
        final PrimeCharacteristicFieldElement gamma) {
        // The extension has degree 2 over the characteristic field. An element is constantPart +
        // linearPart * R with R^2 = gamma, matching the X^2 - nonResidue form in toString.
        super(characteristicField, 2, gamma);
    }

    /**
     * Add the given prime field element to the constant part of <code>out</code> in-place.
     * 
     * @param out
     *            The element added to.
     * @param a
     *            The prime field element added to <code>out</code>.
     * @return <code>out</code> for convenience.
     */
    static QuadraticExtensionFieldElement addBase(final QuadraticExtensionFieldElement out, final PrimeFieldElement a) {
       
        // A base field element lies entirely in the constant coordinate, so the linear part stays
        // unchanged. out is modified and returned.
        out.constantPart = out.constantPart.addBase(a);
        // Example: out = 3 + 5R and a = 2 give 5 + 5R. Any other reference to out sees the new
        // constant part.
        return out;
    }

    /**
     * Adds the given elements and returns the result.
     * 
     * The inputs are reused for the operation, i.e., at least one input may be replaced by the result.
     * 
     * @param a
     *            The first element to be added.
     * @param b
     *            The second element to be added.
     * @throws ClassCastException
     *             if the elements are not {@link QuadraticExtensionFieldElement}s.
     * @return The sum of the given elements.
     */
    @Override
    public QuadraticExtensionFieldElement add(final GenericFieldElement a, final GenericFieldElement b) {
        // a is overwritten with the sum and returned. Addition is coordinatewise, so the constant
        // and linear parts are independent.
        final QuadraticExtensionFieldElement out = (QuadraticExtensionFieldElement) a;
        // Both casts run before any coordinate is written, so a wrong type for b throws while a is
        // still unchanged.
        final QuadraticExtensionFieldElement other = (QuadraticExtensionFieldElement) b;

        // Example: (1 + 2R) + (3 + 4R) = 4 + 6R, with each coordinate sum reduced in the prime
        // field.
        out.constantPart = out.constantPart.add(other.constantPart);
        // The component result is stored back, so this works whether the prime field add changes
        // its receiver or returns another element.
        out.linearPart = out.linearPart.add(other.linearPart);
        // The returned object is a itself, which lets calls be chained.
        return out;
    }

    /**
     * Adds the {@link QuadraticExtensionFieldElement}s given by the inputs and returns the result as a new element.
     * 
     * @param a
     *            The first element to be added.
     * @param b
     *            The second element to be added.
     * @throws ClassCastException
     *             if the elements are no {@link QuadraticExtensionFieldElement}s.
     * @return The sum of the given elements.
     */
    @Override
    public QuadraticExtensionFieldElement addOutOfPlace(final PrimeCharacteristicFieldElement a,
        final PrimeCharacteristicFieldElement b) {
        final QuadraticExtensionFieldElement first = (QuadraticExtensionFieldElement) a;
        // Both casts happen before the result is allocated, so a wrong type throws before anything
        // is built.
        final QuadraticExtensionFieldElement second = (QuadraticExtensionFieldElement) b;
        // The result is a fresh element built from out-of-place component sums, so neither input
        // is written to.
        final QuadraticExtensionFieldElement out = new QuadraticExtensionFieldElement(this);

        // Example: first = 1 + 2R and second = 3 + 4R give a new 4 + 6R, and both inputs keep
        // their values.
        out.constantPart = first.constantPart.addOutOfPlace(second.constantPart);
        out.linearPart = first.linearPart.addOutOfPlace(second.linearPart);

        // The caller receives an object distinct from both inputs, so later in-place work on it
        // leaves them alone.
        return out;
    }

    /**
     * Apply the given Frobenius automorphism to the given element.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement} to apply the automorphism on.
     * @param e
     *            The exponent for the Frobenius automorphism.
     * @return <code>a^q^e</code>.
     */
    @Override
    public abstract QuadraticExtensionFieldElement applyFrobenius(final ExtensionFieldElement a, int e);

    /**
     * Conjugate the given element.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement} to be conjugated.
     * @return The conjugate of <code>a</code>.
     */
    @Override
    public QuadraticExtensionFieldElement conjugate(final ExtensionFieldElement a) {
        // This is the single conjugation, which negates the linear part once.
        return conjugate(a, 1);
    }

    /**
     * Return the <code>e</code>-th conjugate of the given element.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement}, whose conjugate is to be computed.
     * @param e
     *            The number of conjugations to be performed.
     * @return The <code>e</code>-th conjugate of <code>a</code>.
     */
    @Override
    public QuadraticExtensionFieldElement conjugate(final ExtensionFieldElement a, final int e) {
        // Conjugation is an involution, so only the parity of e matters. Example: e = 2 returns a
        // unchanged and e = 3 acts like e = 1. The bit test also holds for negative odd e. a is
        // modified in place.
        final QuadraticExtensionFieldElement out = (QuadraticExtensionFieldElement) a;

        // Only the linear part is affected
        if ((e & 1) == 1) {
            // Since R^2 = gamma, the two roots of X^2 - gamma are R and -R, and swapping them maps
            // 3 + 5R to 3 - 5R, so the constant part needs no change.
            out.linearPart = out.linearPart.negate();
        }

        // For even e this is the unchanged argument, still the same object the caller passed in.
        return out;
    }

    /**
     * Divide the given elements and returns the result.
     * 
     * Calculates the multiplicative inverse of the second argument and multiplies
     * it with the first argument.
     * In case the second argument is zero, an exception is thrown.
     * 
     * The elements are reused for the operation, i.e., at least one input may be replaced by the result.
     * 
     * @param numerator
     *            The first argument.
     * @param denominator
     *            The second argument.
     * @throws ClassCastException
     *             if the elements are no {@link QuadraticExtensionFieldElement}s.
     * @return The result of the division given by the arguments.
     * @throws IllegalArgumentException
     * if division by zero is attempted
     */
    @Override
    public QuadraticExtensionFieldElement divide(final GenericFieldElement numerator, final GenericFieldElement denominator)
        throws IllegalArgumentException {

        // Zero is rejected before inversion, so invert never sees a zero denominator.
        if (denominator.isZero()) {
            // The check happens before clone and invert, so neither argument has changed when this
            // is thrown.
            throw new IllegalArgumentException("Division by zero.");
        }

        // invert works in place, so the denominator is cloned to keep the caller's value intact.
        // The numerator is overwritten by the product.
        GenericFieldElement clone = denominator.clone();
        // The inverse comes from the element's own invert on the clone, and the product uses this
        // class's abstract multiply. Division therefore costs one inversion and one extension
        // multiplication, and the result lands where the subclass multiply puts it.
        return multiply(numerator, clone.invert());        
    }

    /**
     * Divide the given value by 2 and returns the result.
     * 
     * The elements are reused for the operation, i.e., at least
     * one input may be replaced by the result.
     * 
     * @param out
     *            The {@link QuadraticExtensionFieldElement} to be halved.
     * @return The result of the division given by the arguments.
     * @throws ClassCastException
     *             If the argument is not a {@link QuadraticExtensionFieldElement}.
     */
    @Override
    public QuadraticExtensionFieldElement divideBy2(final PrimeCharacteristicFieldElement out) {
        // Halving is applied to each coordinate, because 2 lies in the base field and division by
        // it is linear. The argument is modified and returned.
        QuadraticExtensionFieldElement extensionFieldElement = (QuadraticExtensionFieldElement) out;
        
        // Example in F_7: halving 3 + 4R gives 5 + 2R, since 2 * 5 = 10 = 3 and 2 * 2 = 4 modulo
        // 7.
        extensionFieldElement.constantPart = extensionFieldElement.constantPart.divideBy2();
        // The linear part is halved in the same way, and no term of R^2 arises, so the non-residue
        // is not involved.
        extensionFieldElement.linearPart = extensionFieldElement.linearPart.divideBy2();

        // The argument object is returned, now holding the halved value.
        return extensionFieldElement;
    }

    /**
     * Returns the one element in this field.
     * 
     * @return The one element in this field.
     */
    @Override
    public QuadraticExtensionFieldElement getOne() {
        // One is 1 + 0 * R, and each call returns a new element.
        return new QuadraticExtensionFieldElement(this, characteristicField.getOne(), characteristicField.getZero());
    }

    /**
     * Returns the zero element in this field.
     * 
     * @return The zero element in this field.
     */
    @Override
    public QuadraticExtensionFieldElement getZero() {
        // Zero is 0 + 0 * R, and each call returns a new element.
        return new QuadraticExtensionFieldElement(this, characteristicField.getZero(), characteristicField
            .getZero());
    }

    /**
     * Inverts the given {@link QuadraticExtensionFieldElement} in-place (i.e., the input contains the result) and
     * returns it.
     * 
     * @param value
     *            The value to be inverted.
     * @throws ClassCastException
     *             if the argument is no {@link QuadraticExtensionFieldElement}.
     * @return The inverse of the given value.
     */
    @Override
    public abstract QuadraticExtensionFieldElement invert(GenericFieldElement value);

    /**
     * Multiply the given {@link QuadraticExtensionFieldElement} with a base field element in-place and returns the
     * result.
     * 
     * @param out
     *            The {@link QuadraticExtensionFieldElement} to be multiplied.
     * @param base
     *            The base field element.
     * @throws ClassCastException
     *             if the first argument is no {@link QuadraticExtensionFieldElement}.
     * @return The result of the multiplication.
     */
    @Override
    public QuadraticExtensionFieldElement multiply(final ExtensionFieldElement out, final PrimeFieldElement base) {
        // Scaling by a base element multiplies each coordinate independently. out is modified and
        // returned.
        QuadraticExtensionFieldElement extensionFieldElement = (QuadraticExtensionFieldElement) out;

        // Example in F_7: (2 + 3R) * 4 = 8 + 12R = 1 + 5R. R is never multiplied by R here, so no
        // reduction by the non-residue is needed.
        extensionFieldElement.constantPart = extensionFieldElement.constantPart.multiplyByBase(base);
        // Each result is stored back into the same coordinate, so the element keeps its field and
        // only its values change.
        extensionFieldElement.linearPart = extensionFieldElement.linearPart.multiplyByBase(base);

        // The caller's element is the one returned, holding the scaled value.
        return extensionFieldElement;
    }

    /**
     * Multiply the given {@link QuadraticExtensionFieldElement}s with each other and returns the
     * result.
     * 
     * The elements are reused for the operation, i.e., at least
     * one input may be replaced by the result.
     * 
     * @param a
     *            The first {@link QuadraticExtensionFieldElement} to be multiplied.
     * @param b
     *            The second {@link QuadraticExtensionFieldElement} to be multiplied.
     * @throws ClassCastException
     *             if one of the arguments is no {@link QuadraticExtensionFieldElement}.
     * @return The product of the given arguments.
     */
    @Override
    public abstract QuadraticExtensionFieldElement multiply(final GenericFieldElement a,
        final GenericFieldElement b);

    /**
     * Multiply the given {@link QuadraticExtensionFieldElement} by a {@link BigInteger} in-place and returns the
     * result.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement} to be multiplied.
     * @param b
     *            The {@link BigInteger}.
     * @throws ClassCastException
     *             if the first argument is no {@link QuadraticExtensionFieldElement}.
     * @return The product of the given arguments.
     */
    @Override
    public QuadraticExtensionFieldElement multiply(final GenericFieldElement a, final BigInteger b) {
        // b is first turned into a prime field element. That one element then scales both
        // coordinates of a, which is modified in place.
        final QuadraticExtensionFieldElement out = (QuadraticExtensionFieldElement) a;
        // The conversion happens once, and the same prime field element is passed to both
        // coordinate products.
        final PrimeFieldElement pfeb = baseField.newElement(b);
        // Unlike the base-element overload, this uses the generic multiply of the coordinate.
        // Example: b = 3 on 1 + 2R gives 3 + 6R.
        out.constantPart = out.constantPart.multiply(pfeb);
        out.linearPart = out.linearPart.multiply(pfeb);
        // a itself is returned with both coordinates replaced.
        return out;
    }

    /**
     * Multiply the given element by 2 and return the result.
     * 
     * The elements are reused for the operation, i.e., at least one input may
     * be replaced by the result.
     * 
     * @param out
     *            The {@link QuadraticExtensionFieldElement} to be doubled.
     * @return The product of the given arguments.
     * @throws ClassCastException
     *             if the argument is no {@link QuadraticExtensionFieldElement}.
     */
    @Override
    public QuadraticExtensionFieldElement multiplyBy2(final PrimeCharacteristicFieldElement out) {
        // Doubling is coordinatewise, and the argument is modified and returned.
        QuadraticExtensionFieldElement extensionFieldElement = (QuadraticExtensionFieldElement) out;

        // Example in F_7: doubling 4 + 5R gives 1 + 3R, since 8 = 1 and 10 = 3 modulo 7.
        extensionFieldElement.constantPart = extensionFieldElement.constantPart.multiplyBy2();
        extensionFieldElement.linearPart = extensionFieldElement.linearPart.multiplyBy2();

        // The argument is returned, now holding twice its old value.
        return extensionFieldElement;
    }

    /**
     * Multiply the given element by 2 and return the result.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement} to be doubled.
     * @throws ClassCastException
     *             if the argument is no {@link QuadraticExtensionFieldElement}.
     * @return The product of the given arguments as a new element.
     */
    @Override
    public QuadraticExtensionFieldElement multiplyBy2OutOfPlace(final PrimeCharacteristicFieldElement a) {
        // The argument is only read here. Its coordinates are passed to out-of-place doublings.
        final QuadraticExtensionFieldElement out = (QuadraticExtensionFieldElement) a;
        // The input is only read, and the doubled coordinates go into a new element.
        final QuadraticExtensionFieldElement a2 = new QuadraticExtensionFieldElement(this);

        // Example in F_7: 4 + 5R gives a new 1 + 3R, and the argument still holds 4 + 5R.
        a2.constantPart = out.constantPart.multiplyBy2OutOfPlace();
        a2.linearPart = out.linearPart.multiplyBy2OutOfPlace();

        // The result is a separate object, so later in-place work on it does not affect a.
        return a2;
    }

    /**
     * Multiply the given element by 3 and returns the result.
     * 
     * The elements are reused for the operation, i.e., at least
     * one input may be replaced by the result.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement} to be multiplied by 3.
     * @throws ClassCastException
     *             if the argument is no {@link QuadraticExtensionFieldElement}.
     * @return The product of the given arguments.
     */
    @Override
    public QuadraticExtensionFieldElement multiplyBy3(final PrimeCharacteristicFieldElement a) {
        // Tripling is coordinatewise, and the argument is modified and returned.
        QuadraticExtensionFieldElement extensionFieldElement = (QuadraticExtensionFieldElement) a;

        // Example in F_7: tripling 3 + 4R gives 2 + 5R, since 9 = 2 and 12 = 5 modulo 7.
        extensionFieldElement.constantPart = extensionFieldElement.constantPart.multiplyBy3();
        extensionFieldElement.linearPart = extensionFieldElement.linearPart.multiplyBy3();

        // The argument is returned, holding three times its old value.
        return extensionFieldElement;
    }

    /**
     * Multiply the given element by 3 and returns the result.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement} to be multiplied by 3.
     * @throws ClassCastException
     *             if the argument is no {@link QuadraticExtensionFieldElement}.
     * @return The product of the given arguments as a new element.
     */
    @Override
    public QuadraticExtensionFieldElement multiplyBy3OutOfPlace(final PrimeCharacteristicFieldElement a) {
        final QuadraticExtensionFieldElement out = (QuadraticExtensionFieldElement) a;
        // The input is only read, and the tripled coordinates go into a new element.
        final QuadraticExtensionFieldElement a2 = new QuadraticExtensionFieldElement(this);

        // Example in F_7: 3 + 4R gives a new 2 + 5R, and a keeps 3 + 4R.
        a2.constantPart = out.constantPart.multiplyBy3OutOfPlace();
        a2.linearPart = out.linearPart.multiplyBy3OutOfPlace();

        // A new object is returned, separate from a.
        return a2;
    }

    /**
     * Multiply the given element by the adjoint root R of this field.
     * 
     * The elements are reused for the operation, i.e., at least
     * one input may be replaced by the result.
     * 
     * @param x
     *            The {@link QuadraticExtensionFieldElement} to be multiplied by the adjoint root.
     * @return The product of the given element and the adjoint root (x * R).
     */
    @Override
    public abstract QuadraticExtensionFieldElement multiplyByAdjointRoot(final ExtensionFieldElement x);

    /**
     * Multiply the given element by the adjoint root R of this field and return the result as a new element.
     * 
     * @param x
     *            The {@link QuadraticExtensionFieldElement} to be multiplied by the adjoint root.
     * @return The product of the given element and the adjoint root (x * R).
     */
    public abstract QuadraticExtensionFieldElement multiplyByAdjointRootOutOfPlace(
        final ExtensionFieldElement x);

    /**
     * Multiply the given element by 2^e and returns the result.
     * 
     * The elements are reused for the operation, i.e., at least
     * one input may be replaced by the result.
     * 
     * @param out
     *            The {@link QuadraticExtensionFieldElement} to be multiplied by a power of 2.
     * @param e
     *            The exponent of 2 to be multiplied by.
     * @throws ClassCastException
     *             if the argument is no {@link QuadraticExtensionFieldElement}.
     * @return The product of the given arguments.
     */
    @Override
    public QuadraticExtensionFieldElement multiplyByPowerOf2(final PrimeCharacteristicFieldElement out,
        final int e) {
        // Each coordinate is multiplied by 2^e, and the argument is modified and returned.
        QuadraticExtensionFieldElement extensionFieldElement = (QuadraticExtensionFieldElement) out;

        // Example in F_7 with e = 3: the factor is 8 = 1 modulo 7, so 1 + 2R stays 1 + 2R. In
        // general both coordinates are scaled by 2^e reduced in the prime field.
        extensionFieldElement.constantPart = extensionFieldElement.constantPart.multiplyByPowerOf2(e);
        extensionFieldElement.linearPart = extensionFieldElement.linearPart.multiplyByPowerOf2(e);

        // The argument object is returned with both coordinates replaced.
        return extensionFieldElement;
    }

    /**
     * Returns a new element equal to a * 2^e. a is only read.
     */
    @Override
    public QuadraticExtensionFieldElement multiplyByPowerOf2OutOfPlace(final PrimeCharacteristicFieldElement a,
        final int e) {
        final QuadraticExtensionFieldElement out = (QuadraticExtensionFieldElement) a;
        // The new element receives both scaled coordinates, and no coordinate of a is reassigned.
        final QuadraticExtensionFieldElement a2 = new QuadraticExtensionFieldElement(this);

        // Example in F_7 with e = 2: 2 + 3R gives a new 1 + 5R, since 8 = 1 and 12 = 5 modulo 7.
        a2.constantPart = out.constantPart.multiplyByPowerOf2OutOfPlace(e);
        a2.linearPart = out.linearPart.multiplyByPowerOf2OutOfPlace(e);

        // The caller gets an object separate from a.
        return a2;
    }

    /**
     * Multiply the given {@link QuadraticExtensionFieldElement} with a base field element in
     * out-of-place manner and returns the result as a new element.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement} to be multiplied.
     * @param b
     *            The base field element.
     * @throws ClassCastException
     *             if the first argument is no {@link QuadraticExtensionFieldElement}.
     * @return The result of the multiplication as a new element.
     */
    public QuadraticExtensionFieldElement multiplyOutOfPlace(final ExtensionFieldElement a, final PrimeFieldElement b) {
        // Only the coordinates of the cast element are read below.
        final QuadraticExtensionFieldElement out = (QuadraticExtensionFieldElement) a;

        // Out-of-place base scaling of each coordinate. a itself is not assigned to, and the
        // result is a new element.
        final PrimeCharacteristicFieldElement constantPart = out.constantPart.multiplyByBaseOutOfPlace(b);
        // Example in F_7: 2 + 3R scaled by 4 gives a new 1 + 5R, while a still holds 2 + 3R.
        final PrimeCharacteristicFieldElement linearElement = out.linearPart.multiplyByBaseOutOfPlace(b);

        // The three-argument constructor takes both computed coordinates directly, so no zero
        // element is built first.
        return new QuadraticExtensionFieldElement(this, constantPart, linearElement);
    }

    /**
     * Multiply the given {@link QuadraticExtensionFieldElement}s in an out-of-place manner and returns the result as a
     * new element.
     * 
     * @param a
     *            The first {@link QuadraticExtensionFieldElement} to be multiplied.
     * @param b
     *            The second {@link QuadraticExtensionFieldElement} to be multiplied.
     * @throws ClassCastException
     *             if one of the arguments is no {@link QuadraticExtensionFieldElement}.
     * @return The product of the given arguments as a new {@link GenericFieldElement}.
     */
    @Override
    public abstract QuadraticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement a,
        final GenericFieldElement b);

    /**
     * Multiply the given {@link QuadraticExtensionFieldElement} by a {@link BigInteger}.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement} to be multiplied.
     * @param b
     *            The {@link BigInteger}.
     * @return The result of the multiplication as a new element.
     */
    @Override
    public QuadraticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement a, final BigInteger b) {
        // The argument is only read. Its coordinates go to out-of-place products.
        final QuadraticExtensionFieldElement out = (QuadraticExtensionFieldElement) a;
        // A single prime field element built from b is shared by both coordinate products.
        PrimeFieldElement bb = baseField.newElement(b);
        // Example: b = 3 on 1 + 2R gives a new 3 + 6R, with a unchanged.
        final PrimeCharacteristicFieldElement constantPart = out.constantPart.multiplyOutOfPlace(bb);
        final PrimeCharacteristicFieldElement linearElement = out.linearPart.multiplyOutOfPlace(bb);

        // The new element is built directly from the two products.
        return new QuadraticExtensionFieldElement(this, constantPart, linearElement);
    }

    /**
     * Negates the given {@link QuadraticExtensionFieldElement} in-place (i.e., the input contains the result) and
     * returns it.
     * 
     * @param out
     *            The value to negate.
     * @throws ClassCastException
     *             if the argument is no {@link QuadraticExtensionFieldElement}.
     * @return The additive inverse of the given argument.
     */
    @Override
    public QuadraticExtensionFieldElement negate(final GenericFieldElement out) {
        // Negation is coordinatewise, and the argument is modified and returned.
        QuadraticExtensionFieldElement extensionFieldElement = (QuadraticExtensionFieldElement) out;

        // Example in F_7: negating 2 + 3R gives 5 + 4R, and zero coordinates stay zero.
        extensionFieldElement.constantPart = extensionFieldElement.constantPart.negate();
        extensionFieldElement.linearPart = extensionFieldElement.linearPart.negate();

        // The argument object is returned, now holding its additive inverse.
        return extensionFieldElement;
    }

    /**
     * Square the given value, i.e., calculates the product of the value with itself.
     * 
     * The elements are reused for the operation, i.e., at least
     * one input may be replaced by the result.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement} to be squared.
     * @return The square of the given argument.
     */
    @Override
    public abstract QuadraticExtensionFieldElement square(GenericFieldElement a);

    /**
     * Square the given value, i.e., calculates the product of the value with itself.
     * 
     * @param a
     *            The {@link QuadraticExtensionFieldElement} to be squared.
     * @return The square of the given argument as a new element.
     */
    @Override
    public abstract QuadraticExtensionFieldElement squareOutOfPlace(final GenericFieldElement a);

    /**
     * Calculates a square root of the input argument and returns it.
     * 
     * @param a
     *            The value for which a square root is to be calculated.
     * @return A square root of the given argument.
     */
    @Override
    public abstract QuadraticExtensionFieldElement squareRoot(final ExtensionFieldElement a);

    /**
     * Calculates a square root of the input argument and returns it.
     * 
     * @param a
     *            The value for which a square root is to be calculated.
     * @param verify
     *            Verification flag.
     * @return A square root of the given argument.
     */
    @Override
    public abstract QuadraticExtensionFieldElement squareRoot(final ExtensionFieldElement a,
        boolean verify);

    /**
     * Subtracts the given elements and returns the result.
     * 
     * The inputs are reused for the operation, i.e., at least one input may be replaced by the result.
     * 
     * @param minuend
     *            The first element.
     * @param subtrahend
     *            The second element.
     * @throws ClassCastException
     *             if the elements are not {@link QuadraticExtensionFieldElement}s.
     * @return The result of subtracting the given elements.
     */
    @Override
    public QuadraticExtensionFieldElement subtract(final GenericFieldElement minuend,
        final GenericFieldElement subtrahend) {
        // The minuend is overwritten with the difference and returned.
        final QuadraticExtensionFieldElement min = (QuadraticExtensionFieldElement) minuend;
        // Both casts run before the minuend is written, so a wrong subtrahend type leaves the
        // minuend unchanged.
        final QuadraticExtensionFieldElement sub = (QuadraticExtensionFieldElement) subtrahend;

        // Example in F_7: (1 + 2R) - (3 + 5R) = 5 + 4R, since -2 = 5 and -3 = 4 modulo 7.
        min.constantPart = min.constantPart.subtract(sub.constantPart);
        min.linearPart = min.linearPart.subtract(sub.linearPart);

        // The minuend object is returned, holding the difference.
        return min;
    }

    /**
     * Subtracts the given elements and returns the result in an out-of-place manner.
     * 
     * The inputs are not modified.
     * 
     * @param minuend
     *            The first element.
     * @param subtrahend
     *            The second element.
     * @throws ClassCastException
     *             if the elements are no {@link QuadraticExtensionFieldElement}s.
     * @return The result of subtracting the given elements as a new element.
     */
    @Override
    public QuadraticExtensionFieldElement subtractOutOfPlace(final GenericFieldElement minuend,
        final GenericFieldElement subtrahend) {
        final QuadraticExtensionFieldElement a1 = (QuadraticExtensionFieldElement) minuend;
        // Both casts run before the result is allocated.
        final QuadraticExtensionFieldElement a2 = (QuadraticExtensionFieldElement) subtrahend;
        // The result is a fresh element, and neither input's coordinates are reassigned.
        final QuadraticExtensionFieldElement out = new QuadraticExtensionFieldElement(this);

        // Example in F_7: 1 + 2R minus 3 + 5R gives a new 5 + 4R, with both inputs keeping their
        // values.
        out.constantPart = a1.constantPart.subtractOutOfPlace(a2.constantPart);
        out.linearPart = a1.linearPart.subtractOutOfPlace(a2.linearPart);

        // The difference is a separate object from both inputs.
        return out;
    }

    /**
     * Returns an informational string.
     * 
     * @return An informational string.
     */
    @Override
    public String toString() {
        // This describes the field as the characteristic field modulo X^2 minus the non-residue.
        return characteristicField + "/(X^2-" + nonResidue + ")";
    }
    
}
