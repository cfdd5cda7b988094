package iaik.security.ec.ecmqv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import iaik.security.ec.provider.ECCelerate;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.junit.jupiter.api.Test;

/**
 * ECMQV through the provider between two parties, each with a static key pair and an ephemeral
 * key pair made by the engine.
 */
class ECMQVKeyAgreementTest {

  @Test
  void twoPartiesAgree() throws Exception {
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    kpg.initialize(new ECGenParameterSpec("secp256r1"));
    final KeyPair a = kpg.generateKeyPair();
    final KeyPair b = kpg.generateKeyPair();
    final KeyAgreement kaA = KeyAgreement.getInstance("ECMQV", ECCelerate.getInstance());
    final KeyAgreement kaB = KeyAgreement.getInstance("ECMQV", ECCelerate.getInstance());
    kaA.init(a.getPrivate());
    kaB.init(b.getPrivate());
    final Key ephemeralA = kaA.doPhase(null, false);
    final Key ephemeralB = kaB.doPhase(null, false);
    kaA.doPhase(ephemeralB, false);
    kaA.doPhase(b.getPublic(), true);
    kaB.doPhase(ephemeralA, false);
    kaB.doPhase(a.getPublic(), true);
    final byte[] secretA = kaA.generateSecret();
    assertArrayEquals(secretA, kaB.generateSecret());
    assertFalse(Arrays.equals(new byte[secretA.length], secretA));
  }
}
