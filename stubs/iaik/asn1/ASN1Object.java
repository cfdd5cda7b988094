// Stand-in for the outside JCE library's ASN1Object: base of the ASN.1 value classes. DER
// conversion is handed on to BouncyCastle's org.bouncycastle.asn1 classes.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTags;

/**
 * An ASN.1 value.
 */
public abstract class ASN1Object {

  /** The type of this value. */
  ASN asnType;

  ASN1Object(final ASN asnType) {
    this.asnType = asnType;
  }

  /**
   * Returns the type of this value.
   *
   * @return the type
   */
  public ASN getAsnType() {
    return asnType;
  }

  /**
   * Tells whether this value is of the given type.
   *
   * @param type the type to test for
   * @return whether this value has the given type
   */
  public boolean isA(final ASN type) {
    return asnType.equals(type);
  }

  /**
   * Returns the value: a BigInteger for INTEGER, a byte array for OCTET STRING and BIT STRING, the
   * dotted String for OBJECT IDENTIFIER and the inner value of a context-specific tag.
   *
   * @return the value
   */
  public abstract Object getValue();

  /**
   * Returns the number of components of a constructed value.
   *
   * @return the number of components
   */
  public int countComponents() {
    throw new UnsupportedOperationException(asnType + " has no components");
  }

  /**
   * Returns the component at the given index of a constructed value.
   *
   * @param index the index
   * @return the component
   */
  public ASN1Object getComponentAt(final int index) {
    throw new UnsupportedOperationException(asnType + " has no components");
  }

  /**
   * Converts this value into its BouncyCastle form.
   *
   * @return the BouncyCastle form
   */
  abstract ASN1Primitive toPrimitive();

  /**
   * Converts a BouncyCastle value into this package's form.
   *
   * @param p the BouncyCastle value
   * @return the value
   * @throws CodingException if the type is not supported
   */
  static ASN1Object fromPrimitive(final ASN1Primitive p) throws CodingException {
    // Only INTEGER, OCTET STRING, BIT STRING, OBJECT IDENTIFIER, NULL, SEQUENCE and
    // context-specific tags are mapped here. Any other type, such as BOOLEAN or SET, throws
    // CodingException in this stub, while the library it imitates decodes those types.
    if (p instanceof ASN1Integer) {
      return new INTEGER(((ASN1Integer) p).getValue());
    } else if (p instanceof ASN1OctetString) {
      return new OCTET_STRING(((ASN1OctetString) p).getOctets());
    } else if (p instanceof ASN1BitString) {
      return new BIT_STRING(((ASN1BitString) p).getBytes());
    } else if (p instanceof ASN1ObjectIdentifier) {
      return new ObjectID(((ASN1ObjectIdentifier) p).getId());
    } else if (p instanceof ASN1Null) {
      return new NULL();
    } else if (p instanceof ASN1Sequence) {
      final SEQUENCE seq = new SEQUENCE();
      for (final org.bouncycastle.asn1.ASN1Encodable e : (ASN1Sequence) p) {
        seq.addComponent(fromPrimitive(e.toASN1Primitive()));
      }
      return seq;
    } else if (p instanceof ASN1TaggedObject) {
      final ASN1TaggedObject tagged = (ASN1TaggedObject) p;
      if (tagged.getTagClass() != BERTags.CONTEXT_SPECIFIC) {
        throw new CodingException("Unsupported tag class: " + tagged.getTagClass());
      }
      return new CON_SPEC(tagged);
    }
    throw new CodingException("Unsupported ASN.1 type: " + p.getClass().getSimpleName());
  }

  @Override
  public String toString() {
    return asnType + ": " + getValue();
  }
}
