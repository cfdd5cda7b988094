/*
 * Routes the pairing's line multiplications to the 034-layout routines of the sextic extension
 * element through one shared instance; the pairing picks it when the twist type is TYPE_D.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.SexticExtensionFieldElement;

final class Sparse034Multiplier implements SparseLineMultiplier
{

    private static Sparse034Multiplier instance;

    private Sparse034Multiplier ()
    {
        // private empty constructor
    }

    static Sparse034Multiplier getInstance ()
    {
        if (instance == null)
        {
            instance = new Sparse034Multiplier();
        }

        return instance;
    }

    /**
     * Used when the accumulator is a general element.
     */
    @Override
    public final SexticExtensionFieldElement multiplyDense (
        SexticExtensionFieldElement field,
        ExtensionFieldElement lineCoefficients)
    {
        return field.multiplyDenseSparse034(lineCoefficients);
    }

    /**
     * Used when the accumulator is itself a single evaluated line, as in the first Miller
     * iteration.
     */
    @Override
    public final SexticExtensionFieldElement multiplySparse (
        SexticExtensionFieldElement field,
        ExtensionFieldElement lineCoefficients)
    {
        return field.multiplySparse034(lineCoefficients);
    }
}
