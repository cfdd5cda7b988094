/*
 * Computes the Frobenius map on the x and y coordinates of a D-type twist point for one or two
 * iterations. It uses conjugation and multiplications by constants read from the constants object
 * given to the constructor, which is the only state the two methods share.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.FrobeniusSexticExtensionOverQuadraticConstants;

/**
 * An iterated Frobenius-map for field elements represented in a twisted tower
 * extension field of type D.
 *
 */
final class TypeDFrobeniusMap implements FrobeniusMap {

    private final FrobeniusSexticExtensionOverQuadraticConstants constants;

    TypeDFrobeniusMap(FrobeniusSexticExtensionOverQuadraticConstants constants) {
        this.constants = constants;
    }

    /**
     * Maps x to conj(x) &middot; gamma<sup>2</sup> (one iteration) or x &middot; N(gamma)<sup>2</sup>
     * (two iterations), gamma being the base constant. Any other count returns arg itself.
     */
    @Override
    public final ExtensionFieldElement applyFrobeniusToX(ExtensionFieldElement arg, int times) {

        ExtensionFieldElement result;

        switch (times) {
            case 1:
                // Conjugation is the p-th power on the quadratic field, so one iteration
                // conjugates before it multiplies by the constant.
                result = arg.conjugate();
                result = constants.multiplyWithConstant(result, 1, 2);
                break;
            case 2:
                // Two conjugations cancel each other, so only the multiplication by the constant
                // remains.
                result = constants.multiplyWithConstant(arg, 2, 2);
                break;
            default:
                // Returns the argument object itself, so a caller that passed a clone gets that
                // same clone back.
                result = arg;
        }

        return result;
    }

    /**
     * Maps y to conj(y) &middot; gamma<sup>3</sup> (one iteration) or -y (two iterations, as
     * N(gamma)<sup>3</sup> = -1). Any other count returns arg itself.
     */
    @Override
    public final ExtensionFieldElement applyFrobeniusToY(ExtensionFieldElement arg, int times) {

        ExtensionFieldElement result;

        switch (times) {
            case 1:
                result = arg.conjugate();
                result = constants.multiplyWithConstant(result, 1, 3);
                break;
            case 2:
                // No constant is looked up here; two iterations reduce to a negation.
                result = arg.negate();
                break;
            default:
                // Returns the argument object itself, as applyFrobeniusToX does for other counts.
                result = arg;
        }

        return result;
    }

}
