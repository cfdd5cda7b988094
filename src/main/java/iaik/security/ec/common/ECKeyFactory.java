package iaik.security.ec.common;

import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.x509.PublicKeyInfo;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * <p>
 * This class can be used for generating {@link ECKey}s from appropriate {@link KeySpec}s. It can also be
 * utilized for translating an external EC key to an IAIK {@code ECKey}.
 * </p>
 */
public final class ECKeyFactory extends KeyFactorySpi {

  /**
   * The instance of this key factory.
   */
  private static final ECKeyFactory instance = new ECKeyFactory();

  /**
   * Transforms a {@link PrivateKey} into an {@link ECPrivateKey}.
   *
   * @param key
   *          The key to be translated.
   * @return The EC private key.
   * @throws InvalidKeyException
   *           Thrown if the key cannot be translated.
   */
  private static PrivateKey toECPrivateKey(final PrivateKey key) throws InvalidKeyException {
    final PrivateKey result;

    // Keys that already implement the standard EC interface are converted from their own form. Any
    // other private key is parsed from its encoding. Every failure surfaces as
    // InvalidKeyException, which engineTranslateKey catches to make a second attempt.
    if (key instanceof java.security.interfaces.ECPrivateKey) {
      // Tested first so that an IAIK key is returned as is, with no re-encoding.
      if (key instanceof ECPrivateKey) {
        // we already have the desired key format
        result = key;
      } else if (key instanceof PrivateKeyInfo) {
        // create an ECPrivateKey from the private key info
        result = new ECPrivateKey(key.getEncoded());
      } else {
        // create an ECPrivateKey from the java.security.interfaces.ECPrivateKey
        try {
          // A curve the library cannot represent raises InvalidCurveParameterSpecException. It is
          // rewrapped so callers only ever see InvalidKeyException.
          result = new ECPrivateKey((java.security.interfaces.ECPrivateKey) key);
        } catch (InvalidCurveParameterSpecException e) {
          throw new InvalidKeyException("Invalid curve!", e);
        }
      }
    } else {
      // create the key from the key's encoding
      result = new ECPrivateKey(key.getEncoded());
    }

    return result;
  }

  /**
   * Transforms a {@link PublicKey} into an {@link ECPublicKey}.
   *
   * @param key
   *          The key to be translated.
   * @return The EC public key.
   * @throws InvalidKeyException
   *           Thrown if the key cannot be translated.
   */
  private static PublicKey toECPublicKey(final PublicKey key) throws InvalidKeyException {
    final PublicKey result;

    // Same dispatch order as toECPrivateKey: IAIK type, then PublicKeyInfo, then the JDK
    // interface, then the raw encoding.
    if (key instanceof java.security.interfaces.ECPublicKey) {
      if (key instanceof ECPublicKey) {
        // we already have the desired key format
        result = key;
      } else if (key instanceof PublicKeyInfo) {
        // create an ECPublicKey from the public key info
        result = new ECPublicKey(key.getEncoded());
      } else {
        // create an ECPublicKey from the java.security.interfaces.ECPublicKey
        try {
          result = new ECPublicKey((java.security.interfaces.ECPublicKey) key);
        } catch (InvalidCurveParameterSpecException e) {
          throw new InvalidKeyException("Invalid curve!", e);
        }
      }
    } else {
      // we have to create the key blindly from it's encoding
      result = new ECPublicKey(key.getEncoded());
    }

    return result;
  }

  /**
   * Tries to translate a {@link Key} into an {@link ECKey}.
   *
   * @param key
   *          The key to be translated.
   * @return An {@link ECKey}
   * @throws InvalidKeyException
   *           Thrown if the key cannot be translated.
   * @throws NullPointerException
   *           Thrown if the key is null.
   */
  public static ECKey translateKey(final Key key) throws InvalidKeyException {
    // engineTranslateKey reports null as InvalidKeyException. This public entry reports it as
    // NullPointerException, as documented.
    if (key == null) {
      throw new NullPointerException("key is null!");
    }

    // The cast holds because every non-null result of engineTranslateKey comes from toECPublicKey
    // or toECPrivateKey, and so is an IAIK EC key.
    return (ECKey) instance.engineTranslateKey(key);
  }

  public ECKeyFactory() {
  }

