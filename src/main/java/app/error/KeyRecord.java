/*
 * Immutable value holder for one key from the key files: every field is final and set once in the
 * constructor. The getters return the values unchanged, so a record can be shared freely. isPlain
 * tells a validator whether keyData needs unwrapping with a session key first.
 */
package app.error;

/**
 * A key as read from the key files: its id, its data in hex, its key type (see
 * {@link CryptoUtil#buildKey(byte[], int)}), the digest used when signing with it, and whether
 * the data is plain or encrypted under a session key.
 */
public final class KeyRecord {

  private final String keyId;
  private final String keyData;
  private final int algorithm;
  private final String hashAlgorithm;
  /**
   * When false, keyData holds the key encrypted under a session key and must be unwrapped before
   * use.
   */
  private final boolean plain;

  /**
   * Creates the record.
   *
   * @param keyId the key id
   * @param keyData the key data in hex, plain or encrypted
   * @param algorithm the key type
   * @param hashAlgorithm the digest name used when signing with the key
   * @param plain whether keyData is the plain key
   */
  public KeyRecord(String keyId, String keyData, int algorithm, String hashAlgorithm, boolean plain) {
    this.keyId = keyId;
    this.keyData = keyData;
    this.algorithm = algorithm;
    this.hashAlgorithm = hashAlgorithm;
    this.plain = plain;
  }

  public String getKeyId() {
    return keyId;
  }

  public String getKeyData() {
    return keyData;
  }

  public int getAlgorithm() {
    return algorithm;
  }

  public String getHashAlgorithm() {
    return hashAlgorithm;
  }

  public boolean isPlain() {
    return plain;
  }
}
