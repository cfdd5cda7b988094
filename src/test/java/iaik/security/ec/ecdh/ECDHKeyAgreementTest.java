/*
 * These tests give each side a freshly generated key pair, compute the shared secret on both sides
 * and compare the results byte for byte, with the provider on one side and SunEC or BouncyCastle
 * on the other. keyPair sets a named curve on a generator and draws a pair. agree runs one side
 * from init to secret. The KDF and parameter-spec tests drive the KeyAgreement by hand, because
 * they must pass a spec to init.
 */
package iaik.security.ec.ecdh;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.asn1.INTEGER;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.X963ASN1SharedInfo;
import iaik.security.ec.common.X963KDFParameterSpec;
import iaik.security.ec.provider.ECCelerate;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

/**
 * ECDH and ECDH with cofactor through the provider, against the JDK's ECDH (P-256) and
 * BouncyCastle's ECCDH (B-163, cofactor 2), the public keys exchanged in their X.509 encodings,
 * a key derived from the secret by the X9.63 KDF, and the JDK's parameter spec given at init.
 */
class ECDHKeyAgreementTest {

  /**
   * The peer key is re-encoded and decoded through kf, so each provider works on a key of its own
   * kind and also parses the other provider's X.509 encoding. The single doPhase with lastPhase
   * true must come before generateSecret.
   */
  private static byte[] agree(final KeyAgreement ka, final KeyPair own, final PublicKey peer,
      final KeyFactory kf) throws Exception {
    ka.init(own.getPrivate());
    ka.doPhase(kf.generatePublic(new X509EncodedKeySpec(peer.getEncoded())), true);
    return ka.generateSecret();
  }

  /**
   * initialize changes the generator itself, so a generator reused with another curve yields pairs
   * on that curve from then on.
   */
  private static KeyPair keyPair(final KeyPairGenerator kpg, final String curve) throws Exception {
    kpg.initialize(new ECGenParameterSpec(curve));
    return kpg.generateKeyPair();
  }

  @Test
  void sameSecretAsJdk() throws Exception {
    final KeyPair own = keyPair(KeyPairGenerator.getInstance("EC", ECCelerate.getInstance()),
        "secp256r1");
    final KeyPair jdk = keyPair(KeyPairGenerator.getInstance("EC", "SunEC"), "secp256r1");
    // SunEC combines the JDK private key with the provider's public key, and the provider does the
    // reverse. ECDH gives both sides the same point, so the two secrets must match.
    assertArrayEquals(agree(KeyAgreement.getInstance("ECDH", "SunEC"), jdk, own.getPublic(),
        KeyFactory.getInstance("EC", "SunEC")),
        agree(KeyAgreement.getInstance("ECDH", ECCelerate.getInstance()), own, jdk.getPublic(),
            KeyFactory.getInstance("EC", ECCelerate.getInstance())));
  }

  @Test
  void cofactorSecretOnBinaryCurve() throws Exception {
    final BouncyCastleProvider bc = new BouncyCastleProvider();
    final KeyPair own = keyPair(KeyPairGenerator.getInstance("EC", ECCelerate.getInstance()),
        "sect163r2");
    final KeyPair other = keyPair(KeyPairGenerator.getInstance("EC", bc), "sect163r2");
    // On sect163r2 the cofactor is 2, so both sides must multiply by it for the secrets to agree.
    assertArrayEquals(agree(KeyAgreement.getInstance("ECCDH", bc), other, own.getPublic(),
        KeyFactory.getInstance("EC", bc)),
        agree(KeyAgreement.getInstance("ECDHwithCofactor", ECCelerate.getInstance()), own,
            other.getPublic(), KeyFactory.getInstance("EC", ECCelerate.getInstance())));
  }

  @Test
  void kdfDerivedKey() throws Exception {
    final KeyPair own = keyPair(KeyPairGenerator.getInstance("EC", ECCelerate.getInstance()),
        "secp256r1");
    final KeyPair jdk = keyPair(KeyPairGenerator.getInstance("EC", "SunEC"), "secp256r1");
    final byte[] z = agree(KeyAgreement.getInstance("ECDH", "SunEC"), jdk, own.getPublic(),
        KeyFactory.getInstance("EC", "SunEC"));

    final KeyAgreement ka = KeyAgreement.getInstance("ECDH", ECCelerate.getInstance());
    // The KDF uses SHA-256 with 192. The secret is then asked for as a DESede key, and its first
    // 24 bytes are checked below.
    ka.init(own.getPrivate(), new ECDHParameterSpec(((ECPrivateKey) own.getPrivate()).getParams(),
        new X963KDFParameterSpec(AlgorithmID.sha256, 192)));
    // The JDK public key is passed as it is here, without the re-encoding that agree does.
    ka.doPhase(jdk.getPublic(), true);
    final byte[] key = ka.generateSecret("DESede").getEncoded();

    // ANSI X9.63: SHA-256(Z || 00000001), 24 bytes, compared without the DES parity bits
    final MessageDigest sha256 = MessageDigest.getInstance("SHA-256", "SUN");
    sha256.update(z);
    // digest appends the four-byte counter 1 after Z. One SHA-256 block gives 32 bytes, which
    // covers the 24 compared.
    final byte[] expected = sha256.digest(new byte[] {0, 0, 0, 1});
    for (int i = 0; i < 24; i++) {
      // Masking with 0xFE drops the low bit that DES parity adjustment may change. For example,
      // 0x37 and 0x36 both become 0x36.
      assertEquals(expected[i] & 0xFE, key[i] & 0xFE);
    }

    // a shared info whose key info has parameters encodes the same each time
    final X963ASN1SharedInfo info = new X963ASN1SharedInfo(new AlgorithmID(
        new ObjectID("1.2.840.113549.1.9.16.3.7"), new INTEGER(58)), new byte[] {1}, null,
        new byte[] {0, 0, 0, (byte) 192}, null);
    // Two specs built separately from the same info must yield identical shared-information bytes.
    assertArrayEquals(new X963KDFParameterSpec(AlgorithmID.sha256, 24, info).getSharedInformation(),
        new X963KDFParameterSpec(AlgorithmID.sha256, 24, info).getSharedInformation());
  }

  @Test
  void jdkParameterSpecOfTheKeysCurve() throws Exception {
    final KeyPair own = keyPair(KeyPairGenerator.getInstance("EC", ECCelerate.getInstance()),
        "secp256r1");
    final KeyPairGenerator jdkKpg = KeyPairGenerator.getInstance("EC", "SunEC");
    final KeyPair jdk = keyPair(jdkKpg, "secp256r1");
    // The same generator, set to secp384r1 after jdk was drawn, gives a pair on a curve that
    // differs from own's P-256 key.
    final KeyPair other = keyPair(jdkKpg, "secp384r1");
    final KeyAgreement ka = KeyAgreement.getInstance("ECDH", ECCelerate.getInstance());
    // Parameters of a different curve than the private key's must make init fail.
    assertThrows(InvalidAlgorithmParameterException.class, () -> ka.init(own.getPrivate(),
        ((java.security.interfaces.ECKey) other.getPublic()).getParams()));
    // The JDK's spec for P-256 is accepted for the provider's P-256 key, and the secret that
    // follows must equal SunEC's.
    ka.init(own.getPrivate(), ((java.security.interfaces.ECKey) jdk.getPublic()).getParams());
    ka.doPhase(jdk.getPublic(), true);
    assertArrayEquals(agree(KeyAgreement.getInstance("ECDH", "SunEC"), jdk, own.getPublic(),
        KeyFactory.getInstance("EC", "SunEC")), ka.generateSecret());
  }
}
