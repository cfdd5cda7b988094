package iaik.security.ec.math.field;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A field factory for fields of prime order of given sizes in bits.
 * <p>
 * For the bit lengths 192, 224, 256, 384 and 521 specialized fields are returned; for any other bit length a
 * field with a random prime modulus of that size is created. Fields are cached per bit length.
 */
public final class PrimeFieldByBitLengthFactory {

    /**
     * Maps the autoboxed bit length to its field and is shared by all threads. It grows by one
     * entry per distinct bit length requested.
     */
    private final static ConcurrentHashMap fieldsByBitLength = new ConcurrentHashMap();

    /**
     * Gets a prime field for the given bit length.
     * <p>
     * If a random prime has to be generated, a new {@link java.security.SecureRandom} object is used as RNG.
     *
     * @param bitLength bit length of the prime field to construct
     * @return a prime field meeting the specifications, never <tt>null</tt>
     */
    public static AbstractPrimeField getField(int bitLength) {

        // A fresh SecureRandom is created on every call, even when the cached field is returned
        // and no randomness is used.
        return getField(bitLength, new SecureRandom());
    }

    /**
     * Gets a prime field for the given bit length.
     * <p>
     * If <tt>random</tt> is <tt>null</tt>, a new {@link java.security.SecureRandom} object is used instead.
     *
     * @param bitLength bit length of the prime field to construct
     * @param random    use this <tt>Random</tt> object as random number generator if required
     * @return a prime field meeting the specifications, never <tt>null</tt>
     */
    public static AbstractPrimeField getField(int bitLength, Random random) {

        // The cache is read before the RNG is considered, so on a hit the given random is ignored.
        AbstractPrimeField field = (AbstractPrimeField) fieldsByBitLength.get(bitLength);

        // This replacement also happens on a cache hit, where it is not needed.
        if (random == null) {
            random = new SecureRandom();
        }

        if (field == null) {

            // Lengths with a specialized field map to a fixed modulus; all other lengths get a
            // random one.
            switch (bitLength) {

                case 192:
                    // NIST standard curve P-192 requested
                    field = new NistP192Field();
                    break;

                case 224:
                    // NIST standard curve P-224 requested
                    field = new NistP224Field();
                    break;

                case 256:
                    // NIST standard curve P-256 requested
                    field = new NistP256Field();
                    break;

                case 384:
                    // NIST standard curve P-384 requested
                    field = new NistP384Field();
                    break;

                case 521:
                    // NIST standard curve P-521 requested
                    field = new Prime521Field();
                    break;

                default:
                    // Null leads to a random probable prime of exactly bitLength bits, with
                    // certainty 100 (composite chance at most 2^-100). BigInteger rejects
                    // bitLength < 2 with an ArithmeticException.
                    field = null;
                    break;
            }

            // no specialized field available
            if (field == null) {

                // get field with a random probable prime as a modulus
                field = new PrimeFieldWithTable(new BigInteger(bitLength, 100, random));
            }

            // putIfAbsent makes concurrent callers agree on one instance, and the losing field is
            // discarded. For random lengths, this means the first stored prime is the modulus for
            // that length for as long as the class stays loaded.
            AbstractPrimeField primeField = (AbstractPrimeField) fieldsByBitLength.putIfAbsent(bitLength, field);

            if (primeField != null) {
                // another thread has been quicker by putting a field with the given bit length to the cache
                field = primeField;
            }
        }

        return field;
    }

    /**
     * Do not instantiate this class.
     */
    private PrimeFieldByBitLengthFactory() {
        // nothing to do.
    }
}
