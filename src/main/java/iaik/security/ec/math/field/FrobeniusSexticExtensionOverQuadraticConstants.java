package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * Object holding constants for applying powers of the Frobenius automorphism to elements of a sextic
 * extension of a quadratic field represented by a tower of fields with a given non-residue.
 */
public final class FrobeniusSexticExtensionOverQuadraticConstants {

    /**
     * Products of the entries of {@link #quadraticPowers} and {@link #normPowers}, i.e.
     * <tt>base^k &middot; N(base)^((k - 1) mod 3 + 1)</tt> for <tt>k = 1, ..., 5</tt>.
     */
    private final QuadraticExtensionFieldElement[] constants;

    /**
     * The powers <tt>base^1, ..., base^5</tt> of the base constant.
     */
    private final QuadraticExtensionFieldElement[] quadraticPowers;

    /**
     * The powers <tt>N(base)^1, ..., N(base)^4</tt> of the norm of the base constant.
     */
    private final PrimeFieldElement[] normPowers;

    /**
     * Constructs a new {@link FrobeniusSexticExtensionOverQuadraticConstants} object.
     * <p>
     * The base constant is <tt>base = nonResidue^((q-1)/6)</tt>, where <tt>q</tt> is the given Frobenius
     * exponent. From it, its powers, the powers of its norm and their products are precomputed.
     *
     * @param frobeniusExponent the Frobenius exponent <tt>q</tt>, cannot be <code>null</code>
     * @param nonResidue        the non-residue used in the represented sextic extension field, cannot be
     *                          <code>null</code>
     */
    FrobeniusSexticExtensionOverQuadraticConstants(BigInteger frobeniusExponent,
            QuadraticExtensionFieldElement nonResidue) {

        // Integer division truncates, so the exponent is exact only when q - 1 is divisible by 6.
        // For example, q = 13 gives 2.
        BigInteger frobeniusExponentDivisor = frobeniusExponent.subtract(Constants.BIG_1).divide(Constants.BIG_6);
        // Working on a clone keeps the caller's non-residue unchanged even if exponentiate works
        // in place.
        QuadraticExtensionFieldElement base = nonResidue.clone().exponentiate(frobeniusExponentDivisor);

        quadraticPowers = new QuadraticExtensionFieldElement[5];
        // Entry i holds base^(i+1). Each power is derived out of place from earlier entries, so no
        // entry aliases another. Powers 4 and 5 come from one squaring of base^2 and one further
        // multiplication.
        quadraticPowers[0] = base.clone(); // 1
        quadraticPowers[1] = quadraticPowers[0].squareOutOfPlace(); // 2
        quadraticPowers[2] = quadraticPowers[1].multiplyOutOfPlace(quadraticPowers[0]); // 3
        quadraticPowers[3] = quadraticPowers[1].squareOutOfPlace(); // 4
        quadraticPowers[4] = quadraticPowers[3].multiplyOutOfPlace(quadraticPowers[0]); // 5

        normPowers = new PrimeFieldElement[4];
        // The norm lies in the prime field, and normPowers[i] holds N(base)^(i+1).
        normPowers[0] = base.getNorm();
        normPowers[1] = normPowers[0].squareOutOfPlace();
        normPowers[2] = normPowers[1].multiplyOutOfPlace(normPowers[0]);
        // N(base)^4 is reached only through multiplyWithConstant with set 2 and index 4; the
        // combined constants use only the first three norm powers.
        normPowers[3] = normPowers[1].squareOutOfPlace();

        constants = new QuadraticExtensionFieldElement[5];
        for (int i = 0, s = constants.length; i < s; i++) {
            // i % 3 yields norm exponents 1, 2, 3, 1, 2 for k = 1..5. For example, constants[3] =
            // base^4 * N(base)^1.
            constants[i] = quadraticPowers[i].multiplyByBaseOutOfPlace(normPowers[i % 3]);
        }
    }

    /**
     * Multiplies the given object with a precomputed constant depending on the given kind and index.
     *
     * @param element     The element the constant will be applied to
     * @param constantSet The kind of the constant:
     *                    <ol>
     *                    <li> 1: power of the base constant
     *                    <li> 2: power of the norm of the base constant
     *                    <li> any other value: product of both
     *                    </ol>
     * @param i           the index of the constant, starting at 1
     * @return <tt>ExtensionFieldElement</tt> representing the product of the given object and the selected
     * constant
     */
    public final ExtensionFieldElement multiplyWithConstant(ExtensionFieldElement element, int constantSet, int i) {

        // get the right constants:
        switch (constantSet) {
            // i is 1-based. Valid values are 1..5 for sets 1 and "other", and 1..4 for set 2;
            // anything else throws ArrayIndexOutOfBoundsException. Whether element itself changes
            // follows its own multiply.
            case 1: // multiply with power of the base constant:
                return element.multiply(quadraticPowers[i - 1]);
            case 2: // multiply with power of the norm:
                return element.multiplyByBase(normPowers[i - 1]);
            // Every value other than 1 and 2, including 0 and negatives, selects the combined
            // constants.
            default: // multiply with the combined constant:
                return element.multiply(constants[i - 1]);
        }
    }
}
