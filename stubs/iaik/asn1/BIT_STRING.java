// Stand-in for the outside JCE library's ASN.1 BIT STRING value (whole octets only).
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;

/**
 * The ASN.1 BIT STRING value, made of whole octets.
 */
public final class BIT_STRING extends OctetsValue {

  /**
   * Creates a BIT STRING from whole octets.
   *
   * @param value the octets
   */
  public BIT_STRING(final byte[] value) {
    super(ASN.BIT_STRING, value);
  }

  @Override
  ASN1Primitive toPrimitive() {
    return new DERBitString(value);
  }
}
