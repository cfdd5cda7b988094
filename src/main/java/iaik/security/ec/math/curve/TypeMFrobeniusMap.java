/*
 * Applies the Frobenius map a given number of times to x- and y-coordinates in an extension field,
 * built from conjugation, multiplication by the adjoint root and constants taken from the
 * constants object.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.FrobeniusSexticExtensionOverQuadraticConstants;

/**
 * An iterated Frobenius-map for field elements represented in a twisted tower 
 * extension field of type M.
 *
 */
final class TypeMFrobeniusMap implements FrobeniusMap {

    private final FrobeniusSexticExtensionOverQuadraticConstants constants;

    TypeMFrobeniusMap(FrobeniusSexticExtensionOverQuadraticConstants constants) {
        this.constants = constants;
    }

    @Override
    public final ExtensionFieldElement applyFrobeniusToX(ExtensionFieldElement arg, int times) {
        
        ExtensionFieldElement result;

        switch (times) {
            case 1:
                // Here the constant comes before the adjoint-root multiplication. In
                // applyFrobeniusToY case 1 the order is the reverse.
                result = arg.conjugate();
                result = constants.multiplyWithConstant(result, 1, 4);
                result = result.multiplyByAdjointRoot();
                break;
            case 2:
                // Two applications to x need only one constant multiplication.
                result = constants.multiplyWithConstant(arg, 2, 4);
                break;
            default:
                // Counts other than 1 and 2, including 0, return the argument itself.
                result = arg;

        }

        return result;
    }

    @Override
    public final ExtensionFieldElement applyFrobeniusToY(ExtensionFieldElement arg, int times) {
        
        ExtensionFieldElement result = arg;

        switch (times) {

            // Three applications run the conjugate, constant and root steps and then fall into
            // case 2 for the negation; two applications alone are only a negation.
            case 3:
                result = arg.conjugate();
                result = constants.multiplyWithConstant(result, 1, 3);
                result = result.multiplyByAdjointRoot();
                // falls through to the negation
            case 2:
                result = result.negate();
                break;
            case 1:
                result = arg.conjugate();
                result = result.multiplyByAdjointRoot();
                result = constants.multiplyWithConstant(result, 1, 3);
                break;
            default:
                // Any other count, 0 included, returns the argument.
                result = arg;
        }

        return result;
    }

}
