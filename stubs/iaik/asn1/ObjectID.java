// Stand-in for the outside JCE library's ASN.1 OBJECT IDENTIFIER value, with name lookup handed
// on to BouncyCastle's named-curve table.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;

/**
 * The ASN.1 OBJECT IDENTIFIER value.
 */
public final class ObjectID extends ASN1Object {

  private final String id;

  /**
   * Creates an object identifier from its dotted form.
   *
   * @param id the dotted form, for example "1.2.840.10045.2.1"
   * @throws IllegalArgumentException if the string is no valid object identifier
   */
  public ObjectID(final String id) {
    super(ASN.ObjectID);
    // validates the dotted form
    this.id = new ASN1ObjectIdentifier(id).getId();
  }

  /**
   * Returns the object identifier of the given dotted form.
   *
   * @param id the dotted form
   * @return the object identifier
   */
  public static ObjectID getObjectID(final String id) {
    return new ObjectID(id);
  }

  /**
   * Returns the registered name of the given object identifier: the name of a named curve.
   *
   * @param id the dotted form
   * @return the name, or <code>null</code> if none is registered
   */
  public static String getRegisteredName(final String id) {
    return ECNamedCurveTable.getName(new ASN1ObjectIdentifier(id));
  }

  /**
   * Returns the dotted form.
   *
   * @return the dotted form
   */
  public String getID() {
    return id;
  }

  /**
   * Returns the dotted form as String.
   *
   * @return the dotted form
   */
  @Override
  public Object getValue() {
    return id;
  }

  @Override
  ASN1Primitive toPrimitive() {
    return new ASN1ObjectIdentifier(id);
  }

  @Override
  public boolean equals(final Object obj) {
    return (obj instanceof ObjectID) && id.equals(((ObjectID) obj).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
