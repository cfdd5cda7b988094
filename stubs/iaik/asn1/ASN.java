// Stand-in for the outside JCE library's ASN.1 type descriptor: the tag class and tag number of
// an ASN.1 type.
package iaik.asn1;

/**
 * Describes an ASN.1 type by its tag class and tag number.
 */
public final class ASN {

  /** Tag class of the universal types. */
  static final int UNIVERSAL = 0x00;

  /** Tag class of context-specific tags. */
  static final int CONTEXT_SPECIFIC = 0x80;

  /** The ASN.1 NULL type. */
  public static final ASN NULL = new ASN(5, UNIVERSAL, "NULL");

  /** The ASN.1 OBJECT IDENTIFIER type. */
  public static final ASN ObjectID = new ASN(6, UNIVERSAL, "OBJECT IDENTIFIER");

  /** The ASN.1 SEQUENCE type. */
  public static final ASN SEQUENCE = new ASN(16, UNIVERSAL, "SEQUENCE");

  static final ASN INTEGER = new ASN(2, UNIVERSAL, "INTEGER");

  static final ASN BIT_STRING = new ASN(3, UNIVERSAL, "BIT STRING");

  static final ASN OCTET_STRING = new ASN(4, UNIVERSAL, "OCTET STRING");

  private final int tag;

  private final int tagClass;

  private final String name;

  ASN(final int tag, final int tagClass, final String name) {
    this.tag = tag;
    this.tagClass = tagClass;
    this.name = name;
  }

  /**
   * Returns the tag number of this type.
   *
   * @return the tag number
   */
  public int getTag() {
    return tag;
  }

  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof ASN)) {
      return false;
    }
    final ASN other = (ASN) obj;
    return (tag == other.tag) && (tagClass == other.tagClass);
  }

  @Override
  public int hashCode() {
    return tagClass ^ tag;
  }

  @Override
  public String toString() {
    return name;
  }
}
