package iaik.security.ec.math.field;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class implements constructors for binary fields (F_2^m) given by their bit length. The bit lengths 163, 233,
 * 283, 409 and 571 are served by dedicated standard field implementations.
 *
 * Binary fields can also be instantiated by a call to
 * {@link iaik.security.ec.math.field.BinaryFieldByIrreducibleFactory#getField(java.math.BigInteger)}.
 */
public final class BinaryFieldByBitLengthFactory {

    /**
     * The cache linking the binary fields to their modulus bit length.
     */
    private static final ConcurrentHashMap fieldCache = new ConcurrentHashMap();

    /**
     * Private constructor to prevent instantiation.
     */
    private BinaryFieldByBitLengthFactory() {}

    /**
     * Generate a binary field corresponding to the given bit length of the irreducible element.
     *
     * @param fieldBitLength The bit length of the modulus, i.e. the irreducible.
     * @return The corresponding binary field.
     */
    public static BinaryField getField(final int fieldBitLength) {
        // The int key is boxed to an Integer.
        BinaryField field = (BinaryField) fieldCache.get(fieldBitLength);

        if (field == null) {
            // The five standard degrees get dedicated classes; every other degree gets a generic
            // field built from IrreducibleLookup.
            switch (fieldBitLength) {
                case 163:
                    field = new Nist163BinaryField();
                    break;
                case 233:
                    field = new Nist233BinaryField();
                    break;
                case 283:
                    field = new Nist283BinaryField();
                    break;
                case 409:
                    field = new Nist409BinaryField();
                    break;
                case 571:
                    field = new Nist571BinaryField();
                    break;
                default:
                    field = new BinaryField(fieldBitLength);
                    break;
            }
            // Add the given field to the field cache if there was no faster thread ...
            final BinaryField otherField = (BinaryField) fieldCache.putIfAbsent(fieldBitLength, field);
            // ... otherwise use the field cached by the other thread
            if (otherField != null) {
                field = otherField;
            }
        }

        return field;
    }

}
