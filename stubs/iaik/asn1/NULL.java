// Stand-in for the outside JCE library's ASN.1 NULL value, as the DER decoder produces it.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;

/**
 * The ASN.1 NULL value.
 */
public final class NULL extends ASN1Object {

  /**
   * Creates a NULL value.
   */
  public NULL() {
    super(ASN.NULL);
  }

  @Override
  public Object getValue() {
    return null;
  }

  @Override
  ASN1Primitive toPrimitive() {
    return DERNull.INSTANCE;
  }
}
