// Stand-in for the outside JCE library's AES and DESede cipher engines: accepts keys whose
// algorithm is the whole transformation (such as "AES128/CBC/PKCS5Padding") and hands the work on
// to a JDK Cipher.
package iaik.security.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Passes every call on to a Cipher of fixed mode and padding, with the key bytes re-wrapped under
 * the cipher's key algorithm.
 */
final class KeyRewrappingCipher extends CipherSpi {

  private final Cipher cipher;

  private final String keyAlgorithm;

  KeyRewrappingCipher(final Cipher cipher, final String keyAlgorithm) {
    this.cipher = cipher;
    this.keyAlgorithm = keyAlgorithm;
  }

  /**
   * Returns the key bytes as secret key of the given algorithm.
   *
   * @param key the key
   * @param keyAlgorithm the algorithm
   * @return the re-wrapped key
   * @throws InvalidKeyException if the key has no encoding
   */
  static Key rewrap(final Key key, final String keyAlgorithm) throws InvalidKeyException {
    final byte[] encoded = (key == null) ? null : key.getEncoded();
    if (encoded == null) {
      throw new InvalidKeyException("Key has no encoding");
    }
    return new SecretKeySpec(encoded, keyAlgorithm);
  }

  @Override
  protected void engineSetMode(final String mode) throws NoSuchAlgorithmException {
    throw new NoSuchAlgorithmException("The mode is fixed");
  }

  @Override
  protected void engineSetPadding(final String padding) throws NoSuchPaddingException {
    throw new NoSuchPaddingException("The padding is fixed");
  }

  @Override
  protected int engineGetBlockSize() {
    return cipher.getBlockSize();
  }

  @Override
  protected int engineGetOutputSize(final int inputLen) {
    return cipher.getOutputSize(inputLen);
  }

  @Override
  protected byte[] engineGetIV() {
    return cipher.getIV();
  }

  @Override
  protected AlgorithmParameters engineGetParameters() {
    return cipher.getParameters();
  }

  @Override
  protected void engineInit(final int opmode, final Key key, final SecureRandom random)
      throws InvalidKeyException {
    cipher.init(opmode, rewrap(key, keyAlgorithm), random);
  }

  @Override
  protected void engineInit(final int opmode, final Key key, final AlgorithmParameterSpec params,
      final SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
    cipher.init(opmode, rewrap(key, keyAlgorithm), params, random);
  }

  @Override
  protected void engineInit(final int opmode, final Key key, final AlgorithmParameters params,
      final SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
    cipher.init(opmode, rewrap(key, keyAlgorithm), params, random);
  }

  @Override
  protected byte[] engineUpdate(final byte[] input, final int offset, final int len) {
    return cipher.update(input, offset, len);
  }

  @Override
  protected int engineUpdate(final byte[] input, final int offset, final int len,
      final byte[] output, final int outOffset) throws ShortBufferException {
    return cipher.update(input, offset, len, output, outOffset);
  }

  @Override
  protected byte[] engineDoFinal(final byte[] input, final int offset, final int len)
      throws IllegalBlockSizeException, BadPaddingException {
    return cipher.doFinal(input, offset, len);
  }

  @Override
  protected int engineDoFinal(final byte[] input, final int offset, final int len,
      final byte[] output, final int outOffset)
      throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
    return cipher.doFinal(input, offset, len, output, outOffset);
  }
}
