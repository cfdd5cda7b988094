/*
 * Decides whether a candidate element may serve as the non-residue of an extension of a given
 * field. The constructor caches the prime field's p − 1. It also caches a flag for whether p
 * raised to the field's full degree is 1 mod 4, where the full degree spans the whole tower (6 for
 * degree 2 over degree 3).
 */
package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

final class NonResidueChecker {
    private final BigInteger baseFieldPMinusOne;
    private final AbstractPrimeField baseField;
    private final boolean nonResidueIsQuadratic;

    public NonResidueChecker(final ExtensionField field) {
        baseField = field.getBaseField();
        baseFieldPMinusOne = baseField.getP().subtract(Constants.BIG_1);
        // p^degree mod 4 == 1
        nonResidueIsQuadratic = (baseField.getP().modPow(
                degreeAsBigInteger((AbstractExtensionField) field),
                Constants.BIG_4).intValue() & 3) == 1;
    }

    /**
     * Fails at the first factor that does not divide p − 1, or whose residue test the norm passes;
     * with no factors, this loop is skipped. After that, a degree divisible by 4 also needs the
     * cached flag, while degrees 2 or 3 pass.
     */
    public final boolean isValidNonResidue(final int degree,
                                           final int[] orderFactors,
                                           final ExtensionFieldElement nonResidue) {
        PrimeFieldElement normElement = nonResidue.getNorm();
        for (int orderFactor : orderFactors) {
            if (!BigIntegerDivisibility.isDivisibleBy(baseFieldPMinusOne,
                    orderFactor)) {
                return false;
            }
            if (normElement.isQthResidue(orderFactor)) {
                return false;
            }
        }
        return (degree & 3) != 0 || nonResidueIsQuadratic;
    }

    private static BigInteger degreeAsBigInteger(final AbstractExtensionField field) {
        return BigInteger.valueOf(field.getDegreeOverBaseField());
    }
}
