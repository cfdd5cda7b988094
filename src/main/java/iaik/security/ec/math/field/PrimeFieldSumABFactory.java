package iaik.security.ec.math.field;

import iaik.security.ec.math.common.Pair;

import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A field factory for fields of prime order whose modulus is determined by given a and b values.
 */
public final class PrimeFieldSumABFactory {

    /**
     * Keyed by the (a, b) pair. Different pairs that yield the same prime get separate entries,
     * and lookups depend on Pair's equals and hashCode.
     */
    private final static ConcurrentHashMap fieldsBySumAB = new ConcurrentHashMap();

    /**
     * Gets a prime field from the cache or constructs a new one from the given values.
     * <p>
     * The modulus computed from <code>a</code> and <code>b</code> is checked for primality.
     * </p>
     *
     * @param a the <tt>a</tt> value, cannot be <code>null</code>
     * @param b the <tt>b</tt> value, cannot be <code>null</code>
     * @return the corresponding <tt>AbstractPrimeField</tt>, never <tt>null</tt>
     * @throws NullPointerException     if <tt>a</tt> or <tt>b</tt> is <tt>null</tt>
     * @throws IllegalArgumentException if the given values do not give a prime
     */
    public static AbstractPrimeField getField(BigInteger a, BigInteger b) {

        // Both operands are checked before the key is built or the prime is computed.
        if (a == null || b == null) {
            throw new NullPointerException("a and b must not be null!");
        }
        final Pair key = Pair.newInstance(a, b);

        // look whether the field with the given coefficients is already cached
        AbstractPrimeField sumABField = (AbstractPrimeField) fieldsBySumAB.get(key);

        if (sumABField == null) {
            // evaluate operands
            BigInteger primeToCheckAgainst = SumABPrimeField.computePrime(a, b);

            // Certainty 100. On failure nothing is cached, so a repeated call recomputes and
            // throws again.
            if (!primeToCheckAgainst.isProbablePrime(100)) {
                throw new IllegalArgumentException("Given a and b do not give a prime!");
            }

            // Primes of at most 4 bits (below 16) go to the generic factory, and its field is then
            // also cached here under (a, b).
            if (primeToCheckAgainst.bitLength() > 4) {
                sumABField = new SumABPrimeField(a, b);
            } else {
                // small primes are handled by the generic factory
                sumABField = PrimeFieldByPrimeFactory.getField(primeToCheckAgainst);
            }
            // store the field
            AbstractPrimeField primeField = (AbstractPrimeField) fieldsBySumAB.putIfAbsent(key, sumABField);

            // putIfAbsent keeps one instance per pair under concurrent calls, and the losing field
            // is discarded.
            if (primeField != null) {
                // another thread has been quicker by putting a field with the given Pair to the cache
                sumABField = primeField;
            }
        }
        return sumABField;
    }

    /**
     * Do not instantiate this factory.
     */
    private PrimeFieldSumABFactory() {
        super();
    }
}
