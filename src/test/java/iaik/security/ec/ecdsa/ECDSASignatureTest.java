/*
 * Signs with every ECDSA variant the provider registers and hands each signature to SunEC for
 * verification; plain r||s signatures are re-encoded as DER first. The sign helper verifies each
 * signature with the provider before returning it, so every JDK check runs on a signature the
 * provider already accepts. Further tests cover a tampered signature, an out-of-range one, and two
 * verifiers used side by side. Two global switches, side-channel protection and SP 800-57
 * enforcement, are each reset in a finally block.
 */
package iaik.security.ec.ecdsa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.SEQUENCE;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

/**
 * ECDSA signatures of each kind made through the provider and verified by the JDK's own SunEC
 * signatures (plain r||s signatures after re-encoding them as DER, every registered signature by
 * the JDK's NONEwithECDSA over the digest BouncyCastle computes).
 */
class ECDSASignatureTest {

  private static final byte[] MESSAGE = "The message to be signed".getBytes(StandardCharsets.UTF_8);

  private static KeyPair keyPair(final String curve) throws Exception {
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    kpg.initialize(new ECGenParameterSpec(curve));
    return kpg.generateKeyPair();
  }

  private static boolean jdkVerifies(final String alg, final PublicKey pub, final byte[] data,
      final byte[] der) throws Exception {
    final Signature jdk = Signature.getInstance(alg, "SunEC");
    // SunEC rebuilds the public key from its X.509 bytes, so it verifies with a key object of its
    // own.
    jdk.initVerify(KeyFactory.getInstance("EC", "SunEC")
        .generatePublic(new X509EncodedKeySpec(pub.getEncoded())));
    jdk.update(data);
    return jdk.verify(der);
  }

  private static byte[] sign(final String alg, final KeyPair kp, final byte[] data)
      throws Exception {
    final Signature sig = Signature.getInstance(alg, ECCelerate.getInstance());
    sig.initSign(kp.getPrivate());
    sig.update(data);
    final byte[] signature = sig.sign();
    // initVerify on the same object after sign checks that one Signature can switch from signing
    // to verifying.
    sig.initVerify(kp.getPublic());
    sig.update(data);
    assertTrue(sig.verify(signature));
    return signature;
  }

  /** Re-encodes r || s as DER SEQUENCE of two INTEGERs. */
  private static byte[] plainToDer(final byte[] plain) {
    // The two halves are equal in length; for P-256 the 64 bytes split into r from bytes 0 to 31
    // and s from bytes 32 to 63.
    final int half = plain.length / 2;
    final SEQUENCE seq = new SEQUENCE();
    // new BigInteger(1, …) reads the bytes as unsigned, so a half with its top bit set still gives
    // a positive INTEGER.
    seq.addComponent(new INTEGER(new BigInteger(1, Arrays.copyOfRange(plain, 0, half))));
    seq.addComponent(new INTEGER(new BigInteger(1, Arrays.copyOfRange(plain, half, plain.length))));
    return DerCoder.encode(seq);
  }

  @Test
  void truncatedDigestVerifiedByJdk() throws Exception {
    // a 512-bit digest truncated to the 256-bit order
    final KeyPair kp = keyPair("secp256r1");
    // The JDK verifies under the same algorithm name, so this passes only if both sides shorten
    // the digest the same way.
    assertTrue(jdkVerifies("SHA512withECDSA", kp.getPublic(), MESSAGE,
        sign("SHA512withECDSA", kp, MESSAGE)));
  }

  @Test
  void everyRegisteredSignatureVerifiedByJdk() throws Exception {
    // on P-521 no digest is truncated, so the JDK verifies each over the digest of its name
    final KeyPair kp = keyPair("secp521r1");
    // The first 20 bytes of MESSAGE; for NONE variants these bytes are signed as given and passed
    // to SunEC unchanged.
    final byte[] data = Arrays.copyOf(MESSAGE, 20);
    for (final Provider.Service service : ECCelerate.getInstance().getServices()) {
      final String alg = service.getAlgorithm();
      // Only services of type Signature are signed and checked; the provider's other services are
      // skipped.
      if (service.getType().equals("Signature")) {
        // The part before "with" names the digest, for example SHA256 in SHA256withECDSA; every
        // registered signature name must contain "with", since indexOf would return -1 and
        // substring would throw.
        final String digest = alg.substring(0, alg.indexOf("with"));
        final byte[] hash = digest.equals("NONE") ? data
            : MessageDigest.getInstance(digest, new BouncyCastleProvider()).digest(data);
        final byte[] signature = sign(alg, kp, data);
        // NONEwithECDSA treats its input as the hash itself, so one JDK verifier covers every
        // digest; the algorithm name is the failure message.
        assertTrue(jdkVerifies("NONEwithECDSA", kp.getPublic(), hash,
            alg.endsWith("Plain") ? plainToDer(signature) : signature), alg);
      }
    }
  }

