/*
 * Implementations supply only multiplication of a prime field element by the non-residue. The
 * default methods build the norm, the product and the square from it. The in-place forms run the
 * out-of-place ones first and then move the new parts into the first argument.
 */
package iaik.security.ec.math.field;

/**
 * Multiplication, squaring and norm in a quadratic extension <tt>F_p[s]/(s^2 - q)</tt>, chosen by
 * {@link QuadraticExtensionField} after its non-residue <tt>q</tt>. An element is
 * <tt>c + l&middot;s</tt>, so <tt>(a0 + a1&middot;s)(b0 + b1&middot;s) = a0&middot;b0 +
 * q&middot;a1&middot;b1 + (a0&middot;b1 + a1&middot;b0)&middot;s</tt>.
 * <p>
 * The parts of the arguments are never changed in place, only replaced, so parts shared with
 * other elements stay intact.
 */
interface ArithmeticStrategy {

    /**
     * Multiplies the given prime field element by the non-residue; the argument may be changed.
     */
    PrimeCharacteristicFieldElement multiplyByNonResidue(PrimeCharacteristicFieldElement x);

    /**
     * Multiplies the given prime field element by the non-residue into a new element.
     */
    PrimeCharacteristicFieldElement multiplyByNonResidueOutOfPlace(PrimeCharacteristicFieldElement x);

    /**
     * Gets the norm <tt>c^2 - q&middot;l^2</tt> of <tt>x = c + l&middot;s</tt>.
     */
    default PrimeFieldElement computeNorm(final QuadraticExtensionFieldElement x) {
        // The non-residue multiplication gets a fresh square, so x's linear part is not changed.
        // Example with q = 3 in F_7: x = 2 + 1s gives 4 - 3 = 1.
        return (PrimeFieldElement) x.constantPart.squareOutOfPlace()
                .subtract(multiplyByNonResidue(x.linearPart.squareOutOfPlace()));
    }

    /**
     * Multiplies <tt>a</tt> by <tt>b</tt> and stores the product in <tt>a</tt>; <tt>a</tt> and
     * <tt>b</tt> may be the same object.
     */
    default QuadraticExtensionFieldElement multiply(final QuadraticExtensionFieldElement a,
            final QuadraticExtensionFieldElement b) {
        // The whole product is computed before a is written, so reading a's parts is finished
        // before they are replaced.
        final QuadraticExtensionFieldElement product = multiplyOutOfPlace(a, b);
        a.constantPart = product.constantPart;
        a.linearPart = product.linearPart;
        return a;
    }

    /**
     * Multiplies <tt>a</tt> by <tt>b</tt> into a new element, with three prime field products:
     * the linear part is <tt>(a0 + a1)(b0 + b1) - a0&middot;b0 - a1&middot;b1</tt>.
     */
    default QuadraticExtensionFieldElement multiplyOutOfPlace(final QuadraticExtensionFieldElement a,
            final QuadraticExtensionFieldElement b) {
        // Example with q = 3 in F_7: (1 + 2s)(3 + 1s) gives t0 = 3 and t1 = 2. The linear part is
        // 3 * 4 - 3 - 2 = 7 = 0 and the constant part is 3 + 3 * 2 = 9 = 2, so the product is 2 +
        // 0s.
        final PrimeCharacteristicFieldElement t0 = a.constantPart.multiplyOutOfPlace(b.constantPart);
        final PrimeCharacteristicFieldElement t1 = a.linearPart.multiplyOutOfPlace(b.linearPart);
        // The two sums are new elements, so the following multiply and subtractions change them
        // and not the parts of a or b.
        final PrimeCharacteristicFieldElement linear = a.constantPart.addOutOfPlace(a.linearPart)
                .multiply(b.constantPart.addOutOfPlace(b.linearPart)).subtract(t0).subtract(t1);
        // t1 has already been used in the linear part, so the non-residue multiplication, which
        // may change its argument, can only run after that.
        return new QuadraticExtensionFieldElement(a.field, t0.add(multiplyByNonResidue(t1)), linear);
    }

    /**
     * Squares <tt>a</tt> in place.
     */
    default QuadraticExtensionFieldElement square(final QuadraticExtensionFieldElement a) {
        final QuadraticExtensionFieldElement result = squareOutOfPlace(a);
        a.constantPart = result.constantPart;
        a.linearPart = result.linearPart;
        return a;
    }

    /**
     * Squares <tt>a</tt> into a new element: <tt>c^2 + q&middot;l^2 + 2&middot;c&middot;l&middot;s</tt>.
     */
    default QuadraticExtensionFieldElement squareOutOfPlace(final QuadraticExtensionFieldElement a) {
        // Example with q = 3 in F_7: a = 1 + 2s gives 1 + 3 * 4 = 13 = 6 for the constant part.
        final PrimeCharacteristicFieldElement constant = a.constantPart.squareOutOfPlace()
                .add(multiplyByNonResidue(a.linearPart.squareOutOfPlace()));
        // The same a = 1 + 2s gives 2 * 1 * 2 = 4, so the square is 6 + 4s, matching the general
        // product formula.
        final PrimeCharacteristicFieldElement linear = a.constantPart.multiplyOutOfPlace(a.linearPart)
                .multiplyBy2();
        return new QuadraticExtensionFieldElement(a.field, constant, linear);
    }
}
