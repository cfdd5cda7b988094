// Stand-in for the outside JCE library's PublicKeyInfo: the X.509 SubjectPublicKeyInfo wrapping
// of a public key, as base class of key classes that encode only their key data.
package iaik.x509;

import iaik.asn1.ASN1Object;
import iaik.asn1.BIT_STRING;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * A public key held as <code>SubjectPublicKeyInfo ::= SEQUENCE { algorithm AlgorithmIdentifier,
 * subjectPublicKey BIT STRING }</code>. Subclasses encode and decode the content of the BIT
 * STRING.
 */
public abstract class PublicKeyInfo implements PublicKey {

  private static final long serialVersionUID = 1L;

  /** The algorithm identifier of the key. */
  protected AlgorithmID public_key_algorithm;

  /** The DER encoded SubjectPublicKeyInfo. */
  private byte[] encoding;

  /**
   * Creates an empty key; the subclass sets {@link #public_key_algorithm} and calls
   * {@link #createPublicKeyInfo()}.
   */
  protected PublicKeyInfo() {
  }

  /**
   * Creates a key from its SubjectPublicKeyInfo.
   *
   * @param obj the SubjectPublicKeyInfo
   * @throws InvalidKeyException if <code>obj</code> is no valid key of the subclass
   */
  public PublicKeyInfo(final ASN1Object obj) throws InvalidKeyException {
    if (!(obj instanceof SEQUENCE) || (obj.countComponents() != 2)
        || !(obj.getComponentAt(1) instanceof BIT_STRING)) {
      throw new InvalidKeyException("No SubjectPublicKeyInfo");
    }
    try {
      public_key_algorithm = new AlgorithmID(obj.getComponentAt(0));
    } catch (CodingException e) {
      throw new InvalidKeyException(e.getMessage());
    }
    encoding = DerCoder.encode(obj);
    decode((byte[]) obj.getComponentAt(1).getValue());
  }

  /**
   * Creates a key from the DER encoded SubjectPublicKeyInfo read from the stream.
   *
   * @param is the stream
   * @throws IOException if reading fails
   * @throws InvalidKeyException if the data is no valid key of the subclass
   */
  public PublicKeyInfo(final InputStream is) throws IOException, InvalidKeyException {
    this(readEncoding(is));
  }

  /**
   * Creates a key from the DER encoded SubjectPublicKeyInfo.
   *
   * @param spki the DER encoding
   * @throws InvalidKeyException if the data is no valid key of the subclass
   */
  public PublicKeyInfo(final byte[] spki) throws InvalidKeyException {
    this(decodeInfo(spki));
  }

  private static byte[] readEncoding(final InputStream is) throws IOException {
    final ASN1Primitive p = new ASN1InputStream(is).readObject();
    if (p == null) {
      throw new IOException("No data");
    }
    return p.getEncoded(ASN1Encoding.DER);
  }

  private static ASN1Object decodeInfo(final byte[] spki) throws InvalidKeyException {
    try {
      return DerCoder.decode(spki);
    } catch (CodingException e) {
      throw new InvalidKeyException(e.getMessage());
    }
  }

  /**
   * Returns a public key of the named provider from a SubjectPublicKeyInfo.
   *
   * @param spki the DER encoded SubjectPublicKeyInfo
   * @param provider the name of an installed provider
   * @return the key
   * @throws InvalidKeyException if the provider is not installed or cannot read the key
   */
  public static PublicKey getPublicKey(final byte[] spki, final String provider)
      throws InvalidKeyException {
    final ASN1Object obj = decodeInfo(spki);
    try {
      final AlgorithmID alg = new AlgorithmID(obj.getComponentAt(0));
      return KeyFactory.getInstance(alg.getName(), provider)
          .generatePublic(new X509EncodedKeySpec(spki));
    } catch (CodingException | GeneralSecurityException | RuntimeException e) {
      throw new InvalidKeyException("Cannot read public key: " + e, e);
    }
  }

  /**
   * Sets the key data from the content of the BIT STRING.
   *
   * @param keyData the key data
   * @throws InvalidKeyException if the data is no valid key
   */
  protected abstract void decode(byte[] keyData) throws InvalidKeyException;

  /**
   * Returns the key data, the content of the BIT STRING.
   *
   * @return the key data
   */
  protected abstract byte[] encode();

  /**
   * Returns the length of the key in bits.
   *
   * @return the key length
   */
  public abstract int getKeyLength();

  /**
   * Builds the SubjectPublicKeyInfo from {@link #public_key_algorithm} and {@link #encode()}.
   */
  protected void createPublicKeyInfo() {
    final SEQUENCE spki = new SEQUENCE();
    spki.addComponent(public_key_algorithm.toASN1Object());
    spki.addComponent(new BIT_STRING(encode()));
    encoding = DerCoder.encode(spki);
  }

  /**
   * Returns the DER encoded SubjectPublicKeyInfo.
   *
   * @return the encoding
   */
  @Override
  public byte[] getEncoded() {
    if (encoding == null) {
      createPublicKeyInfo();
    }
    return encoding.clone();
  }

  @Override
  public String getFormat() {
    return "X.509";
  }
}
