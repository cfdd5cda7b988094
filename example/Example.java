/*
 * Runs the library's main jobs once each through the provider instance ec. It registers the IAIK
 * and ECCelerate providers and makes two P-256 key pairs. The pairs then go through ECDSA signing
 * and verification, ECDH from both sides, and an ECIES round trip. Next it checks bilinearity on a
 * type-3 ate pairing over a 256-bit Barreto-Naehrig curve and prints a raw ECDSA signature. Last,
 * it initialises the licence layer on an empty temporary folder. Each step prints one line.
 */
import app.error.CryptoUtil;
import app.error.LicenseBase;
import iaik.security.ec.math.curve.AtePairingOverBarretoNaehrigCurveFactory;
import iaik.security.ec.math.curve.ECPoint;
import iaik.security.ec.math.curve.Pairing;
import iaik.security.ec.math.curve.PairingTypes;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.provider.IAIK;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;

/**
 * A caller's part: registers the providers and uses the library's main jobs once each.
 */
public class Example {

  public static void main(final String[] args) throws Exception {
    IAIK.addAsProvider();
    ECCelerate.addAsProvider();
    final ECCelerate ec = ECCelerate.getInstance();
    final byte[] message = "Hello, elliptic curves".getBytes("UTF-8");

    // Both pairs come from the one generator on P-256, because ECDH and ECIES below need Alice's
    // and Bob's keys on the same curve.
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ec);
    kpg.initialize(new ECGenParameterSpec("P-256"));
    final KeyPair alice = kpg.generateKeyPair();
    final KeyPair bob = kpg.generateKeyPair();
    System.out.println("P-256 key pair: " + alice.getPublic().getAlgorithm() + ", "
        + alice.getPublic().getEncoded().length + "-byte X.509 public key");

    final Signature signer = Signature.getInstance("SHA256withECDSA", ec);
    signer.initSign(alice.getPrivate());
    signer.update(message);
    final byte[] signature = signer.sign();
    // initVerify resets the Signature object, so the message has to be fed again before verify.
    signer.initVerify(alice.getPublic());
    signer.update(message);
    System.out.println("SHA256withECDSA signature verifies: " + signer.verify(signature));

    final KeyAgreement ka = KeyAgreement.getInstance("ECDH", ec);
    ka.init(alice.getPrivate());
    ka.doPhase(bob.getPublic(), true);
    final byte[] secretA = ka.generateSecret();
    // secretA was copied out before this re-initialisation, so Bob's side gives a separate result
    // to compare with it.
    ka.init(bob.getPrivate());
    ka.doPhase(alice.getPublic(), true);
    System.out.println("ECDH secrets agree: " + Arrays.equals(secretA, ka.generateSecret()));

    final Cipher ecies = Cipher.getInstance("ECIES", ec);
    ecies.init(Cipher.ENCRYPT_MODE, bob.getPublic());
    final byte[] ciphertext = ecies.doFinal(message);
    // The parameters from the encrypting init are handed to the decrypting init so that decryption
    // runs with the same settings.
    ecies.init(Cipher.DECRYPT_MODE, bob.getPrivate(), ecies.getParameters());
    System.out.println("ECIES round trip: " + new String(ecies.doFinal(ciphertext), "UTF-8"));

    final Pairing pairing =
        AtePairingOverBarretoNaehrigCurveFactory.getPairing(PairingTypes.TYPE_3, 256);
    final BigInteger n = pairing.getGroup1().getOrder();
    final SecureRandom random = new SecureRandom();
    // n has n.bitLength() bits, so a number with one bit fewer stays below n. This makes a and b
    // scalars below the group order.
    final BigInteger a = new BigInteger(n.bitLength() - 1, random);
    final BigInteger b = new BigInteger(n.bitLength() - 1, random);
    final ECPoint p = pairing.getGroup1().getGenerator();
    final ECPoint q = pairing.getGroup2().getGenerator();
    final ExtensionFieldElement e = pairing.pair(p.clone(), q.clone());
    final ExtensionFieldElement eab =
        pairing.pair(p.clone().multiplyPoint(a), q.clone().multiplyPoint(b));
    // Bilinearity means e(aP, bQ) = e(P, Q)^(ab). The exponent is reduced mod n because the
    // pairing values lie in a group of order n.
    System.out.println("Pairing is bilinear: " + e.exponentiate(a.multiply(b).mod(n)).equals(eab));

    final byte[] raw = CryptoUtil.ecdsaSignRaw(alice.getPrivate(), "SHA-256", message);
    System.out.println("Raw ECDSA signature (r||s): " + HexFormat.of().formatHex(raw));

    // The new folder is empty and holds no sec_security.lic, so initialize installs the plain
    // validator, whose class name is printed.
    final File licenseFiles = Files.createTempDirectory("licence-files").toFile();
    LicenseBase.initialize(licenseFiles, licenseFiles);
    System.out.println("Validator without a licence: "
        + LicenseBase.getValidator().getClass().getSimpleName());
    licenseFiles.delete();
  }
}
