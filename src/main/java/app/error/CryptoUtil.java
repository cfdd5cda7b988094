/*
 * Builds JCA keys from integer key-type codes and raw or hex key bytes, then uses them to sign,
 * hash and decrypt. algorithmName is the shared gate: it checks key lengths and maps a type to
 * DES, DESede, AES, RSA or EC, and buildKey, unwrapKey and computeSignature all pass through it.
 * Signing comes in several forms: HMAC or JCA signatures, the digest-then-raw-RSA scheme behind
 * signBlock, ECDSA with fixed-width r and s, and RSA-PSS over a precomputed digest. The static
 * block registers the IAIK providers at class load, before any lookup that names them. Bad input
 * raises CryptoArgumentException and crypto failures raise AuthenticationException; no method
 * declares either, and the only shared state is the logger and two constant IVs.
 */
package app.error;

import iaik.asn1.ASN1;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs1.RSAPssParameterSpec;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.provider.IAIK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {   
  private final static Logger log = Logger.getLogger("psdz.log");
  /**
   * Zero-filled IVs for 8-byte and 16-byte block ciphers; decryptCbc picks one by the cipher's
   * block size.
   */
  private static final IvParameterSpec zeroIv16 = new IvParameterSpec(new byte[]{
      (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0,
      (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0});
  private static final IvParameterSpec zeroIv8 = new IvParameterSpec(new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0});

  static {
    // Runs once when the class loads, so the IAIK providers are present before ecdsaSignRaw asks
    // for "IAIK ECCelerate" by name and before any lookup of algorithm names the default JDK
    // providers may not offer.
    IAIK.addAsProvider();
    ECCelerate.addAsProvider();
  }
  
  /**
   * For a positive type the key length is checked first, and then the name is chosen. Any positive
   * type outside the groups 2-7, 20-25 and 40-42 logs a warning and then fails the length check,
   * so it always throws. Type 0 skips the check and is decided by length alone. A negative type
   * also skips the check and is rejected by the inner default.
   */
  private static String algorithmName(int keyType, byte[] keyData) {
    if(keyData == null || keyData.length == 0) {
      throw new CryptoArgumentException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_CORRECT_KEY_TO_CHECK);
    } else {
      boolean isValidKeyLength = false;
      if(keyType > 0) { 
        int keyLength = keyData.length;
        if(keyData.length == 0) {
          throw new CryptoArgumentException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_CORRECT_KEY_TO_CHECK);
        }
        
        // Length rules, for example: type 5 with 24 bytes passes (16 to 32) and yields AES; type 2
        // with 16 bytes fails, because exactly 8 is required; type 21 needs at least 64 bytes.
        switch(keyType) {
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
          case 25:
          case 40:
          case 41:
          case 42: {
            isValidKeyLength = keyLength >= 64;
            break;
          }          
          case 2: {
            isValidKeyLength = keyLength == 8;
            break;
          } 
          case 3:
          case 4: {
            isValidKeyLength = keyLength >= 16 && keyLength <= 24;
            break;
          } 
          case 5:
          case 6:
          case 7: {
            isValidKeyLength = keyLength >= 16 && keyLength <= 32;
            break;
          }          
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 26:
          case 27:
          case 28:
          case 29:
          case 30:
          case 31:
          case 32:
          case 33:
          case 34:
          case 35:
          case 36:
          case 37:
          case 38:
          case 39:
          // isValidKeyLength stays false on this path, so after the warning the check below always
          // throws KEY_LENGTH_FOR_KEY_TYPE_IS_NOT_SUPPORTED for these types.
          default: {
            log.warning("Keylength for key id " + keyType + " doesn\'t compare to real key length " + keyLength);
          }
        }

        if(!isValidKeyLength) {
          throw new CryptoArgumentException(ErrorCode.KEY_LENGTH_FOR_KEY_TYPE_IS_NOT_SUPPORTED, new Object[]{Integer.valueOf(keyData.length), Integer.valueOf(keyType)});
        }
      }

      switch(keyType) {
      // Type 0 infers the algorithm from the length: 8 bytes gives DES, 16 to 24 gives DESede, and
      // more than 64 gives RSA, which buildKey reads as a raw modulus and exponent. Any other
      // length, such as 32 or 64, throws.
      case 0:
        if(keyData.length <= 64) {
          if(keyData.length >= 16 && keyData.length <= 24) {
            return "DESede";
          }

          if(keyData.length != 8) {
            throw new CryptoArgumentException(ErrorCode.KEY_LENGTH_FOR_KEY_TYPE_IS_NOT_SUPPORTED, new Object[]{Integer.valueOf(keyData.length), Integer.valueOf(keyType)});
          }

          return "DES";
        }

        return "RSA";
      case 2:
        return "DES";
      case 3:
      case 4:
        return "DESede";
      case 5:
      case 6:
      case 7:
        return "AES";
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      default:
        // Only 20-25 (RSA) and 40-42 (EC) return here. Other positive types have already thrown,
        // so the inner default is reached only by negative types.
        switch(keyType) {
          case 20: 
          case 21: 
          case 22: 
          case 23:
          case 24: 
          case 25:
            return "RSA"; 
          case 40: 
          case 41:
          case 42: 
            return "EC";
          default: 
            throw new CryptoArgumentException(ErrorCode.INVALID_KEY_TYPE_COULDN_T_RETURN_A_VALID_ALGORITHM_NAME, new Object[]{Integer.valueOf(keyType)});            
        }
      }
    }
  }

  /**
   * Hex-decodes the wrapped key, decrypts it with keyEncryptor and builds the result with the
   * record's own type code. An RSA encryptor uses ECB/PKCS1Padding with no IV. Any other
   * algorithm, for example DESede or AES, uses CBC/PKCS5Padding with a zero IV.
   */
  public static java.security.Key unwrapKey(KeyRecord key, java.security.Key keyEncryptor) {
    byte[] input = HexXmlUtils.fromHexString(key.getKeyData());
    String algorithm = keyEncryptor.getAlgorithm();
    
    Cipher cipher;
    try {
      String transformation = algorithm;
      // The comparison is case-sensitive: only an algorithm reported as exactly "RSA" selects ECB
      // with PKCS#1 padding.
      if (transformation.compareTo("RSA") != 0)
        transformation += "/CBC/PKCS5Padding";
      else 
        transformation += "/ECB/PKCS1Padding";
      cipher = Cipher.getInstance(transformation);
    } catch (NoSuchAlgorithmException ex) {
      throw new AuthenticationException(ErrorCode.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM_, ex, new Object[]{algorithm});
    }
    catch (NoSuchPaddingException ex) {
      throw new AuthenticationException(ErrorCode.UNSUFFICIENT_SUPPORT_OF_DECRYPTION_OF_JCE_PROVIDER, ex, new Object[]{"RSA"});
    }

    try {
      // The IV length follows the cipher's block size: 8 bytes for DES or DESede, 16 for AES.
      byte[] iv = new byte[cipher.getBlockSize()];
      for (int i = 0; i < iv.length; i++) {
        iv[i] = 0;
      }
      if (algorithm.compareTo("RSA") != 0)
        cipher.init(Cipher.DECRYPT_MODE, keyEncryptor, new IvParameterSpec(iv));
      else
        cipher.init(Cipher.DECRYPT_MODE, keyEncryptor);

    } catch (InvalidKeyException ex) {
      throw new AuthenticationException(ErrorCode.UNSUFFICIENT_SUPPORT_OF_DECRYPTION_OF_JCE_PROVIDER, ex, new Object[]{"RSA"});
    } catch (InvalidAlgorithmParameterException ex) {
      throw new AuthenticationException(ErrorCode.COULD_NOT_INITIALIZE_CIPHER_OBJECT_WITH_GIVEN_ALGORITHM_ARAMETERS, ex);
    }

    byte[] decryptedKey;
    try {
      decryptedKey = cipher.doFinal(input);
    } catch (IllegalBlockSizeException ex) {
      throw new AuthenticationException(ErrorCode.ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION, ex);
    } catch (BadPaddingException ex) {
      throw new AuthenticationException(ErrorCode.WRONG_PADDING_FOR_THIS_CRYPTO_ALGORITHM, ex);
    }

    // The decrypted bytes are checked again here, because buildKey runs them through algorithmName
    // against the record's type.
    return buildKey(decryptedKey, key.getAlgorithm());
  }

  /**
   * Hex text to bytes, then the same path as buildKey, including its length and type checks.
   */
  public static java.security.Key keyFromString(String key, int type) {
    return buildKey(HexXmlUtils.fromHexString(key), type);
  }
  
  /**
   * Types under 20 that don't map to RSA become a SecretKeySpec over the raw bytes. Types 20-25
   * are parsed as PKCS#8 RSA, 40-42 as PKCS#8 EC, and type 0 with more than 64 bytes as raw RSA
   * halves. Errors from algorithmName escape unchanged, since that call sits before the try. Every
   * failure inside the try, including reverseWords rejecting a length, is rewrapped as
   * INVALID_KEY_VALUE with the type code.
   */
  public static java.security.Key buildKey(byte[] key, int keyType) {
      java.security.Key privateKey = null;
      
      if (key != null && key.length != 0) {
        String algorithm = algorithmName(keyType, key);

        java.security.Key result;
        try {
          // For example, type 3 with 16 bytes gives a DESede SecretKeySpec, and type 0 with 8
          // bytes gives a DES one.
          if(algorithm.compareToIgnoreCase("RSA") != 0 && keyType < 20) {
            result = new SecretKeySpec(key, algorithm);
          } else { // RSA or EC private key
            if(algorithm.compareToIgnoreCase("RSA") == 0 && keyType >= 20 & keyType <= 25) {
              privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
            }
            if(algorithm.compareToIgnoreCase("EC") == 0 && keyType >= 40 & keyType <= 42) {
              privateKey = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(key));
            }
            // Example: a 256-byte key gives half = 128, with bytes 0-127 as the modulus and
            // 128-255 as the exponent. Each half is word-reversed, so half must be a multiple of
            // 4. With 130 bytes, half = 65 and reverseWords throws, which surfaces as
            // INVALID_KEY_VALUE. With an odd length, the last byte falls outside both halves.
            if(algorithm.compareToIgnoreCase("RSA") == 0 && keyType == 0) {
              // first half is the modulus, second half the private exponent, both word-reversed
              int half = key.length / 2;
              byte[] modulus = new byte[half];
              byte[] exponent = new byte[half];
              ByteArrayOutputStream modulusOutput = new ByteArrayOutputStream();

              for(int i = 0; i < half; ++i) {
                modulus[i] = key[i];
                exponent[i] = key[half + i];
              }

              byte[] modulusRev = reverseWords(modulus);
              byte[] exponentRev = reverseWords(exponent);
              // The leading zero byte keeps the BigInteger positive even when the first reversed
              // byte has its top bit set, such as 0x80, which would otherwise read as negative.
              modulusOutput.write(0);
              modulusOutput.write(modulusRev);
              byte[] modulusStream = modulusOutput.toByteArray();
              modulusOutput.flush();
              modulusOutput.reset();
              modulusOutput.write(0);
              modulusOutput.write(exponentRev);
              byte[] exponentStream = modulusOutput.toByteArray();
              modulusOutput.flush();
              modulusOutput.reset();
              modulusOutput.close();
              BigInteger privateExponent = new BigInteger(exponentStream);
              BigInteger modulusValue = new BigInteger(modulusStream);
              RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(modulusValue, privateExponent);
              privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            }
          
            // One of the three branches above always matches, because algorithmName returns RSA
            // only for types 0 and 20-25 and EC only for 40-42.
            result = privateKey;
          }
        } catch (Exception ex) {
          throw new CryptoArgumentException(ErrorCode.INVALID_KEY_VALUE_COULDN_T_GENERATE_A_KEY_OUT_OF_IT, ex, new Object[]{Integer.valueOf(keyType)});
        }

        return result;
      } else {
        throw new CryptoArgumentException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_GIVE_AN_VALID_BYTE_ARRAY_TO_DECODE_A_KEY_OBJECT_FROM_THEM);
      }
    }

  /**
   * Types under 20 with a non-RSA key compute an HMAC; everything else uses a JCA Signature built
   * from the digest name and algorithmName. For example, an AES key of type 5 with "SHA256" gives
   * HmacSHA256, and an RSA key of type 20 gives SHA256withRSA. Synchronized, so concurrent callers
   * run one at a time.
   */
  public static synchronized byte[] computeSignature(int type, java.security.Key key, byte[] data, String digestAlgorithm) {
    if(data != null && data.length != 0) {
      byte[] result;
      if(type < 20 && key.getAlgorithm().compareTo("RSA") != 0) {
        try {
          Mac mac = Mac.getInstance("Hmac" + digestAlgorithm);
          mac.init(key);
          result = mac.doFinal(data);
        }
        catch (Exception ex) {
          throw new AuthenticationException(ErrorCode.FAILURE_CALCULATING_GEN_HMAC_RFC2104, ex);
        }
      } else {
        // Key-length rules here apply to the encoded key. For types 20-25 the encoding must be at
        // least 64 bytes. For type 0 an encoding longer than 64 bytes maps to RSA. A null or empty
        // encoding throws the null-argument error.
        String signingAlgorithm = digestAlgorithm + "with" + algorithmName(type, key.getEncoded());

        Signature s;
        try {
          s = Signature.getInstance(signingAlgorithm);
        }
        catch (NoSuchAlgorithmException ex) {
          throw new AuthenticationException(ErrorCode.SIGNING_ALGORITHM_NOT_SUPPORTED, ex, new Object[]{signingAlgorithm});
        }

        try {
          s.initSign((java.security.PrivateKey)key);
          s.update(data);
          result = s.sign();
        }
        catch (InvalidKeyException ex) {
          throw new AuthenticationException(ErrorCode.INVALID_SIGNING_KEY, ex);
        }
        catch (SignatureException ex) {
          throw new AuthenticationException(ErrorCode.ERROR_DURING_SIGN_PROCESS, ex);
        }
      }

      return result;
    } else {
      throw new CryptoArgumentException(ErrorCode.THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED);
    }
  }

  /**
   * Signs through signDigest using the record's type code and hash name. Only results from RSA
   * keys are packed into length plus word-reversed signature; hash-only results from symmetric
   * keys return as they are.
   */
  public static byte[] signBlock(KeyRecord tmbKey, java.security.Key key, byte[] data, boolean reversWords) {
    byte[] signedData = signDigest(tmbKey.getAlgorithm(), key, data, tmbKey.getHashAlgorithm());
    byte[] data1 = signedData;
    if("RSA".equalsIgnoreCase(key.getAlgorithm())) {
      data1 = packSignature(signedData);
      // Example with a 128-byte signature and a 4-byte length field L: the packed form is L, w32,
      // w31 … w1. Reversing every word gives w1 … w32, L. The signature words return to their
      // original order and the length field moves to the end.
      if(reversWords) {
        data1 = reverseWords(data1);
      }
    }
    return data1;
  }

  public static byte[] rsaDecryptHex(String hexData, java.security.PrivateKey key) {
    return rsaDecrypt(HexXmlUtils.fromHexString(hexData), key);
  }

  /**
   * The data is hashed here and signed with NONEwithECDSA, so the provider signs the hash bytes as
   * given. The DER signature is then rewritten as a fixed-width r followed by s.
   */
  public static byte[] ecdsaSignRaw(java.security.Key privateKey, String algorithm, byte[] data) {
    if(data != null && data.length != 0) {
      if(!"EC".equalsIgnoreCase(privateKey.getAlgorithm())) {
        throw new CryptoArgumentException(ErrorCode.INVALID_KEY_ALGORITHM_NOT_SUPPORTED, new Object[]{algorithm});
      } else {
        byte[] derSignature;
        try {
          byte[] hash = digest2(data, algorithm);
          if(log.isLoggable(Level.FINE)) {
            log.fine("Hash value to be signed: " + HexXmlUtils.toHexString(hash));
          }

          ECPrivateKey ecPrivKey = (ECPrivateKey)privateKey;
          Signature sig = Signature.getInstance("NONEwithECDSA", "IAIK ECCelerate");
          sig.initSign(ecPrivKey);
          sig.update(hash);
          derSignature = sig.sign();
        } catch (GeneralSecurityException ex) {
          throw new AuthenticationException(ErrorCode.FAILED_TO_SIGN_DATA, ex);
        }

        // Width per value is the key size in bytes, rounded up to even. A 256-bit key gives 32, so
        // the output is 64 bytes. A 521-bit key gives 65, rounded to 66, so the output is 132
        // bytes. The cast requires an IAIK EC key.
        int keyLength = ((iaik.security.ec.common.ECPrivateKey)privateKey).getKeyLength() / 8;
        if(keyLength % 2 == 1) {
          ++keyLength;
        }

        try {
          // DER sequence (r, s) -> fixed length r || s
          ASN1 asn = new ASN1(derSignature);
          BigInteger r = (BigInteger)asn.getComponentAt(0).getValue();
          BigInteger s = (BigInteger)asn.getComponentAt(1).getValue();
          // BigInteger.toByteArray is minimal two's complement. A 256-bit r with its top bit set
          // comes out as 33 bytes with a leading zero, and a small r comes out shorter than 32.
          // Both are passed through normalizeLength with keyLength before concatenation.
          byte[] rBytes = r.toByteArray();
          byte[] sBytes = s.toByteArray();
          ByteArrayOutputStream bOut = new ByteArrayOutputStream();
          bOut.write(LicenseValidatorPlain.normalizeLength(rBytes, keyLength));
          bOut.write(LicenseValidatorPlain.normalizeLength(sBytes, keyLength));
          byte[] signature = bOut.toByteArray();
          bOut.close();
          return signature;
        } catch (Exception ex) {
          // sneakyThrow itself throws, so this throw statement only satisfies the compiler.
          // Checked ASN.1 or IO exceptions leave the method unwrapped and undeclared.
          throw sneakyThrow(ex);
        }
      }
    } else {
      throw new CryptoArgumentException(ErrorCode.THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED);
    }
  }

  public static byte[] sha1(byte[] input) {
    return digest2(input, "SHA1");
  }

  /**
   * Null input is rejected; an empty array is hashed normally. An unknown digest name raises an
   * error whose arguments carry the whole input as hex.
   */
  public static byte[] digest2(byte[] input, String digest) {
    if(input == null) {
      throw new CryptoArgumentException(ErrorCode.NOTHING_TO_HASH);
    } else {
      try {
        MessageDigest md = MessageDigest.getInstance(digest);
        return md.digest(input);
      }
      catch (NoSuchAlgorithmException ex) {
        throw new AuthenticationException(ErrorCode.FAILD_TO_GENERATE_HASH_VALUE_FROM_WITH_ALGORTHM, ex, new Object[]{HexXmlUtils.toHexString(input), digest});
      }
    }
  }

  /**
   * The transformation comes from the key's algorithm, such as DESede/CBC/PKCS5Padding. An 8-byte
   * block gets the 8-byte IV and any other size the 16-byte one. Every failure, including a wrong
   * key or bad padding, becomes UNABLE_TO_DECRYPT_GIVEN_DATA.
   */
  public static byte[] decryptCbc(byte[] input, java.security.Key key) {
    try {
      Cipher cipher = Cipher.getInstance(key.getAlgorithm() + "/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, key, cipher.getBlockSize() == 8?zeroIv8:zeroIv16);
      return cipher.doFinal(input);
    } catch(Exception ex) {
      throw new AuthenticationException(ErrorCode.UNABLE_TO_DECRYPT_GIVEN_DATA, ex);
    }
  }

  /**
   * PKCS#1 v1.5 decryption with a private key; each JCE exception maps to its own error code.
   */
  private static byte[] rsaDecrypt(byte[] encryptedData, java.security.PrivateKey signingKey) {
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, signingKey);
      return cipher.doFinal(encryptedData);
    }
    catch (NoSuchAlgorithmException ex) {
      throw new AuthenticationException(ErrorCode.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM_, ex, new Object[]{"RSA"});
    }
    catch (InvalidKeyException ex) {
      throw new AuthenticationException(ErrorCode.KEY_MISMATCH_COULDN_T_DECRYPT_DATA_WITH_SELECTED_TESTER_KEY, ex);
    }
    catch (IllegalBlockSizeException ex) {
      throw new AuthenticationException(ErrorCode.ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION, ex);
    }
    catch (NoSuchPaddingException ex) {
      throw new AuthenticationException(ErrorCode.PADDING_IS_NOT_SUPPORTED_BY_THIS_CRYPTO_ALGORITHM, ex);
    }
    catch (BadPaddingException ex) {
      throw new AuthenticationException(ErrorCode.UNSUFFICIENT_SUPPORT_PADDING, ex);
    }
  }

  /**
   * CertificateFactory accepts DER and PEM-encoded X.509 certificates. A parse failure becomes
   * ERROR_BUILDING_X509_CERTIFICATE_OF_BYTE_ARRAY. A null array fails in the ByteArrayInputStream
   * constructor, outside the catch.
   */
  public static X509Certificate parseCertificate(byte[] certificate) {
    ByteArrayInputStream input = null;
    try {
      input = new ByteArrayInputStream(certificate);
      CertificateFactory x509Factory = CertificateFactory.getInstance("X.509");
      return (X509Certificate)x509Factory.generateCertificate(input);
    } catch(CertificateException ex) {
      throw new AuthenticationException(ErrorCode.ERROR_BUILDING_X509_CERTIFICATE_OF_BYTE_ARRAY);
    } finally {
      if(input != null) {
        try {
          input.close();
        } catch(IOException ignored) {
          ;
        }
      }

    }

  }

  /**
   * Two schemes are selected the same way as in computeSignature. Types under 20 with a non-RSA
   * key return only a keyed hash. Otherwise the hash is placed in a modulus-sized block and raised
   * to the private exponent with unpadded RSA.
   */
  private static byte[] signDigest(int tmbKeyId, java.security.Key key, byte[] data, String hashAlgorithm) {
    if(data != null && data.length != 0) {
      MessageDigest md;
      try {
        md = MessageDigest.getInstance(hashAlgorithm);
      }
      catch (NoSuchAlgorithmException ex) {
        throw new AuthenticationException(ErrorCode.HASH_ALGORITHM_NOT_SUPPORTED, ex, new Object[]{hashAlgorithm});
      }

      byte[] result;
      if(tmbKeyId < 20 && key.getAlgorithm().compareTo("RSA") != 0) {
        // getEncoded may return null for keys that cannot be encoded, which is reported as an
        // invalid signature key.
        byte[] keyBytes = key.getEncoded();
        if(keyBytes == null) {
          throw new AuthenticationException(ErrorCode.INVALID_SIGNATURE_KEY_GIVEN);
        }

        // hash over key || data || key
        md.update(keyBytes);
        md.update(data);
        md.update(keyBytes);
        // The result is just the digest, for example 20 bytes for SHA1; no cipher is involved.
        result = md.digest();
      }
      else {
        byte[] hash = md.digest(data);
        if(log.isLoggable(Level.FINE)) {
          log.fine("Hash value to be signed: " + HexXmlUtils.toHexString(hash));
        }

        RSAPrivateKey rsaKey = (RSAPrivateKey)key;
        // Example: a 1024-bit modulus gives 128 bytes. bitLength is divided down, so a 2047-bit
        // modulus gives 255.
        int modLength = rsaKey.getModulus().bitLength() / 8;
        byte[] hashOctetString = new byte[modLength];

        int i;
        for(i = 0; i < hash.length; ++i) {
          hashOctetString[i] = hash[i];
        }

        for(i = hash.length; i < modLength; ++i) {
          hashOctetString[i] = (byte)0;
        }

        try {
          Cipher rsaCipher = Cipher.getInstance("RSA/ECB/NOPADDING");
          rsaCipher.init(Cipher.ENCRYPT_MODE, rsaKey);
          // After reversal the block holds zeros first and the byte-reversed hash last. For
          // SHA-256 with a 128-byte block, bytes 0-95 are zero and 96-127 hold the hash reversed.
          // The block is therefore numerically smaller than the modulus, which raw RSA requires.
          result = rsaCipher.doFinal(reverseBytes(hashOctetString));
        } catch (NoSuchAlgorithmException ex) {
          throw new AuthenticationException(ErrorCode.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM, ex);
        } catch (InvalidKeyException ex) {
          throw new AuthenticationException(ErrorCode.KEY_MISMATCH_CHECK_IF_KEY_IS_SUITABLE, ex);
        } catch (IllegalBlockSizeException ex) {
          throw new AuthenticationException(ErrorCode.ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION, ex);
        } catch (NoSuchPaddingException ex) {
          throw new AuthenticationException(ErrorCode.PADDING_IS_NOT_SUPPORTED_BY_THIS_CRYPTO_ALGORITHM, ex);
        } catch (BadPaddingException ex) {
          throw new AuthenticationException(ErrorCode.UNSUFFICIENT_SUPPORT_PADDING, ex);
        }
      }

      return result;
    } else {
      throw new CryptoArgumentException(ErrorCode.THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED);
    }
  }

  /**
   * The digest is computed here and fed to RawRSASSA-PSS, which treats its input as the message
   * hash. The PSS parameters use the same hash for MGF1 and a salt as long as the digest, so
   * SHA-256 gives a 32-byte salt.
   */
  public static byte[] rsaPssSign(java.security.Key key, String algo, byte[] data) {
    if(data != null && data.length != 0) {
      if(!"RSA".equalsIgnoreCase(key.getAlgorithm())) {
        throw new CryptoArgumentException(ErrorCode.INVALID_KEY_ALGORITHM_NOT_SUPPORTED, new Object[]{algo});
      } else {
        try {
          RSAPrivateKey rsaKey = (RSAPrivateKey)key;
          byte[] digest = digest2(data, algo);
          if(log.isLoggable(Level.FINE)) {
            log.fine("Hash value to be signed: " + HexXmlUtils.toHexString(digest));
          }

          Signature sig = Signature.getInstance("RawRSASSA-PSS");
          sig.initSign(rsaKey);
          AlgorithmID algID = AlgorithmID.getAlgorithmID(algo);
          AlgorithmID mgf1 = (AlgorithmID)AlgorithmID.mgf1.clone();
          mgf1.setParameter(algID.toASN1Object());
          sig.setParameter(new RSAPssParameterSpec(algID, mgf1, digest.length));
          sig.update(digest);
          return sig.sign();
        } catch (GeneralSecurityException ex) {
          throw new AuthenticationException(ErrorCode.FAILED_TO_SIGN_DATA, ex);
        }
      }
    } else {
      throw new CryptoArgumentException(ErrorCode.THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED);
    }
  }

  /**
   * Writes the length field, with leading zeros making up any shortfall to 4 bytes, then the
   * word-reversed signature. For example, with a length field of 4 bytes or fewer, a 128-byte
   * signature packs into 132 bytes. The signature length must be a multiple of 4, or reverseWords
   * throws.
   */
  private static byte[] packSignature(byte[] signature) {
    byte[] lengthField = HexXmlUtils.encodeLength(signature, 4, true);
    byte[] signatureRev = reverseWords(signature);
    ByteArrayOutputStream bytes = null;

    byte[] packed;
    try {
      bytes = new ByteArrayOutputStream();

      for(int i = 0; i < 4 - lengthField.length; ++i) {
        bytes.write(0);
      }

      bytes.write(lengthField);
      bytes.write(signatureRev);
      packed = bytes.toByteArray();
    } catch (IOException ex) {
      throw new CryptoArgumentException(ErrorCode.FAILED_TO_CONCATENATE_LENGTH_OF_SIGNATURE_SIGNATURE, ex);
    } finally {
      try {
        if(bytes != null) {
          bytes.flush();
          bytes.close();
        }
      } catch (IOException ignored) {
        ;
      }

    }
    return packed;
  }

  /**
   * Full byte reversal into a new array: {1, 2, 3} becomes {3, 2, 1}; the input is left unchanged.
   */
  private static byte[] reverseBytes(byte[] digest) {
    byte[] digestRev = new byte[digest.length];

    for(int i = 0; i < digest.length; ++i) {
      digestRev[i] = digest[digest.length - 1 - i];
    }

    return digestRev;
  }

  /**
   * Reverses the order of 4-byte groups and keeps the bytes inside each group: A B C D E F G H
   * becomes E F G H A B C D. Null input, or a length that isn't a multiple of 4, throws.
   */
  private static byte[] reverseWords(byte[] f) {
    if(f != null && f.length % 4 == 0) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      for(int i = f.length - 4; i >= 0; i -= 4) {
        out.write(f, i, 4);
      }

      return out.toByteArray();
    } else {
      throw new CryptoArgumentException(ErrorCode.ILLEGAL_PROCESSOR_WORD_LENGTH_WORD_LENGTH_MUST_BE_A_MULTIBLE_OF_8);
    }
  }

  // rethrows a checked exception unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
