/*
 * Both tests build keys with one provider and pass them through the other provider's KeyFactory.
 * They compare what must survive the trip: the public point W, the private scalar S, byte-exact
 * encodings where both sides use the named-curve form, and key equality through equals. SunEC
 * stands on one side and ECCelerate on the other, in both directions.
 */
package iaik.security.ec.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import iaik.security.ec.provider.ECCelerate;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.junit.jupiter.api.Test;

/**
 * KeyFactory "EC" through the provider, on keys made by the JDK (X.509 and PKCS#8 encodings and
 * key specs, each read by the provider and handed back to the JDK) and on keys made by the
 * provider (their encodings read by the JDK and by the provider).
 */
class ECKeyFactoryTest {

  @Test
  void roundTripsOfJdkKeys() throws Exception {
    // SunEC's generator gives reference keys that the provider under test never created.
    final KeyPairGenerator jdkKpg = KeyPairGenerator.getInstance("EC", "SunEC");
    jdkKpg.initialize(new ECGenParameterSpec("secp256r1"));
    final KeyPair jdk = jdkKpg.generateKeyPair();
    final KeyFactory jdkKf = KeyFactory.getInstance("EC", "SunEC");
    final KeyFactory kf = KeyFactory.getInstance("EC", ECCelerate.getInstance());

    // X.509: the same named-curve encoding comes back
    final PublicKey pub = kf.generatePublic(new X509EncodedKeySpec(jdk.getPublic().getEncoded()));
    // Byte equality means the provider re-encodes the public key in the same form the JDK used.
    assertArrayEquals(jdk.getPublic().getEncoded(), pub.getEncoded());
    assertEquals(((ECPublicKey) jdk.getPublic()).getW(),
        ((ECPublicKey) jdkKf.generatePublic(new X509EncodedKeySpec(pub.getEncoded()))).getW());
    // ECPublicKey.parse on the same bytes gives a key equal to the one the KeyFactory produced.
    assertEquals(pub, iaik.security.ec.common.ECPublicKey.parse(jdk.getPublic().getEncoded()));

    // PKCS#8: the JDK reads the provider's encoding back to the same scalar
    final PrivateKey priv =
        kf.generatePrivate(new PKCS8EncodedKeySpec(jdk.getPrivate().getEncoded()));
    final java.math.BigInteger s = ((ECPrivateKey) jdk.getPrivate()).getS();
    // Private keys are compared by scalar, not by encoding, both when the provider reads the JDK's
    // bytes and when the JDK reads the provider's bytes.
    assertEquals(s, ((ECPrivateKey) priv).getS());
    assertEquals(s,
        ((ECPrivateKey) jdkKf.generatePrivate(new PKCS8EncodedKeySpec(priv.getEncoded()))).getS());

    // key specs of JDK keys give keys on the named curve, equal to those read from the encodings
    final ECPublicKeySpec pubSpec = kf.getKeySpec(jdk.getPublic(), ECPublicKeySpec.class);
    // A spec the provider takes from a JDK key rebuilds a key equal to pub, the key decoded from
    // X.509.
    assertEquals(pub, kf.generatePublic(pubSpec));
    // The same holds for a spec produced by SunEC's own factory.
    assertEquals(pub, kf.generatePublic(jdkKf.getKeySpec(jdk.getPublic(), ECPublicKeySpec.class)));
    final ECPrivateKeySpec privSpec = kf.getKeySpec(jdk.getPrivate(), ECPrivateKeySpec.class);
    assertEquals(s, privSpec.getS());
    final ECPrivateKey fromSpec = (ECPrivateKey) kf.generatePrivate(
        jdkKf.getKeySpec(jdk.getPrivate(), ECPrivateKeySpec.class));
    assertEquals(s, fromSpec.getS());
    // Equal parameters on both paths; without this check the scalars could match while the curves
    // differ.
    assertEquals(((ECPrivateKey) priv).getParams(), fromSpec.getParams());
  }

  @Test
  void encodingsOfProviderKeysReadByJdk() throws Exception {
    // A second curve, secp384r1, covers longer encodings than the P-256 test above.
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    kpg.initialize(new ECGenParameterSpec("secp384r1"));
    final KeyPair own = kpg.generateKeyPair();
    final KeyFactory jdkKf = KeyFactory.getInstance("EC", "SunEC");
    final KeyFactory kf = KeyFactory.getInstance("EC", ECCelerate.getInstance());
    // SunEC decodes the provider's X.509 and PKCS#8 bytes and arrives at the same point and
    // scalar.
    assertEquals(((ECPublicKey) own.getPublic()).getW(), ((ECPublicKey) jdkKf
        .generatePublic(new X509EncodedKeySpec(own.getPublic().getEncoded()))).getW());
    assertEquals(((ECPrivateKey) own.getPrivate()).getS(), ((ECPrivateKey) jdkKf
        .generatePrivate(new PKCS8EncodedKeySpec(own.getPrivate().getEncoded()))).getS());
    assertEquals(own.getPublic(),
        kf.generatePublic(new X509EncodedKeySpec(own.getPublic().getEncoded())));
    // Re-reading the provider's own PKCS#8 bytes reproduces them exactly, which is stricter than
    // the scalar-only check used for JDK keys.
    assertArrayEquals(own.getPrivate().getEncoded(), kf.generatePrivate(
        new PKCS8EncodedKeySpec(own.getPrivate().getEncoded())).getEncoded());
  }
}
