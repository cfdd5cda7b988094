// Stand-in for the outside JCE library's DER coder: DER encoding and decoding of ASN1Object
// values, handed on to BouncyCastle's org.bouncycastle.asn1 classes.
package iaik.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;

import iaik.utils.InternalErrorException;

/**
 * DER encoder and decoder.
 */
public final class DerCoder {

  private DerCoder() {
  }

  /**
   * DER encodes the given value.
   *
   * @param obj the value
   * @return the DER encoding
   */
  public static byte[] encode(final ASN1Object obj) {
    try {
      return obj.toPrimitive().getEncoded(ASN1Encoding.DER);
    } catch (IOException e) {
      throw new InternalErrorException(e);
    }
  }

  /**
   * Decodes a DER encoded value.
   *
   * @param encoding the DER encoding
   * @return the value
   * @throws CodingException if the encoding is malformed or holds an unsupported type
   */
  public static ASN1Object decode(final byte[] encoding) throws CodingException {
    if (encoding == null) {
      throw new CodingException("No encoding given");
    }
    final ASN1Primitive p;
    try {
      p = ASN1Primitive.fromByteArray(encoding);
    } catch (IOException | RuntimeException e) {
      throw new CodingException("Malformed encoding: " + e.getMessage());
    }
    if (p == null) {
      throw new CodingException("Empty encoding");
    }
    return ASN1Object.fromPrimitive(p);
  }
}