  @Override
  protected final PrivateKey engineGeneratePrivate(final KeySpec keySpec) throws InvalidKeySpecException {
    if (keySpec == null) {
      throw new NullPointerException();
    }

    // Every parsing failure, including runtime exceptions from malformed encodings, becomes
    // InvalidKeySpecException with the cause attached.
    try {
      if (keySpec instanceof java.security.spec.ECPrivateKeySpec) {
        // The IAIK subclass matches both instanceof tests, so it is tested inside the JDK branch
        // and given its own constructor.
        if (keySpec instanceof ECPrivateKeySpec) {
          return new ECPrivateKey((ECPrivateKeySpec) keySpec);
        } else {
          return new ECPrivateKey((java.security.spec.ECPrivateKeySpec) keySpec);
        }
      } else if (keySpec instanceof PKCS8EncodedKeySpec) {
        return new ECPrivateKey(((PKCS8EncodedKeySpec) keySpec).getEncoded());
      }
    } catch (Exception e) {
      throw new InvalidKeySpecException("Invalid KeySpec!", e);
    }

    // Reached only for spec types that are neither EC nor PKCS#8.
    throw new InvalidKeySpecException("KeySpec not supported!");
  }

  @Override
  protected final PublicKey engineGeneratePublic(final KeySpec keySpec) throws InvalidKeySpecException {
    if (keySpec == null) {
      throw new NullPointerException();
    }

    try {
      if (keySpec instanceof java.security.spec.ECPublicKeySpec) {
        if (keySpec instanceof ECPublicKeySpec) {
          return new ECPublicKey((ECPublicKeySpec) keySpec);
        } else {
          return new ECPublicKey((java.security.spec.ECPublicKeySpec) keySpec);
        }
      } else if (keySpec instanceof X509EncodedKeySpec) {
        // X.509 SubjectPublicKeyInfo bytes; a non-EC algorithm or bad encoding lands in the catch
        // below.
        return new ECPublicKey(((X509EncodedKeySpec) keySpec).getEncoded());
      }
    } catch (Exception e) {
      throw new InvalidKeySpecException("Invalid KeySpec!\n" + e, e);
    }

    throw new InvalidKeySpecException("KeySpec not supported!");
  }

  @Override
  protected final KeySpec engineGetKeySpec(final Key key, @SuppressWarnings("rawtypes") final Class keySpec)
      throws InvalidKeySpecException {
    if (key == null || keySpec == null) {
      throw new NullPointerException();
    }

    final Key translatedKey;

    try {
      // Translating first lets keys from other providers be exported in either spec form.
      translatedKey = engineTranslateKey(key);
    } catch (InvalidKeyException e) {
      throw new InvalidKeySpecException(e);
    }

    if (translatedKey instanceof ECPublicKey) {
      // Matches the JDK spec class and any subclass of it; the object returned is always the IAIK
      // spec subclass.
      if (java.security.spec.ECPublicKeySpec.class.isAssignableFrom(keySpec)) {
        final ECPublicKey ecKey = (ECPublicKey) translatedKey;
        return new ECPublicKeySpec(ecKey.getW(), ecKey.getParams());
      } else if (X509EncodedKeySpec.class.isAssignableFrom(keySpec)) {
        return new X509EncodedKeySpec(translatedKey.getEncoded());
      } else {
        throw new InvalidKeySpecException("Cannot convert to this key spec!");
      }
    } else if (translatedKey instanceof ECPrivateKey) {
      final ECPrivateKey ecKey = (ECPrivateKey) translatedKey;
      if (java.security.spec.ECPrivateKeySpec.class.isAssignableFrom(keySpec)) {
        return new ECPrivateKeySpec(ecKey.getS(), ecKey.getParams());
      } else if (PKCS8EncodedKeySpec.class.isAssignableFrom(keySpec)) {
        return new PKCS8EncodedKeySpec(translatedKey.getEncoded());
      } else {
        throw new InvalidKeySpecException("Cannot convert to this key spec!");
      }
    }

    throw new InvalidKeySpecException("Can only convert EC keys");
  }

  @Override
  protected final Key engineTranslateKey(final Key key) throws InvalidKeyException {
    if (key == null) {
      throw new InvalidKeyException("The key is null!");
    }

    // A key implementing both PublicKey and PrivateKey runs through both branches, and the private
    // result overwrites the public one.
    Key result = null;
    if (key instanceof PublicKey) {
      try {
        result = toECPublicKey((PublicKey) key);
      } catch (InvalidKeyException e) {
        // Second attempt: re-parse the encoding through PublicKeyInfo and translate the result. An
        // exception here propagates to the caller.
        result = toECPublicKey(PublicKeyInfo.getPublicKey(key.getEncoded(), "IAIK ECCelerate"));
      }
    }
    if (key instanceof PrivateKey) {
      try {
        result = toECPrivateKey((PrivateKey) key);
      } catch (InvalidKeyException e) {
        result = toECPrivateKey(PrivateKeyInfo.getPrivateKey(key.getEncoded(), "IAIK ECCelerate"));
      }
    }

    // Stays null only when the key is neither a PublicKey nor a PrivateKey, e.g. a SecretKey.
    if (result == null) {
      throw new InvalidKeyException("Key not supported!");
    } else {
      return result;
    }
  }

}
