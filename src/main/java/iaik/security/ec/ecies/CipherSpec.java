/*
 * Immutable record of one cipher usable with ECIES: its names, OIDs and key length in bytes. The
 * constructor splits the pipe-separated name string with ECIESParameterSpec.SEPARATOR_PATTERN, so
 * the canonical name must come first in that string.
 */
package iaik.security.ec.ecies;

/**
 * Registration of a symmetric cipher usable with ECIES.
 */
final class CipherSpec
{

    /** The names; the first one is the canonical name. */
    final String[] names;

    /** The ASN.1 OID, or <code>null</code> for none. */
    final String oid;

    /** The SECG OID. */
    final String secgOid;

    /** The length of the cipher key in bytes; 0 for a variable length (XOR). */
    final int keyLength;

    /**
     * Creates a new cipher registration.
     *
     * @param oid
     *          ASN.1 OID for the algorithm. May be <code>null</code>.
     * @param names
     *          Names, separated by pipe (|).
     * @param secgOid
     *          SECG OID for the algorithm.
     * @param keyLength
     *          Key length in bytes for the algorithm.
     */
    CipherSpec(final String oid, final String names, final String secgOid, final int keyLength)
    {
        // For example, "A|B" yields {"A", "B"}, and a string without a separator yields a
        // one-element array.
        this.names = ECIESParameterSpec.SEPARATOR_PATTERN.split(names);
        this.oid = oid;
        this.secgOid = secgOid;
        this.keyLength = keyLength;
    }

}
