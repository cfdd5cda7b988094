// Stand-in for the outside JCE library's ASN.1 OCTET STRING value.
package iaik.asn1;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;

/**
 * The ASN.1 OCTET STRING value.
 */
public final class OCTET_STRING extends OctetsValue {

  /**
   * Creates an OCTET STRING.
   *
   * @param value the octets
   */
  public OCTET_STRING(final byte[] value) {
    super(ASN.OCTET_STRING, value);
  }

  @Override
  ASN1Primitive toPrimitive() {
    return new DEROctetString(value);
  }

  @Override
  public boolean equals(final Object obj) {
    return (obj instanceof OCTET_STRING) && Arrays.equals(value, ((OCTET_STRING) obj).value);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(value);
  }
}
