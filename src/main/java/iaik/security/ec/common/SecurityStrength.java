package iaik.security.ec.common;

import iaik.security.ec.provider.ECCelerate;
import iaik.security.provider.IAIK;
import iaik.security.random.AES128SP80090Random;
import iaik.security.random.AES192SP80090Random;
import iaik.security.random.AES256SP80090Random;
import iaik.security.random.HMacSHA1SP80090Random;
import iaik.security.random.HMacSHA224SP80090Random;
import iaik.security.random.HMacSHA256SP80090Random;
import iaik.security.random.HMacSHA384SP80090Random;
import iaik.security.random.HMacSHA512SP80090Random;
import iaik.security.random.SHA1SP80090Random;
import iaik.security.random.SHA224SP80090Random;
import iaik.security.random.SHA256SP80090Random;
import iaik.security.random.SHA384SP80090Random;
import iaik.security.random.SHA512SP80090Random;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;

/**
 * <p>
 * Class representing possible message digest security strengths. Provides some utility methods for
 * convenience, e.g. allows to obtain specific SecureRandom objects based on the security strength.
 * </p>
 */
public enum SecurityStrength {

  /** 80 bit security strength. */
  S80_BITS(80),
  /** 112 bit security strength. */
  S112_BITS(112),
  /** 128 bit security strength. */
  S128_BITS(128),
  /** 192 bit security strength. */
  S192_BITS(192),
  /** 256 bit security strength. */
  S256_BITS(256);

  // the number of bits of this security strength
  private final int bits;

  /**
   * <p>
   * Constructor.
   * </p>
   * 
   * @param numBits
   *          The number of bits of this security strength.
   */
  private SecurityStrength(final int numBits) {
    this.bits = numBits;
  }

  /**
   * <p>
   * Checks whether the provided SecureRandom object actually provides the given security strength.
   * </p>
   * 
   * @param secureRandom
   *          The SecureRandom object to check.
   * @param targetStrength
   *          The desired security strength.
   * 
   * @return True if the SecureRandom object provides at least the desired security strength.
   */
  static boolean randomMeetsStrength(final SecureRandom secureRandom, SecurityStrength targetStrength) {
    // first try to get the security strength from the algorithm name
    String algName = secureRandom.getAlgorithm();
    int randomStrength;
    // The algorithm name is matched by substring, e.g. "SHA256PRNG-SP80090" contains "SHA256" and
    // maps to 128. The class checks below are used only when no name matches.
    if ( algName.contains( "SHA1" ) ) {
      randomStrength = 80;
    } else if ( algName.contains( "SHA224" ) ) {
      randomStrength = 112;
    } else if ( algName.contains( "SHA256" ) || algName.contains( "AES128" ) ) {
      randomStrength = 128;
    } else if ( algName.contains( "SHA384" ) || algName.contains( "AES192" ) ) {
      randomStrength = 192;
    } else if ( algName.contains( "SHA512" ) || algName.contains( "AES256" ) ) {
      randomStrength = 256;
    } else {
      // if this fails, we try to obtain the strength from the
      // random object type
      if ((secureRandom instanceof SHA1SP80090Random)
          || (secureRandom instanceof HMacSHA1SP80090Random)) {
        randomStrength = 80;
      } else if ((secureRandom instanceof SHA224SP80090Random)
          || (secureRandom instanceof HMacSHA224SP80090Random)) {
        randomStrength = 112;
      } else if ((secureRandom instanceof SHA256SP80090Random)
          || (secureRandom instanceof HMacSHA256SP80090Random)
          || (secureRandom instanceof AES128SP80090Random)) {
        randomStrength = 128;
      } else if ((secureRandom instanceof SHA384SP80090Random)
          || (secureRandom instanceof HMacSHA384SP80090Random)
          || (secureRandom instanceof AES192SP80090Random)) {
        randomStrength = 192;
      } else if ((secureRandom instanceof SHA512SP80090Random)
          || (secureRandom instanceof HMacSHA512SP80090Random)
          || (secureRandom instanceof AES256SP80090Random)) {
        randomStrength = 256;
      } else {
        // Unknown generators get strength 0, which fails every target, since the lowest target is
        // 80.
        randomStrength = 0;
      }
    }
    // A generator meets the target when its strength is equal to or above it, so a 256-bit
    // generator satisfies every target.
    return randomStrength >= targetStrength.getBits();
  }

