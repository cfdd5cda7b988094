package iaik.security.ec.math.field;

import iaik.security.ec.math.common.Pair;

import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory for quadratic field extensions.
 *
 */
public final class QuadraticExtensionFieldByPrimeFactory {

    /**
     * Shared by all threads; each key pairs a base field with a non-residue.
     */
    private static final ConcurrentHashMap fieldCache = new ConcurrentHashMap();

    private QuadraticExtensionFieldByPrimeFactory() {
    }

    /**
     * Returns one shared instance per equal key. If two threads race, the field built by the
     * losing thread is dropped in favour of the stored one. An invalid non-residue throws in the
     * constructor, so nothing is cached for it.
     */
    public static QuadraticExtensionField getField(AbstractPrimeField primeField,
                                                   BigInteger g) {
        final Pair key = Pair.newInstance( primeField, g );
        QuadraticExtensionField result = (QuadraticExtensionField) fieldCache.get( key );
        if (result == null) {
            result = new QuadraticExtensionField( primeField, g );
            QuadraticExtensionField existing = (QuadraticExtensionField)
                    fieldCache.putIfAbsent( key, result );
            if (existing != null)
                result = existing;
        }

        return result;
    }

    /**
     * Construct a new quadratic extensin of a prime field.
     *
     * @param primeField the prime of the base prime field.
     * @return The quadratic extension field.
     */
    public static QuadraticExtensionField getField(BigInteger primeField) {
        // chooseNonResidue is deterministic, so equal primes reach the same cached field.
        return getField( primeField,
                QuadraticExtensionField.chooseNonResidue(
                        PrimeFieldByPrimeFactory.getField( primeField ) ) );
    }

    /**
     * Construct a new quadratic extension of a prime field with a given
     * non-residue.
     *
     * @param primeField          the prime of the base prime field.
     * @param quadraticNonResidue The quadratic non-residue to use.
     * @return A quadratic extension field constructed with given arguments.
     * @see #getField(AbstractPrimeField, BigInteger)
     */
    public static QuadraticExtensionField getField(BigInteger primeField,
                                                   int quadraticNonResidue) {
        // The int is widened unchanged, so -1 and -2 still select the specialised arithmetic.
        return getField( primeField, BigInteger.valueOf( quadraticNonResidue ) );
    }

    /**
     * Construct a new quadratic extensin of the prime field with some prime p.
     *
     * @param p                   The prime to use.
     * @param quadraticNonResidue The quadratic non-residue to use.
     * @return The quadratic extension field.
     */
    public static QuadraticExtensionField getField(BigInteger p,
                                                   BigInteger quadraticNonResidue) {
        return getField( PrimeFieldByPrimeFactory.getField( p ),
                quadraticNonResidue );
    }

}
