package iaik.security.ec.math.field;

import iaik.asn1.SEQUENCE;

import java.math.BigInteger;
import java.security.spec.ECField;

/**
 * A field that can carry an elliptic curve in the sense of {@link ECField}: a prime field or a
 * binary field.
 */
public interface Field extends GenericField, ECField {

  /**
   * Computes a square root of <tt>a</tt>, or <code>null</code> if there is none.
   */
  FieldElement squareRoot(FieldElement a);

  /**
   * Encodes <tt>a</tt> as a byte array.
   */
  byte[] toByteArray(FieldElement a);

  /**
   * Returns the ASN.1 description of this field (field ID).
   */
  SEQUENCE toASN1Object();

  /**
   * Creates an element from its integer representation.
   */
  FieldElement newElement(BigInteger value);

  /**
   * Decodes an element of this field.
   */
  FieldElement newElement(byte[] encoding);
}
