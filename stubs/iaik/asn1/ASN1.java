// Stand-in for the outside JCE library's ASN1 holder: an ASN.1 value together with its DER
// encoding.
package iaik.asn1;

import java.util.Arrays;

/**
 * Holds an ASN.1 value and its DER encoding.
 */
public class ASN1 {

  private ASN1Object asn1Object;

  private byte[] encoding;

  /**
   * Decodes the given DER encoding.
   *
   * @param encoding the DER encoding
   * @throws CodingException if the encoding is malformed
   */
  public ASN1(final byte[] encoding) throws CodingException {
    asn1Object = DerCoder.decode(encoding);
    this.encoding = encoding.clone();
  }

  /**
   * Holds the given value and its DER encoding.
   *
   * @param obj the value
   * @throws CodingException if no value is given
   */
  public ASN1(final ASN1Object obj) throws CodingException {
    if (obj == null) {
      throw new CodingException("No ASN.1 object given");
    }
    asn1Object = obj;
    encoding = DerCoder.encode(obj);
  }

  /**
   * Returns the value.
   *
   * @return the value, <code>null</code> after {@link #clearASN1Object()}
   */
  public ASN1Object toASN1Object() {
    return asn1Object;
  }

  /**
   * Returns the component at the given index of the value.
   *
   * @param index the index
   * @return the component
   */
  public ASN1Object getComponentAt(final int index) {
    return asn1Object.getComponentAt(index);
  }

  /**
   * Returns a copy of the DER encoding, encoding the value again after {@link #clearByteArray()}.
   *
   * @return the DER encoding
   */
  public byte[] toByteArray() {
    if (encoding == null) {
      encoding = DerCoder.encode(asn1Object);
    }
    return encoding.clone();
  }

  /**
   * Overwrites the held encoding with zeros and drops it.
   */
  public void clearByteArray() {
    if (encoding != null) {
      Arrays.fill(encoding, (byte) 0);
      encoding = null;
    }
  }

  /**
   * Drops the held value.
   */
  public void clearASN1Object() {
    asn1Object = null;
  }
}
