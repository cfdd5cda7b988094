// Stand-in for the outside JCE library's MAC engines: accepts keys of any algorithm name (such as
// "HMAC/SHA1") and hands the work on to a JDK or BouncyCastle Mac.
package iaik.security.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;
import javax.crypto.MacSpi;

/**
 * Passes every call on to a Mac, with the key bytes re-wrapped under the Mac's key algorithm.
 */
final class KeyRewrappingMac extends MacSpi {

  private final Mac mac;

  private final String keyAlgorithm;

  KeyRewrappingMac(final Mac mac, final String keyAlgorithm) {
    this.mac = mac;
    this.keyAlgorithm = keyAlgorithm;
  }

  @Override
  protected int engineGetMacLength() {
    return mac.getMacLength();
  }

  @Override
  protected void engineInit(final Key key, final AlgorithmParameterSpec params)
      throws InvalidKeyException, InvalidAlgorithmParameterException {
    mac.init(KeyRewrappingCipher.rewrap(key, keyAlgorithm), params);
  }

  @Override
  protected void engineUpdate(final byte input) {
    mac.update(input);
  }

  @Override
  protected void engineUpdate(final byte[] input, final int offset, final int len) {
    mac.update(input, offset, len);
  }

  @Override
  protected byte[] engineDoFinal() {
    return mac.doFinal();
  }

  @Override
  protected void engineReset() {
    mac.reset();
  }
}
