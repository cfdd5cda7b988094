/*
 * Immutable record of one MAC algorithm usable with ECIES: its names, optional OIDs, SECG OID,
 * optional digest name and key length in bytes. Both the name and OID strings are split on
 * ECIESParameterSpec.SEPARATOR_PATTERN, and the first name is taken as canonical.
 */
package iaik.security.ec.ecies;

/**
 * Registration of a MAC algorithm usable with ECIES.
 */
final class MacSpec
{

    /** The names; the first one is the canonical name. */
    final String[] names;

    /** The ASN.1 OIDs, or <code>null</code> for none. */
    final String[] oids;

    /** The SECG OID. */
    final String secgOid;

    /** The name of the message digest used with the MAC, or <code>null</code> for none. */
    final String digestName;

    /** The length of the MAC key in bytes. */
    final int macLength;

    /**
     * Creates a new MAC registration.
     *
     * @param oids
     *          ASN.1 OIDs, separated by pipe (|). May be <code>null</code>.
     * @param names
     *          Names, separated by pipe (|).
     * @param secgOid
     *          SECG OID for the algorithm.
     * @param digestName
     *          Name of the message digest used with the MAC. May be <code>null</code>.
     * @param macLength
     *          Length of the MAC key in bytes.
     */
    MacSpec(final String oids, final String names, final String secgOid, final String digestName,
        final int macLength)
    {
        this.names = ECIESParameterSpec.SEPARATOR_PATTERN.split(names);
        // A null OID string is kept as null instead of being split, because splitting null would
        // throw; names has no such guard, so it must not be null, and readers of oids must check
        // for null.
        this.oids = (oids == null) ? null : ECIESParameterSpec.SEPARATOR_PATTERN.split(oids);
        this.secgOid = secgOid;
        this.digestName = digestName;
        this.macLength = macLength;
    }

}
