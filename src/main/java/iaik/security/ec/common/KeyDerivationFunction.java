package iaik.security.ec.common;

/**
 * Interface of key derivation functions, which derive key material from a shared secret.
 */
public interface KeyDerivationFunction {

  /**
   * Initializes this key derivation function with the given parameters.
   *
   * @param parameterSpec
   *          the parameters
   */
  void engineInit(KDFParameterSpec parameterSpec);

  /**
   * Derives key material of the length given by the parameters from the given secret.
   *
   * @param secret
   *          the shared secret
   * @return the derived key material
   */
  byte[] engineGenerateKey(byte[] secret);

  /**
   * Derives key material of the given length from the given secret.
   *
   * @param secret
   *          the shared secret
   * @param keyLengthBits
   *          the length of the key material in bits
   * @return the derived key material
   */
  byte[] engineGenerateKey(byte[] secret, int keyLengthBits);

}
