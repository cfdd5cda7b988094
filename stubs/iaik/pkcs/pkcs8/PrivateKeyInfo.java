// Stand-in for the outside JCE library's PrivateKeyInfo: the PKCS#8 wrapping of a private key,
// as base class of key classes that encode only their key data.
package iaik.pkcs.pkcs8;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * A private key held as <code>PrivateKeyInfo ::= SEQUENCE { version INTEGER,
 * privateKeyAlgorithm AlgorithmIdentifier, privateKey OCTET STRING, attributes [0] OPTIONAL
 * }</code>. Subclasses encode and decode the content of the OCTET STRING.
 */
public abstract class PrivateKeyInfo implements PrivateKey {

  private static final long serialVersionUID = 1L;

  /** The algorithm identifier of the key. */
  protected AlgorithmID private_key_algorithm;

  /** The DER encoded PrivateKeyInfo. */
  private byte[] encoding;

  /**
   * Creates an empty key; the subclass sets {@link #private_key_algorithm} and calls
   * {@link #createPrivateKeyInfo()}.
   */
  protected PrivateKeyInfo() {
  }

  /**
   * Creates a key from its DER encoded PrivateKeyInfo.
   *
   * @param pkcs8 the DER encoding
   * @throws InvalidKeyException if the data is no valid key of the subclass
   */
  public PrivateKeyInfo(final byte[] pkcs8) throws InvalidKeyException {
    final ASN1Object obj = decodeInfo(pkcs8);
    try {
      private_key_algorithm = new AlgorithmID(obj.getComponentAt(1));
    } catch (CodingException e) {
      throw new InvalidKeyException(e.getMessage());
    }
    encoding = pkcs8.clone();
    decode((byte[]) obj.getComponentAt(2).getValue());
  }

  private static ASN1Object decodeInfo(final byte[] pkcs8) throws InvalidKeyException {
    try {
      final ASN1Object obj = DerCoder.decode(pkcs8);
      if ((obj instanceof SEQUENCE) && (obj.countComponents() >= 3)
          && (obj.getComponentAt(0) instanceof INTEGER)
          && (obj.getComponentAt(2) instanceof OCTET_STRING)) {
        return obj;
      }
    } catch (CodingException e) {
      throw new InvalidKeyException(e.getMessage());
    }
    throw new InvalidKeyException("No PrivateKeyInfo");
  }

  /**
   * Returns a private key of the named provider from a PrivateKeyInfo.
   *
   * @param pkcs8 the DER encoded PrivateKeyInfo
   * @param provider the name of an installed provider
   * @return the key
   * @throws InvalidKeyException if the provider is not installed or cannot read the key
   */
  public static PrivateKey getPrivateKey(final byte[] pkcs8, final String provider)
      throws InvalidKeyException {
    final ASN1Object obj = decodeInfo(pkcs8);
    try {
      final AlgorithmID alg = new AlgorithmID(obj.getComponentAt(1));
      return KeyFactory.getInstance(alg.getName(), provider)
          .generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    } catch (CodingException | GeneralSecurityException | RuntimeException e) {
      throw new InvalidKeyException("Cannot read private key: " + e, e);
    }
  }

  /**
   * Sets the key data from the content of the OCTET STRING.
   *
   * @param keyData the key data
   * @throws InvalidKeyException if the data is no valid key
   */
  protected abstract void decode(byte[] keyData) throws InvalidKeyException;

  /**
   * Returns the key data, the content of the OCTET STRING.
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
   * Builds the PrivateKeyInfo (version 0) from {@link #private_key_algorithm} and
   * {@link #encode()}.
   */
  protected void createPrivateKeyInfo() {
    final SEQUENCE info = new SEQUENCE();
    info.addComponent(new INTEGER(0));
    info.addComponent(private_key_algorithm.toASN1Object());
    info.addComponent(new OCTET_STRING(encode()));
    encoding = DerCoder.encode(info);
  }

  /**
   * Returns the DER encoded PrivateKeyInfo.
   *
   * @return the encoding
   */
  @Override
  public byte[] getEncoded() {
    if (encoding == null) {
      createPrivateKeyInfo();
    }
    return encoding.clone();
  }

  @Override
  public String getFormat() {
    return "PKCS#8";
  }
}
