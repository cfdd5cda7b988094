/*
 * Encrypts and decrypts with the provider's ECIES cipher on P-256 keys. The output is laid out as
 * ephemeral public point, then ciphertext, then MAC tag. The run helper splits each input into a
 * 10-byte update, which produces no output, and a doFinal of the rest, so every round trip also
 * covers input that arrives in two pieces. The length and offset checks rely on the 65-byte
 * uncompressed point that P-256 gives.
 */
package iaik.security.ec.ecies;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.security.ec.provider.ECCelerate;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * ECIES through the provider: encryption and decryption with several symmetric ciphers and MACs,
 * the default scheme recomputed with the JDK's ECDH, SHA-1, AES and HMAC, and a tampered tag.
 */
class ECIESTest {

  /**
   * PLAIN is 42 bytes, the figure used in the length examples below.
   */
  private static final byte[] PLAIN =
      "ECIES plaintext, longer than one AES block".getBytes(StandardCharsets.UTF_8);

  private static KeyPair keyPair() throws Exception {
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    kpg.initialize(new ECGenParameterSpec("secp256r1"));
    return kpg.generateKeyPair();
  }

  private static byte[] run(final int mode, final KeyPair kp, final ECIESParameterSpec spec,
      final byte[] input) throws Exception {
    final Cipher cipher = Cipher.getInstance("ECIES", ECCelerate.getInstance());
    // Encryption takes the public key and decryption the private key; a null spec selects the
    // default scheme.
    cipher.init(mode, (mode == Cipher.ENCRYPT_MODE) ? kp.getPublic() : kp.getPrivate(), spec);
    // input is only buffered until doFinal
    assertEquals(0, cipher.update(input, 0, 10, new byte[input.length + 200], 0));
    // doFinal takes the bytes from offset 10 onward and returns the complete result for both
    // pieces.
    return cipher.doFinal(input, 10, input.length - 10);
  }

  @ParameterizedTest
  @CsvSource({"XOR, HmacSHA256, 32", "AES128/CBC/PKCS5Padding, HMAC/SHA1, 20",
    "AES256/CTR/NoPadding, CMAC/AES128, 16"})
  void encryptDecrypt(final String cipher, final String mac, final int tagLength)
      throws Exception {
    final KeyPair kp = keyPair();
    final ECIESParameterSpec spec = new ECIESParameterSpec(null, cipher, mac);
    final byte[] encrypted = run(Cipher.ENCRYPT_MODE, kp, spec, PLAIN);
    // CBC with PKCS5 padding rounds the ciphertext up to whole blocks, so the exact length is
    // checked only for XOR and CTR.
    if (!cipher.contains("CBC")) {
      // point || ciphertext of the plaintext's length || tag
      assertEquals(65 + PLAIN.length + tagLength, encrypted.length);
    }
    assertArrayEquals(PLAIN, run(Cipher.DECRYPT_MODE, kp, spec, encrypted));
  }

  @Test
  void defaultSchemeRecomputedWithJdk() throws Exception {
    final KeyPair kp = keyPair();
    final byte[] encrypted = run(Cipher.ENCRYPT_MODE, kp, null, PLAIN);

    // ephemeral point (uncompressed, 65 bytes), ciphertext, HMAC-SHA1 tag (20 bytes)
    final ECPoint r = new ECPoint(new java.math.BigInteger(1, Arrays.copyOfRange(encrypted, 1, 33)),
        new java.math.BigInteger(1, Arrays.copyOfRange(encrypted, 33, 65)));
    // The ciphertext lies between the 65-byte point and the 20-byte tag; CBC padding turns 42
    // bytes into 48, for 133 bytes in all.
    final byte[] ct = Arrays.copyOfRange(encrypted, 65, encrypted.length - 20);
    final byte[] tag = Arrays.copyOfRange(encrypted, encrypted.length - 20, encrypted.length);

    final KeyFactory jdkKf = KeyFactory.getInstance("EC", "SunEC");
    final KeyAgreement ecdh = KeyAgreement.getInstance("ECDH", "SunEC");
    // SunEC re-reads the private key from its PKCS#8 bytes, so the ECDH runs entirely in the JDK.
    ecdh.init(jdkKf.generatePrivate(new PKCS8EncodedKeySpec(kp.getPrivate().getEncoded())));
    ecdh.doPhase(jdkKf.generatePublic(
        new ECPublicKeySpec(r, ((ECPrivateKey) kp.getPrivate()).getParams())), true);
    final byte[] z = ecdh.generateSecret();

    // ANSI X9.63 KDF with SHA-1: 16 bytes AES key, then 20 bytes HMAC key
    final ByteArrayOutputStream keys = new ByteArrayOutputStream();
    // Each SHA-1 block gives 20 bytes, so counters 1 and 2 yield 40 bytes, of which the first 36
    // are used.
    for (int counter = 1; keys.size() < 36; counter++) {
      final MessageDigest sha1 = MessageDigest.getInstance("SHA-1", "SUN");
      sha1.update(z);
      // The counter is a 4-byte big-endian value with only its low byte set, which is enough for
      // these two rounds.
      sha1.update(new byte[] {0, 0, 0, (byte) counter});
      keys.write(sha1.digest());
    }
    final byte[] k = keys.toByteArray();
    final Mac hmac = Mac.getInstance("HmacSHA1", "SunJCE");
    // The HMAC key is bytes 16 to 35, the 20 bytes after the AES key.
    hmac.init(new SecretKeySpec(k, 16, 20, "HmacSHA1"));
    // The tag is computed over the ciphertext alone, not over the ephemeral point.
    assertArrayEquals(tag, hmac.doFinal(ct));
    final Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"),
        new IvParameterSpec(new byte[16]));
    assertArrayEquals(PLAIN, aes.doFinal(ct));
  }

  @Test
  void everyEncryptionTakesFreshEphemeralKey() throws Exception {
    final KeyPair kp = keyPair();
    final Cipher cipher = Cipher.getInstance("ECIES", ECCelerate.getInstance());
    cipher.init(Cipher.ENCRYPT_MODE, kp.getPublic());
    final byte[] first = cipher.doFinal(PLAIN);
    // After doFinal the cipher stays initialized for encryption, so the second call needs no new
    // init.
    final byte[] second = cipher.doFinal(PLAIN);
    // The first 65 bytes hold the ephemeral point, which differs between the two calls.
    assertFalse(Arrays.equals(Arrays.copyOf(first, 65), Arrays.copyOf(second, 65)));
    cipher.init(Cipher.DECRYPT_MODE, kp.getPrivate());
    // Re-initializing for decryption lets the same object read the second ciphertext.
    assertArrayEquals(PLAIN, cipher.doFinal(second));
  }

  @Test
  void tamperedTagRejected() throws Exception {
    final KeyPair kp = keyPair();
    final byte[] encrypted = run(Cipher.ENCRYPT_MODE, kp, null, PLAIN);
    encrypted[encrypted.length - 1] ^= 1;
    // Flipping the last tag bit makes the MAC check fail, which doFinal reports as
    // BadPaddingException.
    assertThrows(BadPaddingException.class, () -> run(Cipher.DECRYPT_MODE, kp, null, encrypted));
  }
}
