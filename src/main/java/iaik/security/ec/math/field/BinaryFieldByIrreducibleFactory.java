package iaik.security.ec.math.field;

import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.security.ec.common.Constants;

import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This constructs binary fields defined by a designated irreducible polynomial. Standard reduction polynomials are
 * mapped to the fields of {@link BinaryFieldByBitLengthFactory}.
 */
public final class BinaryFieldByIrreducibleFactory {

    /**
     * The cache linking the binary fields to their modulus (e.g. irreducible polynomial).
     */
    private static final ConcurrentHashMap fieldCache = new ConcurrentHashMap();

    /**
     * Private constructor to prevent instantiation.
     */
    private BinaryFieldByIrreducibleFactory() {}

    /**
     * Check if the given binary polynomial is an irreducible trinomial or pentanomial over F_2.
     *
     * @param polynomial The polynomial to check.
     * @return <code>true</code> if the polynomial is irreducible, otherwise <code>false</code>.
     */
    private static boolean isIrreducible(final BigInteger polynomial) {
        // A zero constant term means x divides the polynomial, so it cannot be irreducible.
        if (polynomial.signum() <= 0 || polynomial.getLowestSetBit() > 0) {
            // the polynomial is negative or 0 or the constant coefficient is zero, so it is reducible
            return false;
        }

        final int weight = polynomial.bitCount();

        // only trinomials and pentanomials are supported
        if (weight < 3 || weight > 5 || weight % 2 == 0) {
            return false;
        }

        final int degree = polynomial.bitLength() - 1;

        // A trinomial whose degree is a multiple of 8 is never irreducible over F_2, so the full
        // test is skipped.
        if (weight == 3 && (degree & 7) == 0) {
            return false;
        }

        return BinaryPolynomial.isIrreducible(new BinaryPolynomial(polynomial));
    }

    /**
     * Get an instance of an {@link BinaryField} or retrieves it from the cache. If the specified
     * field is in the cache the same instance is returned else a new instance is created and cached.
     *
     * @param binaryField The {@link SEQUENCE} representation of the field, holding the degree <code>m</code>, the
     * basis OID and the middle terms of the trinomial or pentanomial.
     * @return An instance of an {@link BinaryField}.
     */
    public static BinaryField getField(final SEQUENCE binaryField) {
        // Component 1 holds the parameters { m, basis OID, terms }.
        final SEQUENCE tuple = (SEQUENCE) binaryField.getComponentAt(1);
        final BigInteger degree = (BigInteger) tuple.getComponentAt(0).getValue();

        final ObjectID basis = (ObjectID) tuple.getComponentAt(1);

        // modulusBits starts as x^m + 1; each middle term then sets one more bit. For example, m
        // = 163 with terms 3, 6 and 7 sets bits 163, 7, 6, 3 and 0.
        BigInteger modulusBits = Constants.BIG_1.setBit(degree.intValue());

        if (basis.equals(BinaryField.CHARACTERISTIC_TWO_GN_BASIS_OID)) {
            // a normal basis representation is given
            BigInteger centralType = (BigInteger) tuple.getComponentAt(2).getValue();
            modulusBits = modulusBits.setBit(centralType.intValue());

            throw new IllegalArgumentException("ONB base representations are not supported!");
        }

        if (basis.equals(BinaryField.CHARACTERISTIC_TWO_TP_BASIS_OID)) {
            // a trinomial basis representation is given
            BigInteger k = (BigInteger) tuple.getComponentAt(2).getValue();
            modulusBits = modulusBits.setBit(k.intValue());
        } else if (basis.equals(BinaryField.CHARACTERISTIC_TWO_PP_BASIS_OID)) {
            // a pentanomial basis representation is given
            final SEQUENCE pentanomial = (SEQUENCE) tuple.getComponentAt(2);
            BigInteger k3 = (BigInteger) pentanomial.getComponentAt(0).getValue();
            modulusBits = modulusBits.setBit(k3.intValue());
            // Pentanomial terms must be positive and strictly ascending in component order.
            if (k3.signum() <= 0) {
                throw new IllegalArgumentException("Invalid pentanomial!");
            }

            BigInteger k2 = (BigInteger) pentanomial.getComponentAt(1).getValue();
            modulusBits = modulusBits.setBit(k2.intValue());
            if (k2.compareTo(k3) <= 0) {
                throw new IllegalArgumentException("Invalid pentanomial!");
            }

            BigInteger k1 = (BigInteger) pentanomial.getComponentAt(2).getValue();
            modulusBits = modulusBits.setBit(k1.intValue());
            if (k1.compareTo(k2) <= 0) {
                throw new IllegalArgumentException("Invalid pentanomial!");
            }
        } else {
            throw new IllegalArgumentException("Unknown base representation!");
        }

        // Irreducibility is checked by getField(BigInteger), not here.
        return getField(modulusBits);
    }

    /**
     * Get an instance of an {@link BinaryField} or retrieves it from the cache. If the specified
     * field is in the cache the same instance is returned else a new instance is created and cached.
     *
     * @param irreducible The irreducible polynomial, i.e. the modulus, of the field.
     * @return An instance of an {@link BinaryField}.
     */
    public static BinaryField getField(final BigInteger irreducible) {
        // A null input fails before any cache access.
        if (irreducible == null) {
            throw new NullPointerException();
        }

        BinaryField result = (BinaryField) fieldCache.get(irreducible);

        // if the field is not in the cache, create it. Access to the cache is thread-safe
        if (result == null) {
            // A modulus with bit length 164 gives degree 163.
            final int degree = irreducible.bitLength() - 1;

            // check for standard binary fields
            if (StandardReductionPolynomials.isStandardDegree(degree)) {
                int[] reductionTerms = StandardReductionPolynomials.midTerms(degree);
                BigInteger curPoly = irreducible.clearBit(degree);
                for (int reductionTerm : reductionTerms) {
                    curPoly = curPoly.flipBit(reductionTerm);
                }
                if (curPoly.equals(Constants.BIG_1)) {
                    result = BinaryFieldByBitLengthFactory.getField(degree);
                }
            }

            // if the given polynomial was not one of the standard polynomials ...
            if (result == null) {
                // ... check if the given polynomial is irreducible
                if (!isIrreducible(irreducible)) {
                    throw new IllegalArgumentException(
                        "The given polynomial is not an irreducible trinomial or pentanomial!");
                }

                // ... then create the corresponding field
                result = new BinaryField(irreducible);
            }

            // Add the given field to the field cache if there was no faster thread ...
            final BinaryField otherField = (BinaryField) fieldCache.putIfAbsent(irreducible, result);
            // ... otherwise use the field cached by the other thread
            if (otherField != null) {
                result = otherField;
            }
        }

        return result;
    }
}
