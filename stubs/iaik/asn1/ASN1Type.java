// Stand-in for the outside JCE library's ASN1Type interface: an object that converts itself to
// and from an ASN.1 structure.
package iaik.asn1;

/**
 * An object that has an ASN.1 representation.
 */
public interface ASN1Type {

  /**
   * Sets this object from the given ASN.1 structure.
   *
   * @param obj the ASN.1 structure
   * @throws CodingException if the structure does not have the expected form
   */
  void decode(ASN1Object obj) throws CodingException;

  /**
   * Returns the ASN.1 structure of this object.
   *
   * @return the ASN.1 structure
   */
  ASN1Object toASN1Object();
}
