package iaik.security.ec.math.field;

import iaik.asn1.SEQUENCE;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A field factory for fields with a given prime modulus.
 * <p>
 * If the given modulus is one of the NIST primes, the corresponding specialized field is returned. Otherwise the
 * modulus is checked for primality and a suitable field is constructed. Fields are cached per modulus.
 * </p>
 */
public final class PrimeFieldByPrimeFactory {

    /**
     * A table containing known primes that are specified by NIST.
     */
    private static final HashSet knownPrimes = new HashSet();
    /**
     * Keyed by the modulus value. Entries are never removed, so each distinct prime stays cached.
     */
    private final static ConcurrentHashMap fieldsByPrime = new ConcurrentHashMap();

    static {

        // P-192
        knownPrimes.add(new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF", 16));
        // P-224
        knownPrimes.add(new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000000000000000000000001", 16));
        // P-256
        knownPrimes.add(new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16));
        // P-384
        knownPrimes.add(new BigInteger(
                "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF",
                16));
        // P-521
        knownPrimes.add(new BigInteger(
                "01FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF",
                16));
    }

    /**
     * Gets a prime field with a given prime modulus, if the given modulus is really prime, or throws an
     * IllegalArgumentException otherwise.
     *
     * @param prime a <tt>BigInteger</tt> representing a prime, cannot be <code>null</code>
     * @return a prime field with the given modulus, never <tt>null</tt>
     * @throws IllegalArgumentException if the given <tt>BigInteger</tt> is probably not a prime
     */
    public static AbstractPrimeField getField(BigInteger prime) {

        // Explicit check so a null prime fails with a message before the map lookup.
        if (prime == null) {
            throw new NullPointerException("prime must not be null!");
        }

        // look whether the field with the given prime is already cached
        AbstractPrimeField field = (AbstractPrimeField) fieldsByPrime.get(prime);

        if (field == null) {

            field = null;

            // is the prime contained in the list of known primes?
            if (knownPrimes.contains(prime)) {
                // delegate to the PrimeFieldByBitLengthFactory, that constructs the right field from length
                // of the given prime
                field = PrimeFieldByBitLengthFactory.getField(prime.bitLength());
            }

            // Known NIST primes are delegated to the bit-length factory, which maps e.g. 256 bits
            // to NistP256Field. This relies on each listed prime's bit length matching a
            // specialized case there, and the delegated field is then cached here as well.
            if (field == null) { // if the field could not be found in the list of standard primes
                // look whether the given prime is really prime
                if (!prime.isProbablePrime(100)) {
                    // Certainty 100: a composite passes with probability at most 2^-100. The
                    // message shows the rejected value in hex, and nothing is cached on failure.
                    throw new IllegalArgumentException(prime.toString(16) + " is not a prime!");
                }
                // A prime of the special form can still be rejected by the constructor; the catch
                // below then falls back to the generic table-based field.
                if (SpecialModulusPrimeField.isSpecialModulus(prime)) {
                    // the prime has a special form
                    try {
                        field = new SpecialModulusPrimeField(prime);
                    } catch (SpecialModulusPrimeField.InvalidPrimeException ipe) {
                        // fall back to the generic prime field
                        field = new PrimeFieldWithTable(prime);
                    }
                } else {
                    // use the generic prime field
                    field = new PrimeFieldWithTable(prime);
                }
            }

            // putIfAbsent keeps one instance per prime under concurrent calls, and the losing
            // field is discarded.
            AbstractPrimeField primeField = (AbstractPrimeField) fieldsByPrime.putIfAbsent(prime, field);

            if (primeField != null) {
                // another thread has been quicker by putting a field with the given BigInteger to the cache
                field = primeField;
            }
        }

        return field;
    }

    /**
     * Gets a prime field with the prime modulus taken from the second component of the given sequence.
     *
     * @param primeDescr a sequence whose second component holds the prime modulus
     * @return a prime field with the given modulus, never <tt>null</tt>
     */
    public static AbstractPrimeField getField(SEQUENCE primeDescr) {
        // Reads component index 1. Anything other than a BigInteger value there fails with a
        // ClassCastException.
        return getField((BigInteger) primeDescr.getComponentAt(1).getValue());
    }

    /**
     * Do not instantiate this factory.
     */
    private PrimeFieldByPrimeFactory() {
        super();
    }
}
