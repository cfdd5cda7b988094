/*
 * Checks the provider's ECMQV key agreement against BouncyCastle's lightweight
 * ECMQVBasicAgreement, and checks that a JDK parameter spec passed to init must describe the key's
 * own curve. In the agreement test each key crosses to the other library only as its X.509
 * encoding, which the receiving side's KeyFactory parses. The provider's engine takes its phases
 * in a fixed order after init: a null key that yields its own ephemeral public key, then the
 * peer's ephemeral key, then the peer's static key as last phase.
 */
package iaik.security.ec.ecmqv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

import org.bouncycastle.crypto.agreement.ECMQVBasicAgreement;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.MQVPrivateParameters;
import org.bouncycastle.crypto.params.MQVPublicParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * ECMQV between two parties: one through the provider (static key pair, ephemeral key pair made
 * by the engine), the other computed by BouncyCastle's ECMQV, the keys exchanged in their X.509
 * encodings; and the JDK's parameter spec given at init, refused when it is not the key's.
 */
class ECMQVKeyAgreementTest {

  @ParameterizedTest
  @ValueSource(strings = {"secp256r1", "sect163r2"})
  void sameSecretAsBouncyCastle(final String curve) throws Exception {
    final BouncyCastleProvider bc = new BouncyCastleProvider();
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    kpg.initialize(new ECGenParameterSpec(curve));
    final KeyPairGenerator bcKpg = KeyPairGenerator.getInstance("EC", bc);
    bcKpg.initialize(new ECGenParameterSpec(curve));
    // Party a's static pair comes from the provider under test, while b's static and ephemeral
    // pairs come from BouncyCastle, so each side works with keys the other library made.
    final KeyPair a = kpg.generateKeyPair();
    final KeyPair b = bcKpg.generateKeyPair();
    final KeyPair bEphemeral = bcKpg.generateKeyPair();
    final KeyFactory kf = KeyFactory.getInstance("EC", ECCelerate.getInstance());
    final KeyFactory bcKf = KeyFactory.getInstance("EC", bc);

    final KeyAgreement ka = KeyAgreement.getInstance("ECMQV", ECCelerate.getInstance());
    ka.init(a.getPrivate());
    // A null key with lastPhase false makes the engine create its ephemeral pair and return the
    // public half; this must be the first phase, before any peer key.
    final Key aEphemeral = ka.doPhase(null, false);
    // The peer's ephemeral key goes second and its static key last, with lastPhase true; both are
    // re-read by the provider's own KeyFactory from their X.509 bytes, so the engine gets key
    // objects of its own provider.
    ka.doPhase(kf.generatePublic(new X509EncodedKeySpec(bEphemeral.getPublic().getEncoded())),
        false);
    ka.doPhase(kf.generatePublic(new X509EncodedKeySpec(b.getPublic().getEncoded())), true);

    final ECMQVBasicAgreement mqv = new ECMQVBasicAgreement();
    // b's side: its static private key, its ephemeral private key and the matching ephemeral
    // public key, in the order MQVPrivateParameters takes them.
    mqv.init(new MQVPrivateParameters(priv(b.getPrivate()), priv(bEphemeral.getPrivate()),
        pub(bEphemeral.getPublic())));
    // a's static and ephemeral public keys, re-read from their encodings by BouncyCastle's
    // factory, static first as MQVPublicParameters expects.
    final BigInteger z = mqv.calculateAgreement(new MQVPublicParameters(
        pub(bcKf.generatePublic(new X509EncodedKeySpec(a.getPublic().getEncoded()))),
        pub(bcKf.generatePublic(new X509EncodedKeySpec(aEphemeral.getEncoded())))));
    // The secret bytes are read as an unsigned big-endian number, so leading zero bytes or a set
    // top bit do not change the compared value.
    assertEquals(z, new BigInteger(1, ka.generateSecret()));
  }

  @Test
  void jdkParameterSpecMustMatchTheKey() throws Exception {
    // SunEC makes plain JDK keys, so getParams yields a JDK ECParameterSpec and not one of the
    // provider's own classes.
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", "SunEC");
    kpg.initialize(new ECGenParameterSpec("secp256r1"));
    final KeyPair a = kpg.generateKeyPair();
    // The same generator is switched to secp384r1 only to obtain that curve's parameters; a keeps
    // its secp256r1 pair.
    kpg.initialize(new ECGenParameterSpec("secp384r1"));
    final ECParameterSpec other = ((ECPublicKey) kpg.generateKeyPair().getPublic()).getParams();
    final KeyAgreement ka = KeyAgreement.getInstance("ECMQV", ECCelerate.getInstance());
    // A spec for another curve than the private key's must be refused at init.
    assertThrows(InvalidAlgorithmParameterException.class, () -> ka.init(a.getPrivate(), other));
    // With the key's own parameters init must complete without throwing; there is no other
    // assertion.
    ka.init(a.getPrivate(), ((ECPublicKey) a.getPublic()).getParams());
  }

  /**
   * Converts a JCA EC private key into the BouncyCastle parameter type that MQVPrivateParameters
   * takes.
   */
  private static ECPrivateKeyParameters priv(final PrivateKey key) throws Exception {
    return (ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter(key);
  }

  /**
   * Converts a JCA EC public key into the BouncyCastle parameter type used by MQVPrivateParameters
   * and MQVPublicParameters.
   */
  private static ECPublicKeyParameters pub(final PublicKey key) throws Exception {
    return (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(key);
  }
}
