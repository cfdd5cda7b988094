// Stand-in for the outside JCE library's provider class IAIK: supplies the algorithm names this
// code asks for, each handed on to the JDK's providers or to BouncyCastle, except SHA3-384 and
// SHA3-512 (this tree's iaik.security.md) and AlgorithmParameters ECIES (this tree's
// iaik.security.ec.ecies.ECIESParameters).
package iaik.security.provider;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.prng.DigestRandomGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import iaik.security.random.SHA1SP80090Random;
import iaik.security.random.SHA224SP80090Random;
import iaik.security.random.SHA256SP80090Random;
import iaik.security.random.SHA384SP80090Random;
import iaik.security.random.SHA512SP80090Random;

/**
 * The provider "IAIK", version 5.3.
 */
public final class IAIK extends Provider {

  private static final long serialVersionUID = 1L;

  /** BouncyCastle, used without being installed. */
  private static final Provider BC = new BouncyCastleProvider();

  private static IAIK instance;

  /** Creates a service object. */
  private interface Factory {
    Object create() throws GeneralSecurityException;
  }

  private IAIK() {
    // This stub offers only the services put below. The real IAIK provider supplies many more
    // algorithms, so a name that it knows may give NoSuchAlgorithmException here.
    super("IAIK", "5.3", "Stand-in for the outside JCE library's provider");

    digest("SHA-1", () -> MessageDigest.getInstance("SHA-1", "SUN"), "SHA", "SHA1");
    digest("SHA-224", () -> MessageDigest.getInstance("SHA-224", "SUN"), "SHA224");
    digest("SHA-256", () -> MessageDigest.getInstance("SHA-256", "SUN"), "SHA256");
    digest("SHA-384", () -> MessageDigest.getInstance("SHA-384", "SUN"), "SHA384");
    digest("SHA-512", () -> MessageDigest.getInstance("SHA-512", "SUN"), "SHA512");
    digest("SHA3-224", () -> MessageDigest.getInstance("SHA3-224", "SUN"));
    digest("SHA3-256", () -> MessageDigest.getInstance("SHA3-256", "SUN"));
    digest("RIPEMD160", () -> MessageDigest.getInstance("RIPEMD160", BC));
    digest("WHIRLPOOL", () -> MessageDigest.getInstance("WHIRLPOOL", BC));
    putService(new Service(this, "MessageDigest", "SHA3-384", "iaik.security.md.Sha3384Digest",
        null, null));
    putService(new Service(this, "MessageDigest", "SHA3-512", "iaik.security.md.Sha3512Digest",
        null, null));

    random("SHA1PRNG-SP80090", () -> new RandomSpi(new SHA1SP80090Random()));
    random("SHA224PRNG-SP80090", () -> new RandomSpi(new SHA224SP80090Random()));
    random("SHA256PRNG-SP80090", () -> new RandomSpi(new SHA256SP80090Random()));
    random("SHA384PRNG-SP80090", () -> new RandomSpi(new SHA384SP80090Random()));
    random("SHA512PRNG-SP80090", () -> new RandomSpi(new SHA512SP80090Random()));
    random("SHA1PRNG-FIPS186", () -> new RandomSpi(new DigestRandomGenerator(new SHA1Digest())));
    random("SHA256PRNG-FIPS186",
        () -> new RandomSpi(new DigestRandomGenerator(new SHA256Digest())));
    random("SHA384PRNG-FIPS186",
        () -> new RandomSpi(new DigestRandomGenerator(new SHA384Digest())));
    random("SHA512PRNG-FIPS186",
        () -> new RandomSpi(new DigestRandomGenerator(new SHA512Digest())));

    mac("HMAC/SHA1", "HmacSHA1", "HMAC/SHA-1");
    mac("HmacSHA224", "HmacSHA224");
    mac("HmacSHA256", "HmacSHA256");
    mac("HmacSHA384", "HmacSHA384");
    mac("HmacSHA512", "HmacSHA512");
    add("Mac", "CMAC/AES", () -> new KeyRewrappingMac(Mac.getInstance("AESCMAC", BC), "AES"));

    for (final String size : new String[] {"128", "192", "256"}) {
      cipher("AES" + size + "/CBC/PKCS5Padding", "AES/CBC/PKCS5Padding", "AES");
      cipher("AES" + size + "/CTR/NoPadding", "AES/CTR/NoPadding", "AES");
    }
    cipher("DESede/CBC/PKCS5Padding", "DESede/CBC/PKCS5Padding", "DESede");

    add("Signature", "RawRSASSA-PSS", RawRsaPssSignature::new);
    putService(new Service(this, "AlgorithmParameters", "ECIES",
        "iaik.security.ec.ecies.ECIESParameters", null, null));
  }

  /**
   * Returns the provider object.
   *
   * @return the provider
   */
  public static synchronized IAIK getInstance() {
    if (instance == null) {
      instance = new IAIK();
    }
    return instance;
  }

  /**
   * Installs this provider at the end of the provider list, if it is not installed yet.
   */
  public static void addAsProvider() {
    Security.addProvider(getInstance());
  }

  private void add(final String type, final String name, final Factory factory,
      final String... aliases) {
    putService(new Service(this, type, name, factory.getClass().getName(), Arrays.asList(aliases),
        null) {
      @Override
      public Object newInstance(final Object constructorParameter)
          throws NoSuchAlgorithmException {
        try {
          return factory.create();
        } catch (GeneralSecurityException e) {
          throw new NoSuchAlgorithmException(name + " not available: " + e, e);
        }
      }
    });
  }

  private void digest(final String name, final Factory factory, final String... aliases) {
    add("MessageDigest", name, factory, aliases);
  }

  private void random(final String name, final Factory factory) {
    add("SecureRandom", name, factory);
  }

  private void mac(final String name, final String jdkName, final String... aliases) {
    add("Mac", name, () -> new KeyRewrappingMac(Mac.getInstance(jdkName, "SunJCE"), jdkName),
        aliases);
  }

  private void cipher(final String name, final String jdkName, final String keyAlgorithm) {
    add("Cipher", name,
        () -> new KeyRewrappingCipher(Cipher.getInstance(jdkName, "SunJCE"), keyAlgorithm));
  }
}
