package iaik.security.ec.provider;

import iaik.security.ec.common.PointEncoders;
import iaik.security.provider.IAIK;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;

/**
 * The ECCelerate security provider.
 * This provider supports:
 * <OL>
 * <LI> the Elliptic Curve Integrated Encryption Scheme (ECIES); </LI>
 * <LI> the EC Diffie-Hellman key agreement (ECDH), also with cofactor, and,
 * if the addon is available, the ECMQV key agreement; and </LI>
 * <LI> the EC Digital Signature Algorithm (ECDSA), also in plain format. </LI>
 * </OL>
 *
 */
public final class ECCelerate
  extends Provider
{
  /**
   * Provider is serializable through Properties; keep this value for serialized forms to stay
   * compatible.
   */
  private static final long serialVersionUID = 6740046204972579737L;

  /**
   * Contains the types, names, implementing classes and aliases
   * of the services provided by this.
   */
  static final String[][] ecdsaServices =
    {
      {"Signature",
        "SHAwithECDSA",
        "iaik.security.ec.ecdsa.SHAWithECDSASignature",
        "ECDSA",
        "SHA1withECDSA",
        "SHA-1withECDSA",
        "ecdsaWithSHA1",
        "ecdsa-with-SHA1",
        "SHA/ECDSA",
        "SHA1/ECDSA",
        "SHA-1/ECDSA",
        "1.2.840.10045.4.1"
      },
      {"Signature",
        "SHA224withECDSA",
        "iaik.security.ec.ecdsa.SHA224WithECDSASignature",
        "SHA-224withECDSA",
        "ecdsaWithSHA224",
        "SHA224/ECDSA",
        "SHA-224/ECDSA",
        "1.2.840.10045.4.3.1"
      },
      {"Signature",
        "SHA256withECDSA",
        "iaik.security.ec.ecdsa.SHA256WithECDSASignature",
        "SHA-256withECDSA",
        "ecdsaWithSHA256",
        "SHA256/ECDSA",
        "SHA-256/ECDSA",
        "1.2.840.10045.4.3.2"
      },
      {"Signature",
        "SHA384withECDSA",
        "iaik.security.ec.ecdsa.SHA384WithECDSASignature",
        "SHA-384withECDSA",
        "ecdsaWithSHA384",
        "SHA384/ECDSA",
        "SHA-384/ECDSA",
        "1.2.840.10045.4.3.3"
      },
      {"Signature",
        "SHA512withECDSA",
        "iaik.security.ec.ecdsa.SHA512WithECDSASignature",
        "SHA-512withECDSA",
        "ecdsaWithSHA512",
        "SHA512/ECDSA",
        "SHA-512/ECDSA",
        "1.2.840.10045.4.3.4"
      },
      {"Signature",
        "RIPEMD160withECDSA",
        "iaik.security.ec.ecdsa.RipeMD160WithECDSASignature",
        "RIPEMD-160withECDSA",
        "RIPEMD160/ECDSA",
        "RIPEMD-160/ECDSA"
      },
      {"Signature",
        "WHIRLPOOLwithECDSA",
        "iaik.security.ec.ecdsa.WhirlpoolWithECDSASignature",
        "WHIRLPOOL/ECDSA"
      },
      {"Signature",
        "NONEwithECDSA",
        "iaik.security.ec.ecdsa.NONEWithECDSASignature",
        "RawECDSA"
      },
      // ECDSAPlain
      {"Signature",
        "SHAwithECDSAPlain",
        "iaik.security.ec.ecdsa.SHAWithPlainECDSASignature",
        "ECDSAPlain",
        "ecdsaPlainWithSHA1",
        "SHA1withECDSAPlain",
        "0.4.0.127.0.7.1.1.4.1.1"
      },
      {"Signature",
        "SHA224withECDSAPlain",
        "iaik.security.ec.ecdsa.SHA224WithPlainECDSASignature",
        "ecdsaPlainWithSHA224",
        "0.4.0.127.0.7.1.1.4.1.2"
      },
      {"Signature",
        "SHA256withECDSAPlain",
        "iaik.security.ec.ecdsa.SHA256WithPlainECDSASignature",
        "ecdsaPlainWithSHA256",
        "0.4.0.127.0.7.1.1.4.1.3"
      },
      {"Signature",
        "SHA384withECDSAPlain",
        "iaik.security.ec.ecdsa.SHA384WithPlainECDSASignature",
        "ecdsaPlainWithSHA384",
        "0.4.0.127.0.7.1.1.4.1.4"
      },
      {"Signature",
        "SHA512withECDSAPlain",
        "iaik.security.ec.ecdsa.SHA512WithPlainECDSASignature",
        "ecdsaPlainWithSHA512",
        "0.4.0.127.0.7.1.1.4.1.5"
      },
      {"Signature",
        "RIPEMD160withECDSAPlain",
        "iaik.security.ec.ecdsa.RipeMD160WithPlainECDSASignature",
        "ecdsaPlainWithRIPEMD160",
        "0.4.0.127.0.7.1.1.4.1.6"
      },
      {"Signature",
        "WHIRLPOOLwithECDSAPlain",
        "iaik.security.ec.ecdsa.WhirlpoolWithPlainECDSASignature"
      },
      {"Signature",
        "NONEwithECDSAPlain",
        "iaik.security.ec.ecdsa.NONEWithPlainECDSASignature",
        "RawECDSAPlain"
      },
      {"Cipher",
        "ECIES",
        "iaik.security.ec.ecies.ECIES"
      },
      {"KeyAgreement",
        "ECDH",
        "iaik.security.ec.ecdh.ECDHKeyAgreement"
      },
      {"KeyAgreement",
        "ECDHwithCofactor",
        "iaik.security.ec.ecdh.ECDHWithCofactorKeyAgreement"
      },
      {"KeyPairGenerator",
        "EC",
        "iaik.security.ec.common.ECKeyPairGenerator",
        "ECDSA", "ECDH"
      },
      {"KeyFactory",
        "EC",
        "iaik.security.ec.common.ECKeyFactory",
        "ECDSA", "ECDH",
        "1.2.840.10045.2.1"
      },
      {"AlgorithmParameters",
        "EC",
        "iaik.security.ec.common.ECParameters",
        "ECDSA", "ECDH",
        "1.2.840.10045.2.1"
      }
    };

  /**
   * The ECDSA services with SHA-3 digests.
   */
  static final String[][] sha3Services =
  {
    {"Signature",
      "SHA3-224withECDSA",
      "iaik.security.ec.ecdsa.SHA3_224WithECDSASignature",
      "SHA3-224withECDSA",
      "ecdsaWithSHA3-224",
      "SHA3-224/ECDSA",
      "SHA-3-224/ECDSA",
      "2.16.840.1.101.3.4.3.9"
    },
    {"Signature",
      "SHA3-256withECDSA",
      "iaik.security.ec.ecdsa.SHA3_256WithECDSASignature",
      "SHA3-256withECDSA",
      "ecdsaWithSHA3-256",
      "SHA3-256/ECDSA",
      "SHA-3-256/ECDSA",
      "2.16.840.1.101.3.4.3.10"
    },
    {"Signature",
      "SHA3-384withECDSA",
      "iaik.security.ec.ecdsa.SHA3_384WithECDSASignature",
      "SHA3-384withECDSA",
      "ecdsaWithSHA3-384",
      "SHA3-384/ECDSA",
      "SHA-3-384/ECDSA",
      "2.16.840.1.101.3.4.3.11"
    },
    {"Signature",
      "SHA3-512withECDSA",
      "iaik.security.ec.ecdsa.SHA3_512WithECDSASignature",
      "SHA3-512withECDSA",
      "ecdsaWithSHA3-512",
      "SHA3-512/ECDSA",
      "SHA-3-512/ECDSA",
      "2.16.840.1.101.3.4.3.12"
    },
  };

  /**
   * The services that need the addon.
   */
  static final String[][] ecmqvServices =
    {
      {"KeyAgreement",
        "ECMQV",
        "iaik.security.ec.ecmqv.ECMQVKeyAgreement"
      }
    };

  /**
   * The provider version.
   */
  private static double version;

  /**
   * Provider instance to make the provider accessible by the
   * {@link #getInstance()} method.
   *
   * @see #getInstance()
   */
  private static volatile ECCelerate instance;

  /**
   * Whether the addon is available, or <code>null</code> if not yet determined.
   */
  private static volatile Boolean addonAvailable;

  /**
   * Whether to enforce NIST recommendations.
   */
  private static boolean sp80057Enforced = false;

  /**
   * The default optimization level.
   *
   * @see OptimizationLevel
   */
  private static OptimizationLevel optimizationLevel =
    OptimizationLevel.DEFAULT;

  /**
   * If <code>false</code>, the evaluation banner is printed on the console.
   */
  private static boolean evaluationBanner;

  /**
   * Whether side-channel protection is enabled.
   */
  private static volatile boolean sideChannelProtection = false;

  /**
   * Runs before any instance exists, so version is already set when the constructor passes it to
   * Provider.
   */
  static
  {
    double ver = 0.1;
    try
    {
      ver = Double.parseDouble("4.0");
    } catch (final NumberFormatException ex)
    {
      // An unparsable version string falls back to 0.1.
      ver = 0.1;
    } finally
    {
      version = ver;
    }

    // The assignment is part of the test. The banner goes to standard error only when the parsed
    // flag is false, and the flag keeps that value.
    if (!(evaluationBanner = Boolean.parseBoolean("true")))
    {
      final String[] banner = {
        "***                                                                           ***",
        "***                   Welcome to the IAIK ECCelerate(TM) Library              ***",
        "***                   IAIK ECCelerate Provider version 4.0                   ***",
        "***                                                                           ***",
        "*** This version of IAIK ECCelerate(TM) is licensed for evaluation, education,***",
        "*** research, and use in open-source projects only.                           ***",
        "*** Commercial use of this software is prohibited.                            ***",
        "*** For details please see https://sales.example/.                            ***",
        "*** This message does not appear in the registered commercial version.        ***",
        "***                                                                           ***",
        ""};
      for (final String line : banner)
        System.err.println(line);
    }
  }

  /**
   * @return <code>true</code> if side-channel protection is enabled.
   * @see #enableSideChannelProtection(boolean)
   */
  public static boolean isSideChannelProtectionEnabled()
  {
    return sideChannelProtection;
  }

  /**
   * Turn side channel protection on or off.
   *
   * @param status if side-channel protection should be enabled
   */
  public static void enableSideChannelProtection(final boolean status)
  {
    // The field is volatile, so a change is seen by other threads without locking.
    sideChannelProtection = status;
  }

  /**
   * @return <code>true</code> if point compression is used.
   * @see #enablePointCompression(boolean)
   */
  public static boolean isPointCompressionEnabled()
  {
    // Compared by identity, so any default encoder other than COMPRESSED counts as disabled.
    return PointEncoders.getDefaultPointEncoder() ==
      PointEncoders.COMPRESSED;
  }

  /**
   * Turn point compression on or off.
   *
   * @param status if point compression should be enabled
   */
  public static void enablePointCompression(final boolean status)
  {
    // Passing false installs UNCOMPRESSED, replacing whatever default encoder was set before.
    PointEncoders.setDefaultPointEncoder(status ?
      PointEncoders.COMPRESSED : PointEncoders.UNCOMPRESSED);
  }

  /**
   * @param bool if keys and parameters have to be validated
   *             according to the SP800-57 standard
   * @see #areSP80057RecommendationsEnforced()
   */
  public static void enforceSP80057Recommendations(final boolean bool)
  {
    sp80057Enforced = bool;
  }

  /**
   * @return <code>true</code> if keys have to be validated
   *         according to the SP800-57 standard
   * @see #enforceSP80057Recommendations(boolean)
   */
  public static boolean areSP80057RecommendationsEnforced()
  {
    return sp80057Enforced;
  }

  /**
   * Returns the current optimization level for the algorithm running times.
   * By default it is set to
   * {@link OptimizationLevel#DEFAULT DEFAULT}.
   *
   * @return the current optimization level
   * @see #setOptimizationLevel
   */
  public static OptimizationLevel getOptimizationLevel()
  {
    return optimizationLevel;
  }

  /**
   * Sets the optimization level for the algorithms running times,
   * which balances memory consumption and performance.
   *
   * @param level the new optimization level
   * @see #getOptimizationLevel
   */
  public static void setOptimizationLevel(
    final OptimizationLevel level)
  {
    optimizationLevel = level;
  }

  /**
   * Inserts the instance of this provider at the highest priority
   * in the security providers.
   *
   * @see #insertProviderAt(int)
   */
  public static void addAsProvider()
  {
    addAsProvider(false);
  }

  /**
   * Inserts the instance of this provider at the highest priority
   * in the security providers, enabling the addon if requested.
   *
   * @param addon whether to enable the addon
   * @see #insertProviderAt(int,boolean)
   */
  public static void addAsProvider(final boolean addon)
  {
    // Position 1 is the highest priority.
    insertProviderAt(1, addon);
  }

  /**
   * Returns the instance of this provider.
   *
   * @return the provider instance
   */
  public static ECCelerate getInstance()
  {
    // The constructor also stores itself in instance, so after any new ECCelerate() this returns
    // the most recently created provider.
    ECCelerate tmp = instance;
    if (tmp == null)
    {
      tmp = new ECCelerate();
      instance = tmp;
    }
    return tmp;
  }

  /**
   * Inserts the instance of this provider at the given position
   * in the security providers.
   *
   * @param position the provider priority position (1 means highest priority)
   * @see java.security.Security#insertProviderAt
   * @see #insertProviderAt(int,boolean)
   */
  public static void insertProviderAt(final int position)
  {
    insertProviderAt(position, false);
  }

  /**
   * Inserts the instance of this provider at the given position
   * in the security providers, enabling the addon if requested.
   *
   * @param position a provider priority position (1 means highest priority)
   * @param addon    whether to enable the addon
   * @see java.security.Security#insertProviderAt
   */
  public static void insertProviderAt(
    final int position,
    final boolean addon)
  {
    if (addon)
    {
      // ECMQV is registered only during construction, so enabling the addon after the instance
      // exists adds no service.
      setAddonEnabled(true);
    }
    // Security.insertProviderAt returns -1 and changes nothing when a provider of the same name is
    // already installed; the result is ignored here.
    Security.insertProviderAt(getInstance(), position);
  }

  /**
   * Returns whether the addon is available.
   * If this has not been set explicitly, it checks whether the addon class
   * can be loaded and is of the same version as this library.
   *
   * @return whether the addon is available
   * @see #setAddonEnabled(boolean)
   */
  public static boolean isAddonAvailable()
  {
    // The probe result is cached in addonAvailable, so class loading and the version check run
    // once until the flag is set or reset.
    Boolean ava = addonAvailable;
    if (ava == null)
    {
      try
      {
        // A null class loader stands for the bootstrap loader, which cannot be asked directly, so
        // Class.forName is used instead.
        final ClassLoader classLoader = ECCelerate.class.getClassLoader();
        final Class cs = classLoader != null ?
          classLoader.loadClass(
          "iaik.security.ec.provider.ECCelerateAddon") :
          Class.forName(
          "iaik.security.ec.provider.ECCelerateAddon");
        if (cs != null)
        {
          // The package-private constructor is reachable because both classes share a package. The
          // addon's toString must return exactly this library's version.
          final Object ver = cs.newInstance().toString();
          ava = "4.0".equals(ver);
          if (!ava)
            System.err.println("Unable to load the addon: it is not of the " +
              "same version as the IAIK ECCelerate library!");
        } else
        {
          ava = false;
        }
      } catch (final Throwable e)
      {
        // Any failure, including a missing class or a linkage error, counts as unavailable.
        ava = false;
      }
      addonAvailable = ava;
    }
    return ava;
  }

  /**
   * Updates the flag indicating whether the addon is available.
   *
   * @param addon the addon-enabled flag
   * @see #isAddonAvailable()
   */
  public static void setAddonEnabled(final boolean addon)
  {
    // Overrides the probe result. A later constructor call replaces this flag with its own
    // argument.
    addonAvailable = addon;
  }

  /**
   * @return whether the installed {@link IAIK} provider has version 5.3 or later
   */
  public static boolean hasJCEWithSHA3()
  {
    // Needs the IAIK provider class at run time. Versions are compared as doubles, so 5.3 and
    // above pass.
    return IAIK.getInstance().getVersion() >= 5.3;
  }

  /**
   * Default {@link Provider} constructor.
   * Whether the addon is available is determined on demand.
   *
   * @see #isAddonAvailable()
   * @see #setAddonEnabled(boolean)
   */
  public ECCelerate()
  {
    // null leaves the addon flag undetermined, so isAddonAvailable probes during registration.
    this(null);
  }

  /**
   * Creates the provider with the given addon-enabled flag.
   *
   * @param addon the addon-enabled flag
   */
  public ECCelerate(final boolean addon)
  {
    this(Boolean.valueOf(addon));
  }

  /**
   * Creates the provider and registers its services.
   *
   * @param addon the addon-enabled flag, or <code>null</code> to determine
   *              it on demand
   */
  private ECCelerate(Boolean addon)
  {
    // This name is also what Security uses to detect that the provider is already installed.
    super(
      "IAIK ECCelerate",
      version,
      "Support for ECDSA and ECDH");

    // Set before registration, so getInstance returns this provider even while its services are
    // still being added. The flag assignment overwrites any earlier setAddonEnabled call.
    instance = this;
    addonAvailable = addon;

    // register the services
    AccessController.doPrivileged(
      new PrivilegedAction<Object>()
    {
      // Runs privileged because, under a security manager, putService checks the caller's
      // permissions.
      public Object run()
      {
        registerServices(ecdsaServices);
        // SHA-3 signatures are registered only when the installed IAIK provider is recent enough.
        if (hasJCEWithSHA3())
          registerServices(sha3Services);
        // The ECMQV service exists only if the addon was available when this provider was
        // constructed.
        if (isAddonAvailable())
        {
          registerServices(ecmqvServices);
        }
        return null;
      }
    });
  }

  /**
   * Add services to the ECCelerate provider.
   * Each entry holds the type, the algorithm, the class name and the aliases.
   *
   * @param services the services
   */
  final void registerServices(final String[][] services)
  {
    // Each row holds type, algorithm and implementing class, then aliases. The aliases include OID
    // strings, so an algorithm can also be requested by its OID.
    for (final String[] service : services)
    {
      final ArrayList<String> aliases;
      // Entries from index 3 on are aliases. A row of 8 strings gives 5 aliases; a row of 3 gives
      // none and a null list, which Service accepts.
      final int aliasN = service.length - 3;
      aliases = aliasN > 0 ? new ArrayList<String>(aliasN) : null;
      for (int d = 0; d < aliasN; d++)
        aliases.add(service[d + 3]);
      // putService replaces an earlier service of the same type and algorithm.
      this.putService(new Service(
        this,
        service[0],
        service[1],
        service[2],
        aliases,
        null));
    }
  }


}
