/*
 * Exercises the ECCelerate provider through the standard JCA entry points. Each service table row
 * holds the service type at index 0, the algorithm name at 1, the implementing class at 2 and
 * aliases from 3 on. The tests walk these rows to resolve every name, and they sign with every
 * numeric OID and verify with SunEC or BouncyCastle. The remaining tests change global state (the
 * provider list, the addon switch and point compression) and undo it in finally blocks, which any
 * change must keep.
 */
package iaik.security.ec.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

/**
 * The provider's tables (every name and alias reaches its class through the JCA lookup, signatures
 * requested by OID verify under that OID with the JDK or BouncyCastle), its installation, the addon
 * switch and the point compression switch.
 */
class ECCelerateTest {

  @Test
  void everyTableNameCreatesItsService() throws Exception {
    final Provider p = ECCelerate.getInstance();
    for (final String[][] table : new String[][][] {ECCelerate.ecdsaServices,
        ECCelerate.sha3Services, ECCelerate.ecmqvServices}) {
      for (final String[] row : table) {
        // the name at index 1, then the aliases from index 3 on
        for (int i = 1; i < row.length; i = (i == 1) ? 3 : i + 1) {
          final Provider.Service service = p.getService(row[0], row[i]);
          assertEquals(row[2], service.getClassName(), row[i]);
          // Provider.Service.newInstance fails if the named class cannot be loaded or constructed.
          assertNotNull(service.newInstance(null));
        }
      }
    }
  }

  @Test
  void signatureOidsVerifiedByReferenceProviders() throws Exception {
    // P-521: no digest is truncated, so plain signatures agree with BouncyCastle's BSI ones
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    kpg.initialize(new ECGenParameterSpec("secp521r1"));
    final KeyPair kp = kpg.generateKeyPair();
    final byte[] data = "data".getBytes(StandardCharsets.US_ASCII);
    for (final String[][] table : new String[][][] {ECCelerate.ecdsaServices,
        ECCelerate.sha3Services}) {
      for (final String[] row : table) {
        for (final String oid : Arrays.copyOfRange(row, 3, row.length)) {
          // Only Signature rows, and only aliases made of digits and dots (the OIDs), are signed
          // and verified.
          if (row[0].equals("Signature") && oid.matches("[0-9.]+")) {
            final Signature own = Signature.getInstance(oid, ECCelerate.getInstance());
            own.initSign(kp.getPrivate());
            own.update(data);
            byte[] signature = own.sign();
            // the BSI plain OIDs are BouncyCastle's, with r and s of 66 bytes each
            final boolean plain = oid.startsWith("0.4.0.127.");
            // Security.getProvider gives null when SunEC is not installed, and
            // Signature.getInstance then throws.
            final Provider ref = plain ? new BouncyCastleProvider() : Security.getProvider("SunEC");
            if (plain) {
              // The signature is split at its middle and each half is left-padded with zeros to 66
              // bytes; for example, 130 bytes give halves of 65 placed at offsets 1 and 67.
              final int half = signature.length / 2;
              final byte[] padded = new byte[132];
              System.arraycopy(signature, 0, padded, 66 - half, half);
              System.arraycopy(signature, half, padded, 132 - half, half);
              signature = padded;
            }
            final Signature verifier = Signature.getInstance(oid, ref);
            // The key reaches the reference provider through its X.509 encoding, so the reference
            // builds its own key object.
            verifier.initVerify(KeyFactory.getInstance("EC", ref)
                .generatePublic(new X509EncodedKeySpec(kp.getPublic().getEncoded())));
            verifier.update(data);
            assertTrue(verifier.verify(signature), oid);
          }
        }
      }
    }
  }

  @Test
  void installedAtTheGivenPosition() {
    final String name = ECCelerate.getInstance().getName();
    // before is -1 when the provider is not installed; removing it first makes the insertions
    // below start from a list without it.
    final int before = Arrays.asList(Security.getProviders()).indexOf(Security.getProvider(name));
    Security.removeProvider(name);
    try {
      // Position 2 is expected at array index 1, as java.security positions count from 1.
      ECCelerate.insertProviderAt(2);
      assertSame(ECCelerate.getInstance(), Security.getProviders()[1]);
      Security.removeProvider(name);
      ECCelerate.addAsProvider();
      assertSame(ECCelerate.getInstance(), Security.getProviders()[0]);
    } finally {
      Security.removeProvider(name);
      if (before >= 0) {
        // The provider is put back at its former 1-based position, before + 1.
        Security.insertProviderAt(ECCelerate.getInstance(), before + 1);
      }
    }
  }

  @Test
  void addonDecidesEcmqvRegistration() {
    // Once a provider is made with false, isAddonAvailable reports false, so construction changes
    // state that other tests and getInstance see.
    try {
      assertNull(new ECCelerate(false).getService("KeyAgreement", "ECMQV"));
      assertFalse(ECCelerate.isAddonAvailable());
      ECCelerate.setAddonEnabled(true);
      assertTrue(ECCelerate.isAddonAvailable());
      assertNotNull(new ECCelerate(true).getService("KeyAgreement", "ECMQV"));
    } finally {
      // the provider as made by default, the addon found on the class path
      new ECCelerate();
    }
    // These checks run after the finally block and rely on new ECCelerate() having restored both
    // the flag and the ECMQV service.
    assertTrue(ECCelerate.isAddonAvailable());
    assertNotNull(ECCelerate.getInstance().getService("KeyAgreement", "ECMQV"));
  }

  @Test
  void pointCompressionCompressesEncodedKeys() throws Exception {
    // This switch is global, so finally turns it off again for the other tests.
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
    // A compressed P-256 point is one prefix byte, 2 or 3 by the parity of y, followed by the
    // 32-byte x.
    assertEquals(33, point.length);
    assertTrue(point[0] == 2 || point[0] == 3);
    // BouncyCastle must decompress the point back to the same W.
    final ECPublicKey decoded = (ECPublicKey) KeyFactory.getInstance("EC",
        new BouncyCastleProvider()).generatePublic(new X509EncodedKeySpec(pub.getEncoded()));
    assertEquals(((ECPublicKey) pub).getW(), decoded.getW());
  }
}