  /**
   * <p>
   * Returns a MessageDigest object that provides the specified security strength.
   * </p>
   * 
   * @param secLevel
   *          The desired SecurityStrength.
   * 
   * @return A MessageDigest object.
   */
  public static MessageDigest getMessageDigest(final SecurityStrength secLevel) {
    if (secLevel == null) {
      throw new NullPointerException("securityStrength is null!");
    }
    // From provider version 5.3 on, the SHA-3 digests with the same output length replace SHA-2
    // for 112 bits and above; 80 bits always uses SHA-1.
    double version = IAIK.getInstance().getVersion();
    try {
      MessageDigest digest = null;
      switch (secLevel) {
        case S80_BITS:
          digest = MessageDigest.getInstance("SHA1", IAIK.getInstance());
          break;
        case S112_BITS:
          digest =
              MessageDigest.getInstance(version >= 5.3 ? "SHA3-224" : "SHA224",
                  IAIK.getInstance());
          break;
        case S128_BITS:
          digest =
              MessageDigest.getInstance(version >= 5.3 ? "SHA3-256" : "SHA256",
                  IAIK.getInstance());
          break;
        case S192_BITS:
          digest =
              MessageDigest.getInstance(version >= 5.3 ? "SHA3-384" : "SHA384",
                  IAIK.getInstance());
          break;
        // Only S256_BITS reaches this branch, since the enum has five constants.
        default: // S256_BITS
          digest =
              MessageDigest.getInstance(version >= 5.3 ? "SHA3-512" : "SHA512",
                  IAIK.getInstance());
          break;
      }
      return digest;
    } catch (NoSuchAlgorithmException nsae) {
      throw new ProviderException("Unable to obtain MessageDigest object!", nsae);
    }
  }


  /**
   * <p>
   * Returns a SecureRandom object that provides the specified security strength.
   * </p>
   * 
   * @param secLevel
   *          The desired SecurityStrength.
   * 
   * @return A SecureRandom object.
   */
  public static SecureRandom getSecureRandom(final SecurityStrength secLevel) {
    if (secLevel == null) {
      throw new NullPointerException("securityStrength is null!");
    }
    try {
      String prngTypePrefix;
      // if not enforcing SP 800-57 use FIPS 186
      if (ECCelerate.areSP80057RecommendationsEnforced()) {
        prngTypePrefix = "SP80090";
      } else {
        prngTypePrefix = "FIPS186";
      }
      SecureRandom random = null;
      switch (secLevel) {
        case S80_BITS:
          random = SecureRandom.getInstance("SHA1PRNG-" + prngTypePrefix, IAIK.getInstance());
          break;
        case S112_BITS:
          // If the recommendations of SP 800-57 are enforced, use SHA-224;
          // otherwise use SHA-256, which offers a higher security strength.
          String algorithm =
              (ECCelerate.areSP80057RecommendationsEnforced() ? "SHA224PRNG-" : "SHA256PRNG-")
                  + prngTypePrefix;
          random = SecureRandom.getInstance(algorithm, IAIK.getInstance());
          break;
        case S128_BITS:
          random = SecureRandom.getInstance("SHA256PRNG-" + prngTypePrefix, IAIK.getInstance());
          break;
        case S192_BITS:
          random = SecureRandom.getInstance("SHA384PRNG-" + prngTypePrefix, IAIK.getInstance());
          break;
        default: // S256_BITS
          random = SecureRandom.getInstance("SHA512PRNG-" + prngTypePrefix, IAIK.getInstance());
          break;
      }
      return random;
    } catch (NoSuchAlgorithmException nsae) {
      // The checked exception becomes an unchecked ProviderException.
      throw new ProviderException("Unable to obtain SecureRandom object! It seems that you are "
          + "using a version of IAIK-JCE prior to 4.0!", nsae);
    }
  }

  /**
   * <p>
   * Returns the maximum security strength that can be achieved for the given order bit length.
   * </p>
   * 
   * @param orderBitLength
   *          The bit length of the order of the curve in question.
   * 
   * @return The security strength that can be used.
   */
  public static SecurityStrength getSecurityStrength(final int orderBitLength) {
    SecurityStrength result;
    // Thresholds follow half the order's bit length, e.g. a 256-bit order gives S128_BITS, 255
    // bits gives S112_BITS and 521 bits gives S256_BITS; zero or negative input gives S80_BITS.
    if (orderBitLength < 224) {
      result = S80_BITS;
    } else if (orderBitLength < 256) {
      result = S112_BITS;
    } else if (orderBitLength < 384) {
      result = S128_BITS;
    } else if (orderBitLength < 512) {
      result = S192_BITS;
    } else {
      result = S256_BITS;
    }
    return result;
  }

  /**
   * <p>
   * Returns the maximum security strength that can be achieved for the given order.
   * </p>
   * 
   * @param order
   *          The order of the curve in question.
   * 
   * @return The security strength that can be used.
   */
  public static SecurityStrength getSecurityStrength(final BigInteger order) {
    if (order == null) {
      throw new NullPointerException("order is null!");
    }
    // bitLength ignores the sign, and an order of 0 gives length 0 and thus S80_BITS.
    return getSecurityStrength(order.bitLength());
  }

  /**
   * <p>
   * Returns the number of bits associated with this security strength.
   * </p>
   * 
   * @return The number of bits.
   */
  public final int getBits() {
    return bits;
  }

}
