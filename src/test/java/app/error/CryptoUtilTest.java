/*
 * Tests the CryptoUtil helpers against the JDK's own providers, which serve as the reference. Key
 * pairs are generated once per class. Key type numbers select the behaviour: 2 gives DES, 3
 * DESede, 5 AES or HMAC, 20 RSA, 40 EC, and 0 a raw word-reversed RSA key. Raw RSA material is
 * assembled with the reverseWords and unsigned helpers.
 */
package app.error;

import iaik.security.ec.provider.ECCelerate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V1TBSCertificateGenerator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CryptoUtilTest {

  /**
   * Encoded with the platform charset; the content only needs to be fixed bytes.
   */
  private static final byte[] DATA = "data to sign".getBytes();
  private static final byte[] KEY16 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
  /**
   * Shared by all tests and set once in the BeforeAll method.
   */
  private static KeyPair rsa;
  private static KeyPair ec;

  @BeforeAll
  static void generateKeys() throws GeneralSecurityException {
    // as CryptoUtil's class initialisation does, in case an earlier test class removed it
    ECCelerate.addAsProvider();
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
    generator.initialize(1024);
    // 1024 bits gives a 128-byte modulus; the raw-key and packed-signature tests depend on that
    // size.
    rsa = generator.generateKeyPair();
    generator = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    generator.initialize(new ECGenParameterSpec("secp256r1"));
    // The EC key comes from the EC provider on the P-256 curve, so the ECDSA test expects 64-byte
    // signatures.
    ec = generator.generateKeyPair();
  }

  /** CryptoUtil puts the EC provider first; other test classes expect the JDK's order. */
  @AfterAll
  static void removeEcProvider() {
    Security.removeProvider(ECCelerate.getInstance().getName());
  }

  /** The order of the 4-byte words reversed. */
  private static byte[] reverseWords(byte[] data) {
    byte[] reversed = new byte[data.length];
    for(int i = 0; i < data.length; i += 4) {
      // Moves whole 4-byte groups and keeps the byte order inside each: bytes A B C D E F G H
      // become E F G H A B C D. The length must be a multiple of 4.
      System.arraycopy(data, i, reversed, data.length - 4 - i, 4);
    }
    return reversed;
  }

  /** The magnitude as exactly length bytes. */
  private static byte[] unsigned(BigInteger value, int length) {
    byte[] bytes = value.toByteArray();
    byte[] result = new byte[length];
    int n = Math.min(bytes.length, length);
    // Keeps the last length bytes of the two's-complement form, left-padded with zeros. For
    // example, a 129-byte array with a leading sign byte becomes 128 bytes.
    System.arraycopy(bytes, bytes.length - n, result, length - n, n);
    return result;
  }

  private static byte[] encryptCbc(String algorithm, byte[] key, byte[] data) throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding", "SunJCE");
    // Zero IV of one block: 8 bytes for DESede, 16 for AES. The decryptCbc test relies on the same
    // zero IV.
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm), new IvParameterSpec(new byte[cipher.getBlockSize()]));
    return cipher.doFinal(data);
  }

  @Test
  void buildKeyOfSymmetricTypes() {
    byte[] key24 = Arrays.copyOf(KEY16, 24);
    assertEquals("DES", CryptoUtil.buildKey(Arrays.copyOf(KEY16, 8), 2).getAlgorithm());
    Key desede = CryptoUtil.buildKey(key24, 3);
    assertEquals("DESede", desede.getAlgorithm());
    // The 24 bytes are kept as given, not expanded or rearranged.
    assertArrayEquals(key24, desede.getEncoded());
    assertEquals("AES", CryptoUtil.buildKey(KEY16, 5).getAlgorithm());
  }

  @Test
  void buildKeyOfRsaPkcs8() {
    // Type 20 parses PKCS#8 RSA bytes, so the private exponent must survive the round trip.
    RSAPrivateKey key = (RSAPrivateKey)CryptoUtil.buildKey(rsa.getPrivate().getEncoded(), 20);
    assertEquals(((RSAPrivateKey)rsa.getPrivate()).getPrivateExponent(), key.getPrivateExponent());
  }

  @Test
  void buildKeyOfEcPkcs8() {
    java.security.interfaces.ECPrivateKey key = (java.security.interfaces.ECPrivateKey)CryptoUtil.buildKey(ec.getPrivate().getEncoded(), 40);
    assertEquals(((java.security.interfaces.ECPrivateKey)ec.getPrivate()).getS(), key.getS());
  }

  @Test
  void buildKeyOfWordReversedRawRsa() {
    RSAPrivateKey expected = (RSAPrivateKey)rsa.getPrivate();
    byte[] raw = new byte[256];
    // Raw layout is 256 bytes: the 128-byte modulus, then the 128-byte private exponent, each in
    // reversed word order.
    System.arraycopy(reverseWords(unsigned(expected.getModulus(), 128)), 0, raw, 0, 128);
    System.arraycopy(reverseWords(unsigned(expected.getPrivateExponent(), 128)), 0, raw, 128, 128);
    RSAPrivateKey key = (RSAPrivateKey)CryptoUtil.buildKey(raw, 0);
    assertEquals(expected.getModulus(), key.getModulus());
    assertEquals(expected.getPrivateExponent(), key.getPrivateExponent());
  }

  @Test
  void buildKeyRefusesLength() {
    // Seven bytes fit no length accepted for type 2.
    CodedException e = assertThrows(CryptoArgumentException.class, () -> CryptoUtil.buildKey(new byte[7], 2));
    assertEquals(ErrorCode.KEY_LENGTH_FOR_KEY_TYPE_IS_NOT_SUPPORTED, e.getErrorCode());
  }

  @Test
  void unwrapKeyDecryptsRecordWithSessionKey() throws GeneralSecurityException {
    // a DESede session key (IV of 8 bytes) wrapping an AES key
    byte[] sessionKey = Arrays.copyOf(KEY16, 24);
    String encrypted = HexXmlUtils.toHexString(encryptCbc("DESede", sessionKey, KEY16));
    // The session key decrypts the record's hex ciphertext with a zero IV, and type 5 turns the 16
    // plain bytes into an AES key.
    Key key = CryptoUtil.unwrapKey(new KeyRecord("1", encrypted, 5, "SHA-256", false), new SecretKeySpec(sessionKey, "DESede"));
    assertEquals("AES", key.getAlgorithm());
    assertArrayEquals(KEY16, key.getEncoded());
  }

  @Test
  void unwrapKeyDecryptsRecordWithRsaKey() throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
    cipher.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
    String encrypted = HexXmlUtils.toHexString(cipher.doFinal(KEY16));
    // Here the wrapping key is the RSA private key, and the record holds a PKCS#1 v1.5 ciphertext.
    Key key = CryptoUtil.unwrapKey(new KeyRecord("1", encrypted, 5, "SHA-256", false), rsa.getPrivate());
    assertArrayEquals(KEY16, key.getEncoded());
  }

  @Test
  void computeSignatureAsHmac() throws GeneralSecurityException {
    Mac mac = Mac.getInstance("HmacSHA256", "SunJCE");
    mac.init(new SecretKeySpec(KEY16, "HmacSHA256"));
    // Type 5 gives HMAC with the named digest; the key's algorithm label plays no part, only its
    // bytes.
    assertArrayEquals(mac.doFinal(DATA), CryptoUtil.computeSignature(5, new SecretKeySpec(KEY16, "AES"), DATA, "SHA256"));
  }

  @Test
  void computeSignatureAsRsa() throws GeneralSecurityException {
    Signature verifier = Signature.getInstance("SHA256withRSA", "SunRsaSign");
    verifier.initVerify(rsa.getPublic());
    verifier.update(DATA);
    // Type 20 yields a standard PKCS#1 v1.5 SHA256withRSA signature, which the JDK verifier
    // accepts.
    assertTrue(verifier.verify(CryptoUtil.computeSignature(20, rsa.getPrivate(), DATA, "SHA256")));
  }

  @Test
  void signBlockSymmetricHashesKeyDataKey() throws GeneralSecurityException {
    MessageDigest md = MessageDigest.getInstance("SHA-256", "SUN");
    md.update(KEY16);
    md.update(DATA);
    // digest(KEY16) adds the key once more before finishing, so the expected value is SHA-256(key
    // || data || key).
    byte[] expected = md.digest(KEY16);
    KeyRecord record = new KeyRecord("1", HexXmlUtils.toHexString(KEY16), 5, "SHA-256", true);
    assertArrayEquals(expected, CryptoUtil.signBlock(record, new SecretKeySpec(KEY16, "AES"), DATA, false));
  }

  @Test
  void signBlockRsaPacksRawSignature() throws GeneralSecurityException {
    RSAPrivateKey key = (RSAPrivateKey)rsa.getPrivate();
    // hash zero-padded to the modulus length, byte-reversed: the hash reversed as a number
    byte[] hash = MessageDigest.getInstance("SHA-256", "SUN").digest(DATA);
    byte[] reversedHash = new byte[hash.length];
    for(int i = 0; i < hash.length; ++i) {
      reversedHash[i] = hash[hash.length - 1 - i];
    }
    // The raw RSA operation on the reversed hash, written as exactly 128 bytes.
    byte[] signature = unsigned(new BigInteger(1, reversedHash).modPow(key.getPrivateExponent(), key.getModulus()), 128);
    // length field 128 then the word-reversed signature, all word-reversed again
    byte[] expected = Arrays.copyOf(signature, 132);
    // The signature takes bytes 0 to 127, followed by 00 00 00 80 (128 as a byte); the array is
    // 132 bytes in all.
    expected[131] = (byte)128;
    // The hex key text is not used by this RSA signing path; only type 20 and the passed key
    // matter.
    KeyRecord record = new KeyRecord("1", "00", 20, "SHA-256", true);
    assertArrayEquals(expected, CryptoUtil.signBlock(record, key, DATA, true));
  }

  @Test
  void rsaDecryptHexDecrypts() throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
    cipher.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
    String hex = HexXmlUtils.toHexString(cipher.doFinal(KEY16));
    // The hex string is decoded before the PKCS#1 v1.5 decryption.
    assertArrayEquals(KEY16, CryptoUtil.rsaDecryptHex(hex, rsa.getPrivate()));
  }

  @Test
  void ecdsaSignRawGivesRAndS() throws GeneralSecurityException {
    byte[] signature = CryptoUtil.ecdsaSignRaw(CryptoUtil.buildKey(ec.getPrivate().getEncoded(), 40), "SHA-256", DATA);
    // 64 bytes is the 32-byte r followed by the 32-byte s of a P-256 signature.
    assertEquals(64, signature.length);
    Signature verifier = Signature.getInstance("SHA256withECDSAinP1363Format", "SunEC");
    // Re-encoding the public key through X.509 gives a key object that the SunEC verifier accepts.
    verifier.initVerify(KeyFactory.getInstance("EC", "SunEC").generatePublic(new X509EncodedKeySpec(ec.getPublic().getEncoded())));
    verifier.update(DATA);
    assertTrue(verifier.verify(signature));
  }

  @Test
  void rsaPssSignVerifiesWithJdk() throws GeneralSecurityException {
    for (String digest : new String[] {"SHA-256", "SHA3-256"}) {
      Signature verifier = Signature.getInstance("RSASSA-PSS", "SunRsaSign");
      // The expected parameters are MGF1 with the same digest, a 32-byte salt and trailer field 1.
      verifier.setParameter(new PSSParameterSpec(digest, "MGF1", new MGF1ParameterSpec(digest), 32, 1));
      verifier.initVerify(rsa.getPublic());
      verifier.update(DATA);
      // The digest name is the failure message, so a failing run shows which digest broke.
      assertTrue(verifier.verify(CryptoUtil.rsaPssSign(rsa.getPrivate(), digest, DATA)), digest);
    }
  }

  @Test
  void digest2HashesAndRefusesNull() throws GeneralSecurityException {
    assertArrayEquals(MessageDigest.getInstance("SHA-256", "SUN").digest(DATA), CryptoUtil.digest2(DATA, "SHA-256"));
    assertEquals(ErrorCode.NOTHING_TO_HASH,
        assertThrows(CryptoArgumentException.class, () -> CryptoUtil.digest2(null, "SHA-256")).getErrorCode());
  }

  @Test
  void decryptCbcWithZeroIv() throws GeneralSecurityException {
    byte[] key24 = Arrays.copyOf(KEY16, 24);
    // Decryption must use the same zero IV as encryptCbc.
    assertArrayEquals(DATA, CryptoUtil.decryptCbc(encryptCbc("DESede", key24, DATA), new SecretKeySpec(key24, "DESede")));
  }

  @Test
  void parseCertificateOfDer() throws Exception {
    V1TBSCertificateGenerator tbsGenerator = new V1TBSCertificateGenerator();
    AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
    tbsGenerator.setSerialNumber(new ASN1Integer(7));
    tbsGenerator.setSignature(algorithm);
    tbsGenerator.setIssuer(new X500Name("CN=Test"));
    tbsGenerator.setSubject(new X500Name("CN=Test"));
    tbsGenerator.setStartDate(new Time(new Date()));
    // 86400000 ms is one day, so the certificate is valid from now until tomorrow.
    tbsGenerator.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
    tbsGenerator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(rsa.getPublic().getEncoded()));
    TBSCertificate tbs = tbsGenerator.generateTBSCertificate();
    Signature signer = Signature.getInstance("SHA256withRSA", "SunRsaSign");
    signer.initSign(rsa.getPrivate());
    signer.update(tbs.getEncoded());
    // A DER certificate is a sequence of the TBS part, the algorithm and the signature bits.
    byte[] der = new DERSequence(new ASN1Encodable[]{tbs, algorithm, new DERBitString(signer.sign())}).getEncoded();

    java.security.cert.X509Certificate certificate = CryptoUtil.parseCertificate(der);
    assertEquals(BigInteger.valueOf(7), certificate.getSerialNumber());
    // verify throws if the parsed certificate's signature does not check out, so no assertion is
    // needed.
    certificate.verify(rsa.getPublic());
  }
}
