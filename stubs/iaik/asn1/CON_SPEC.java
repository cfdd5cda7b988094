// Stand-in for the outside JCE library's context-specific tagged ASN.1 value ([n]), explicit by
// default, with re-reading of the tagged content as an implicitly tagged type.
package iaik.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * A context-specific tagged value.
 */
public final class CON_SPEC extends ASN1Object {

  private ASN1Object value;

  private boolean implicit;

  /** The decoded form, if this value comes from the decoder. */
  private ASN1TaggedObject decoded;

  /**
   * Creates an explicitly tagged value.
   *
   * @param tag the context-specific tag number
   * @param value the tagged value
   */
  public CON_SPEC(final int tag, final ASN1Object value) {
    super(new ASN(tag, ASN.CONTEXT_SPECIFIC, "[" + tag + "]"));
    this.value = value;
  }

  CON_SPEC(final ASN1TaggedObject tagged) throws CodingException {
    super(new ASN(tagged.getTagNo(), ASN.CONTEXT_SPECIFIC, "[" + tagged.getTagNo() + "]"));
    decoded = tagged;
    if (tagged.isExplicit()) {
      value = fromPrimitive(tagged.getExplicitBaseObject().toASN1Primitive());
    }
  }

  /**
   * Reads the tagged content again as an implicitly tagged value of the given type. For example,
   * the content of an explicit <code>[0] { OCTET STRING }</code> read as SEQUENCE gives a SEQUENCE
   * holding the OCTET STRING.
   *
   * @param type the universal type of the content
   * @throws CodingException if the content is not of that type
   */
  public void forceImplicitlyTagged(final ASN type) throws CodingException {
    try {
      final ASN1TaggedObject tagged = (decoded != null) ? decoded
          : (ASN1TaggedObject) ASN1Primitive.fromByteArray(toPrimitive().getEncoded(ASN1Encoding.DER));
      value = fromPrimitive(tagged.getBaseUniversal(false, type.getTag()));
      implicit = true;
      decoded = null;
    } catch (IOException | RuntimeException e) {
      throw new CodingException("Cannot read [" + asnType.getTag() + "] as " + type + ": " + e);
    }
  }

  /**
   * Returns the tagged value as ASN1Object.
   *
   * @return the tagged value
   */
  @Override
  public Object getValue() {
    return value;
  }

  @Override
  ASN1Primitive toPrimitive() {
    if (value == null) {
      return decoded;
    }
    return new DERTaggedObject(!implicit, asnType.getTag(), value.toPrimitive());
  }
}