  @Test
  void tamperedSignatureRejected() throws Exception {
    final KeyPair kp = keyPair("secp256r1");
    final byte[] signature = sign("SHA256withECDSA", kp, MESSAGE);
    // Flipping the lowest bit of the last byte changes the last byte of s.
    signature[signature.length - 1] ^= 1;
    final Signature sig = Signature.getInstance("SHA256withECDSA", ECCelerate.getInstance());
    sig.initVerify(kp.getPublic());
    sig.update(MESSAGE);
    // verify returns false for this signature rather than throwing.
    assertFalse(sig.verify(signature));
  }

  @Test
  void falseResultForOutOfRangeSignatureResetsVerifier() throws Exception {
    final KeyPair kp = keyPair("secp256r1");
    final byte[] zeroR = new byte[64];
    // With 32-byte halves, byte 63 is the last byte of s, so r is zero and s is one.
    zeroR[63] = 1;
    for (final String alg : new String[] { "SHA256withECDSA", "SHA256withECDSAPlain" }) {
      final byte[] signature = sign(alg, kp, MESSAGE);
      final Signature sig = Signature.getInstance(alg, ECCelerate.getInstance());
      sig.initVerify(kp.getPublic());
      sig.update(MESSAGE);
      // r = 0, s = 1: false, and as with SunEC the next good signature verifies
      assertFalse(sig.verify(alg.endsWith("Plain") ? zeroR : plainToDer(zeroR)), alg);
      // verify resets the object, so the message has to be fed again before the next check.
      sig.update(MESSAGE);
      assertTrue(sig.verify(signature), alg);
    }
  }

  @Test
  void interleavedVerificationsWithKeysOnOneCurve() throws Exception {
    final KeyPair a = keyPair("secp256r1");
    final KeyPair b = keyPair("secp256r1");
    final byte[] signature = sign("SHA256withECDSA", a, MESSAGE);
    final Signature verifyA = Signature.getInstance("SHA256withECDSA", ECCelerate.getInstance());
    final Signature verifyB = Signature.getInstance("SHA256withECDSA", ECCelerate.getInstance());
    verifyA.initVerify(a.getPublic());
    verifyB.initVerify(b.getPublic());
    verifyA.update(MESSAGE);
    assertTrue(verifyA.verify(signature));
    verifyB.update(MESSAGE);
    // The two verifiers share a curve but not a key, so rejection here shows that verifyB checks
    // with b's key and not with a's.
    assertFalse(verifyB.verify(signature));
  }

  @Test
  void sideChannelProtectedSignatureVerifies() throws Exception {
    ECCelerate.enableSideChannelProtection(true);
    try {
      // key generation and the signature's k * G both use the protected multiplication
      final KeyPair kp = keyPair("secp256r1");
      // SunEC's acceptance shows the protected path still produces standard ECDSA signatures.
      assertTrue(
          jdkVerifies("SHA256withECDSA", kp.getPublic(), MESSAGE,
              sign("SHA256withECDSA", kp, MESSAGE)));
    } finally {
      ECCelerate.enableSideChannelProtection(false);
    }
  }

  @Test
  void sp80057RefusesWeakCurveWhenEnforced() throws Exception {
    final KeyPair kp = keyPair("secp256r1");
    final Signature sig = Signature.getInstance("SHA512withECDSA", ECCelerate.getInstance());
    // The setting is global, so the finally block turns it off even when an assertion fails.
    ECCelerate.enforceSP80057Recommendations(true);
    try {
      // SHA-512 asks for 256 bits of security, P-256 gives 128
      assertThrows(IllegalArgumentException.class, () -> sig.initSign(kp.getPrivate()));
      final Signature ok = Signature.getInstance("SHA256withECDSA", ECCelerate.getInstance());
      // SHA-256 with P-256 is within the recommendation, so this initSign passes while enforcement
      // is on.
      ok.initSign(kp.getPrivate());
    } finally {
      ECCelerate.enforceSP80057Recommendations(false);
    }
    // With enforcement off, the same SHA-512 Signature initializes on P-256, so the earlier
    // refusal came only from the setting.
    sig.initSign(kp.getPrivate());
  }
}
