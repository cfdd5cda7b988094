package iaik.security.ec.ecdh;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.X963KDFParameterSpec;
import iaik.security.ec.provider.ECCelerate;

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
 * and a key derived from the secret by the X9.63 KDF.
 */
class ECDHKeyAgreementTest {

  private static byte[] agree(final KeyAgreement ka, final KeyPair own, final PublicKey peer,
      final KeyFactory kf) throws Exception {
    ka.init(own.getPrivate());
    ka.doPhase(kf.generatePublic(new X509EncodedKeySpec(peer.getEncoded())), true);
    return ka.generateSecret();
  }

  private static KeyPair keyPair(final KeyPairGenerator kpg, final String curve) throws Exception {
    kpg.initialize(new ECGenParameterSpec(curve));
    return kpg.generateKeyPair();
  }

  @Test
  void sameSecretAsJdk() throws Exception {
    final KeyPair own = keyPair(KeyPairGenerator.getInstance("EC", ECCelerate.getInstance()),
        "secp256r1");
    final KeyPair jdk = keyPair(KeyPairGenerator.getInstance("EC", "SunEC"), "secp256r1");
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
    ka.init(own.getPrivate(), new ECDHParameterSpec(((ECPrivateKey) own.getPrivate()).getParams(),
        new X963KDFParameterSpec(AlgorithmID.sha256, 192)));
    ka.doPhase(jdk.getPublic(), true);
    final byte[] key = ka.generateSecret("DESede").getEncoded();

    // ANSI X9.63: SHA-256(Z || 00000001), 24 bytes, compared without the DES parity bits
    final MessageDigest sha256 = MessageDigest.getInstance("SHA-256", "SUN");
    sha256.update(z);
    final byte[] expected = sha256.digest(new byte[] {0, 0, 0, 1});
    for (int i = 0; i < 24; i++) {
      assertEquals(expected[i] & 0xFE, key[i] & 0xFE);
    }
  }
}
