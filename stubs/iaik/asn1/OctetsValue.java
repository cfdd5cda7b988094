// Stand-in for the outside JCE library's ASN.1 string values: common part of OCTET STRING and
// BIT STRING, whose value is a byte array.
package iaik.asn1;

/**
 * An ASN.1 value made of whole octets.
 */
abstract class OctetsValue extends ASN1Object {

  /** The octets. */
  final byte[] value;

  OctetsValue(final ASN asnType, final byte[] value) {
    super(asnType);
    this.value = value;
  }

  /**
   * Returns the octets as byte array.
   *
   * @return the octets
   */
  @Override
  public Object getValue() {
    return value;
  }
}
