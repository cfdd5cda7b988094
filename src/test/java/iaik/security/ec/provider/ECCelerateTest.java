package iaik.security.ec.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

/**
 * The provider's point compression switch: encoded public keys hold the compressed point, which
 * BouncyCastle decodes to the same point.
 */
class ECCelerateTest {

  @Test
  void pointCompressionCompressesEncodedKeys() throws Exception {
    ECCelerate.enablePointCompression(true);
    final PublicKey pub;
    try {
      final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
      kpg.initialize(new ECGenParameterSpec("secp256r1"));
      pub = kpg.generateKeyPair().getPublic();
    } finally {
      ECCelerate.enablePointCompression(false);
    }
    final byte[] point =
        SubjectPublicKeyInfo.getInstance(pub.getEncoded()).getPublicKeyData().getBytes();
    assertEquals(33, point.length);
    assertTrue(point[0] == 2 || point[0] == 3);
    final ECPublicKey decoded = (ECPublicKey) KeyFactory.getInstance("EC",
        new BouncyCastleProvider()).generatePublic(new X509EncodedKeySpec(pub.getEncoded()));
    assertEquals(((ECPublicKey) pub).getW(), decoded.getW());
  }
}
