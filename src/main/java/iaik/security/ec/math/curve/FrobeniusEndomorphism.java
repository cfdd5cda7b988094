package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.FrobeniusSexticExtensionOverQuadraticConstants;
import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

import java.math.BigInteger;

/**
 * Frobenius Endomorphism.
 *
 */
abstract class FrobeniusEndomorphism implements PointEndomorphism {

    private static final BigInteger BIG_THREE = BigInteger.valueOf(3L);

    private final FrobeniusMap frobeniusMap;

    FrobeniusEndomorphism(BarretoNaehrigCurveParameters curveParameters) {
        // The extension field must be a SexticOverQuadraticTowerExtensionField, otherwise the cast
        // throws ClassCastException.
        FrobeniusSexticExtensionOverQuadraticConstants constants =
            ((SexticOverQuadraticTowerExtensionField) curveParameters.getTargetField())
                .getFrobeniusConstants();

        FrobeniusMap temp = null;
        // Only twist types M and D get a map; for any other type frobeniusMap stays null.
        switch (curveParameters.getTwistType()) {
            case TYPE_M:
                temp = new TypeMFrobeniusMap(constants);
                break;

            case TYPE_D:
                temp = new TypeDFrobeniusMap(constants);
                break;
            default:

        }
        frobeniusMap = temp;
    }

    /**
     * For exp >= 3 the exponent is applied as a step of exp % 3, then power exp / 3, then power 2
     * * (exp / 3), which sum to exp. Example: 7 becomes a step of 1, then powers 2 and 4. Each
     * recursive exponent is below exp, so the recursion ends.
     */
    @Override
    public final ECPoint frobeniusPower(ECPoint point, int exp) {

        if ((exp == 0) || point.isNeutralPoint()) {
            // do nothing for neutral point or exponent 0
        } else if (exp < 3) {
            point = frobeniusStep(point, exp);
        } else {

            // reduce exponent mod 3 ...
            int expMod3 = exp % 3;

            // ... and divide exponent by 3
            int expDiv3 = exp / 3;

            // apply frobenius map p^expMod3 first
            point = frobeniusStep(point, expMod3);

            // then apply iterated frobenius map p^expDiv3 ...
            point = frobeniusPower(point, expDiv3);

            // ... and p^(2 expDiv3)
            point = frobeniusPower(point, expDiv3 << 1);

        }

        return point;
    }

    /**
     * Apply the iterated Frobenius map to the given x-coordinate.
     *
     * @param value The element to which the Frobenius map is applied
     * @param times The number of iterations of the Frobenius map
     * @return The resulting Frobenius element
     */
    final ExtensionFieldElement applyFrobeniusToX(ExtensionFieldElement value, int times) {
        return frobeniusMap.applyFrobeniusToX(value, times);
    }

    /**
     * Apply a single step of the Frobenius map to a point ($p^i$), where $i \in \{0, 1,
     * 2\}$.
     */
    abstract ECPoint frobeniusStep(ECPoint point, int exp);

    final ExtensionFieldElement applyFrobeniusToY(ExtensionFieldElement arg, int times) {
        return frobeniusMap.applyFrobeniusToY(arg, times);
    }

}
