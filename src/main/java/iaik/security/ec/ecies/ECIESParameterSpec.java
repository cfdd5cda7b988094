package iaik.security.ec.ecies;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.common.KDFParameterSpec;
import iaik.security.ec.common.X963KDFParameterSpec;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * ECIESParameterSpec class specifies the parameters used with
 * Elliptic Curve Integrated Encryption Scheme ({@link ECIES}) operations.
 * 
 * <p>
 * ECIESParameterSpec consists of three parts:
 * <ul>
 * <li>{@link KDFParameterSpec} specifying the key derivation parameters.</li>
 * <li>Symmetric cipher description specifying the symmetric cipher to use with ECIES encryption.</li>
 * <li>MAC algorithm specifying the algorithm to use for computing the message authentication code.</li>
 * </ul>
 * 
 * <p>
 * ECIESParameterSpec supports encoding to and decoding from an ASN.1 structure.
 */
public final class ECIESParameterSpec implements AlgorithmParameterSpec {

  /**
   * Convenience constant: SHA1 message digest algorithm.
   */
  public static final AlgorithmID DEFAULT_KDF_MD = AlgorithmID.sha1;

  /**
   * Default MAC to use if none is specified: <code>HMAC/SHA-1</code>.
   */
  public static final String DEFAULT_MAC = "HMAC/SHA-1";

  /**
   * Convenience constant: Default symmetric cipher to use when none is specified: <code>AES128/CBC/PKCS5Padding</code>.
   */
  public static final String DEFAULT_SYM_CIPHER = "AES128/CBC/PKCS5Padding";

  /** Default name of the ECDH provider to use with ECIES: <code>ECDH</code>. */
  public static final String DEFAULT_KEY_AGREEMENT = "ECDH";

  /**
   * Map SECG OIDs to supported MACs.
   */
  private static final Hashtable macsBySecgOid = new Hashtable();

  /** Map MAC names to supported MACs. */
  private static final Hashtable macsByName = new Hashtable();

  /**
   * Map OIDs to supported MACs.
   */
  private static final Hashtable macsByOid = new Hashtable();

  /**
   * Map SECG OIDs to supported ciphers.
   */
  private static final Hashtable cipherSpecsBySecgOid = new Hashtable();

  /** Map names to supported ciphers. */
  private static final Hashtable cipherSpecsByName = new Hashtable();

  /** Map OIDs to supported ciphers. */
  private static final Hashtable cipherSpecsByOid = new Hashtable();

  /** Pattern to split at pipe ('|') characters. */
  static final Pattern SEPARATOR_PATTERN = Pattern.compile("\\|");

  // register all supported MACs
  static {
    // register HMAC algorithms
    registerMac("HMAC/SHA1|HMAC/SHA|HmacSHA1|HMAC/SHA-1", "1.3.6.1.5.5.8.1.2|1.2.840.113549.2.7", "1.3.132.1.22",
        "SHA1", 20);
    // Every HMAC variant shares the SECG OID 1.3.132.1.22. registerMac keeps it out of
    // macsBySecgOid, and findMacSpec identifies the variant from the digest carried in the
    // parameter.
    registerMac("HmacSHA224|HMAC/SHA-224|HMAC/SHA224", "1.2.840.113549.2.8", "1.3.132.1.22", "SHA224", 28);
    registerMac("HmacSHA256|HMAC/SHA-256|HMAC/SHA256", "1.2.840.113549.2.9", "1.3.132.1.22", "SHA256", 32);
    registerMac("HmacSHA384|HMAC/SHA-384|HMAC/SHA384", "1.2.840.113549.2.10", "1.3.132.1.22", "SHA384", 48);
    registerMac("HmacSHA512|HMAC/SHA-512|HMAC/SHA512", "1.2.840.113549.2.11", "1.3.132.1.22", "SHA512", 64);
    // register CMAC algorithm
    registerCmac("CMAC/AES128", "1.3.132.1.24.0", 16);
    // CMAC entries have no digest name, so applyMacSpec leaves macMD null and toASN1Object writes
    // only the bare SECG OID.
    registerCmac("CMAC/AES192", "1.3.132.1.24.1", 24);
    registerCmac("CMAC/AES256", "1.3.132.1.24.2", 32);
  
    // register symmetric cipher algorithms
    // 0, 0x00 means variable
    registerCipher("XOR", null, "1.3.132.1.18", 0);
    // DESede / Triple DES
    registerCipher("DESede/CBC/PKCS5Padding", "1.2.840.113549.3.7", "1.3.132.1.19", 24);
    // The first name in each pipe-separated list is canonical. applyCipherSpec stores names[0], so
    // every alias resolves to this spelling.
    registerCipher("AES128/CBC/PKCS5Padding", "2.16.840.1.101.3.4.1.2", "1.3.132.1.20.0", 16);
    registerCipher("AES192/CBC/PKCS5Padding", "2.16.840.1.101.3.4.1.22", "1.3.132.1.20.1", 24);
    registerCipher("AES256/CBC/PKCS5Padding", "2.16.840.1.101.3.4.1.42", "1.3.132.1.20.2", 32);

    // CTR ciphers have no ASN.1 OID, so they resolve only by name or by SECG OID.
    registerCipher("AES128/CTR/NoPadding", null, "1.3.132.1.21.0", 16);
    registerCipher("AES192/CTR/NoPadding", null, "1.3.132.1.21.1", 24);
    registerCipher("AES256/CTR/NoPadding", null, "1.3.132.1.21.2", 32);
  }

  /** MAC algorithm used with ECIES. */
  private String macName;
  /**
   * Required MAC length to use with ECIES.
   */
  private int macLength;
  /**
   * Cipher used with ECIES.
   */
  private String cipherName;
  /**
   * Length of cipher key.
   */
  private int cipherKeyLength;

  /**
   * MAC parameters for SECG schemes.
   */
  private AlgorithmID macMD;

  /**
   * KDF parameters.
   */
  private final KDFParameterSpec kdfParams;

  /**
   * Encoding parameter for MAC.
   * null for no encoding parameter
   */
  private final byte[] macEncodingParameter;

  /**
   * Creates a new ECIESParameterSpec with default parameters (no
   * parameters at all).
   */
  public ECIESParameterSpec() {
    this((KDFParameterSpec) null);
  }

  /**
   * Creates a new ECIESParameterSpec with specified KDFParameterSpec and
   * default MAC name (HMAC-SHA-1) and default symmetric cipher
   * (AES-128-CBC-PKCS5Padding).
   * 
   * @param kdfParams
   *          KDFParameterSpec
   */
  public ECIESParameterSpec(final KDFParameterSpec kdfParams) {
    this(kdfParams, (String) null, (String) null, (byte[]) null);
  }

  /**
   * Creates a new ECIESParameterSpec with specified parameters and recommended
   * ASN.1 OIDs of MAC and symmetric cipher.
   * 
   * @param kdfParams
   *          the KDF parameters
   * @param cipher
   *          the name of the symmetric cipher
   * @param macMD
   *          the message digest function used with HMAC
   */
  public ECIESParameterSpec(final KDFParameterSpec kdfParams, final String cipher,
      final AlgorithmID macMD) {
    this(kdfParams, cipher, macMD, null);
  }

  /**
   * Creates a new ECIESParameterSpec with specified parameters and recommended
   * ASN.1 OIDs of MAC and symmetric cipher.
   * 
   * @param kdfParams
   *          the KDF parameters
   * @param cipher
   *          the name of the symmetric cipher
   * @param macMD
   *          the message digest function used with HMAC
   * @param macEncodingParameter
   *          the mac encoding parameter. May be null.
   */
  public ECIESParameterSpec(final KDFParameterSpec kdfParams, final String cipher,
      final AlgorithmID macMD, final byte[] macEncodingParameter) {
    // A null MacSpec, from an unregistered OID, is ignored by applyMacSpec and leaves the MAC
    // fields unset.
    this.applyMacSpec(findMacSpec(macMD));
    this.applyCipherSpec(resolveCipherSpec(cipher));
    this.kdfParams = kdfParams;
    // The array is copied here and again in the getter, so the caller's array and this object's
    // array cannot change each other.
    this.macEncodingParameter = macEncodingParameter != null ? macEncodingParameter.clone() : null;
  }

  /**
   * Creates a new ECIESParameterSpec with specified KDFParameterSpec, MAC,
   * and symmetric cipher parameters.
   * 
   * @param kdfParams
   *          the KDF parameters
   * @param symmetricCipher
   *          the symmetric cipher to use with ECIES
   * @param mac
   *          the name or standard OID of the MAC to use with ECIES.
   */
  public ECIESParameterSpec(final KDFParameterSpec kdfParams, final String symmetricCipher,
      final String mac) {
    this(kdfParams, symmetricCipher, mac, null);
  }

  /**
   * Creates a new ECIESParameterSpec with specified KDFParameterSpec, MAC,
   * and symmetric cipher parameters.
   * 
   * @param kdfParams
   *          the KDF parameters
   * @param symmetricCipher
   *          the symmetric cipher to use with ECIES
   * @param mac
   *          the name or standard OID of the MAC to use with ECIES.
   * @param macEncodingParameter
   *          the mac encoding parameter. may be <code>null</code>.
   */
  public ECIESParameterSpec(final KDFParameterSpec kdfParams, final String symmetricCipher,
      final String mac, final byte[] macEncodingParameter) {
    // Null or empty mac selects DEFAULT_MAC. An unknown name or OID throws
    // IllegalArgumentException.
    this.applyMacSpec(resolveMacSpec(mac));
    this.applyCipherSpec(resolveCipherSpec(symmetricCipher));
    this.kdfParams = kdfParams;
    this.macEncodingParameter = macEncodingParameter != null ? macEncodingParameter.clone() : null;
  }

  /**
   * Find a {@link MacSpec} previously registered.
   * 
   * @param algId
   *          AlgorithmID specifying the algorithm to search for.
   * @return A {@link MacSpec} or <code>null</code> if ID not found.
   */
  private static MacSpec findMacSpec(final AlgorithmID algId) {
    if (algId == null) {
      throw new NullPointerException("Algorithm ID is null!");
    }
    MacSpec macSpec;
    // A SECG HMAC OID carries the digest AlgorithmID as its parameter. "HMAC/" plus the digest
    // name must match a registered alias, otherwise the result is null.
    if (algId.getAlgorithm().getID().equals("1.3.132.1.22")) {
      // extract HMAC digest algorithm from parameter
      try {
        macSpec = findMacSpecByName("HMAC/" + new AlgorithmID(algId.getParameter()).getName());
      } catch (final CodingException e) {
        // Parameter parsing failures are reported as IllegalArgumentException, matching the other
        // invalid-argument paths.
        throw new IllegalArgumentException(e.getMessage());
      }
    } else {
      // Any other OID is looked up among the PKCS OIDs, for example 1.2.840.113549.2.9 gives the
      // HmacSHA256 entry.
      macSpec = (MacSpec) macsByOid.get(algId.getAlgorithm().getID());
    }
    return macSpec;
  }

  /**
   * Find a {@link MacSpec} previously registered.
   * 
   * @param name
   *          Name of algorithm to search for.
   * @return A {@link MacSpec} or <code>null</code> if name not found.
   */
  private static MacSpec findMacSpecByName(final String name) {
    if (name == null) {
      throw new NullPointerException("name is null!");
    }
    return (MacSpec) macsByName.get(name);
  }

  /**
   * Apply the MAC spec to this object.
   * 
   * @param parsed
   *          The MAC registration.
   */
  private void applyMacSpec(final MacSpec parsed) {
    // With a null spec, macName stays null, macLength 0 and macMD null, and getMacName then
    // reports DEFAULT_MAC.
    if (parsed != null) {
      // Stores the canonical name, so "HMAC/SHA-256" is kept as "HmacSHA256".
      macName = parsed.names[0];
      macLength = parsed.macLength;
      // Only HMAC entries carry a digest name, so macMD is non-null exactly for HMACs.
      // toASN1Object depends on that.
      if (parsed.digestName != null && parsed.digestName.length() > 0) {
        macMD = AlgorithmID.getAlgorithmID(parsed.digestName);
      }
    }
  }

  /**
   * Apply the cipher spec to this object.
   * 
   * @param spec
   *          The cipher registration.
   */
  private void applyCipherSpec(final CipherSpec spec) {
    // Unlike applyMacSpec, a missing cipher is rejected, so cipherName is never null after
    // construction.
    if (spec == null) {
      throw new IllegalArgumentException("Symmetric cipher parameter null");
    }
    cipherName = spec.names[0];
    cipherKeyLength = spec.keyLength;
  }

  /**
   * Register a new CMAC algorithm.
   * 
   * @param names
   *          Names, separated by pipe (|).
   * @param secgOid
   *          SECG OID for algorithm.
   * @param keyLength
   *          Key length in bytes for algorithm.
   */
  private static void registerCmac(final String names, final String secgOid, final int keyLength) {
    registerMac(names, null, secgOid, null, keyLength);
  }

  /**
   * Register a new symmetric cipher algorithm.
   * 
   * @param names
   *          Names, separated by pipe (|).
   * @param oids
   *          ASN.1 OID for algorithm. May be <code>null</code>.
   * @param secgOid
   *          SECG OID for algorithm.
   * @param keyLength
   *          Key length in bytes for algorithm.
   */
  private static void registerCipher(final String names, final String oids,
      final String secgOid, final int keyLength) {
    final CipherSpec cipherSpec = new CipherSpec(oids, names, secgOid, keyLength);

    // register cipher by name
    for (int i = 0; i < cipherSpec.names.length; i++) {
      // Registering a name twice keeps only the later entry.
      cipherSpecsByName.put(cipherSpec.names[i], cipherSpec);
    }
    if (cipherSpec.oid != null && cipherSpec.oid.length() > 0) {
      // register cipher by OID
      cipherSpecsByOid.put(cipherSpec.oid, cipherSpec);
    }
    if (cipherSpec.secgOid != null && cipherSpec.secgOid.length() > 0) {
      // register cipher by secg OID
      cipherSpecsBySecgOid.put(cipherSpec.secgOid, cipherSpec);
    }
  }

  /**
   * Register a new MAC algorithm.
   * 
   * @param names
   *          Names, separated by pipe (|).
   * @param oids
   *          ASN.1 OIDs for algorithm, separated by pipe (|). May be
   *          <code>null</code>.
   * @param secgOid
   *          SECG OID for algorithm.
   * @param digestName
   *          Name of the message digest used with the MAC. May be
   *          <code>null</code>.
   * @param keyLength
   *          Length in bytes for algorithm.
   */
  private static void registerMac(final String names, final String oids,
      final String secgOid, final String digestName, final int keyLength) {
    final MacSpec mac = new MacSpec(oids, names, secgOid, digestName, keyLength);

    // register MAC by name
    for (int i = 0; i < mac.names.length; i++) {
      macsByName.put(mac.names[i], mac);
    }
    // A null or empty oids string registers the MAC by name only, as registerCmac does.
    if (oids != null && oids.length() > 0) {
      // register MAC by OID
      for (int i = 0; i < mac.oids.length; i++) {
        macsByOid.put(mac.oids[i], mac);
      }
    }

    // The shared HMAC OIDs are excluded because one map key cannot tell HMAC digests apart: each
    // HMAC registration would overwrite the previous one. secgOid must be non-null here.
    if (!(secgOid.equals("1.3.132.1.22") || secgOid.equals("1.3.132.1.23"))) {
      // register MAC by secg OID
      macsBySecgOid.put(secgOid, mac);
    }
  }

  /**
   * Find a {@link MacSpec} previously registered.
   * 
   * @param secgOid
   *          SECG OID of algorithm to search for.
   * @return A {@link MacSpec} or <code>null</code> if name not found.
   */
  private static MacSpec findMacSpecBySecgOid(final String secgOid) {
    if (secgOid == null) {
      throw new NullPointerException("SECG OID is null!");
    }
    return (MacSpec) macsBySecgOid.get(secgOid);
  }

  /**
   * Find a {@link MacSpec} previously registered.
   * 
   * @param oid
   *          OID of algorithm to search for.
   * @return A {@link MacSpec} or <code>null</code> if name not found.
   */
  private static MacSpec findMacSpecByOid(final String oid) {
    if (oid == null) {
      throw new NullPointerException("OID is null!");
    }
    return (MacSpec) macsByOid.get(oid);
  }

  /**
   * Find a {@link CipherSpec} previously registered.
   * 
   * @param name
   *          Name of algorithm to search for.
   * @return A {@link CipherSpec} or <code>null</code> if name not found.
   */
  private static CipherSpec findCipherSpecByName(final String name) {
    if (name == null) {
      throw new NullPointerException("name is null!");
    }
    return (CipherSpec) cipherSpecsByName.get(name);
  }

  /**
   * Decode the parameters from an {@link ASN1Object}.
   * Uses no MAC encoding parameter,
   * as {@link ECIESParameterSpec#decode(ASN1Object, byte[])} with <code>null</code>.
   * 
   * 
   * @param asn1
   *          ECIES Parameters
   * @return ECIES Parameters Specification
   */
  public static ECIESParameterSpec decode(final ASN1Object asn1) {
    return decode(asn1, null);
  }
  
  /**
   * Decode the parameters from an {@link ASN1Object}.
   * 
   * 
   * @param asn1
   *          ECIES Parameters
   * @param macEncodingParameter
   *          encodingParameter to use {@link ECIESParameterSpec#ECIESParameterSpec(KDFParameterSpec, String, AlgorithmID, byte[])}
   * @return ECIES Parameters Specification
   */
  public static ECIESParameterSpec decode(final ASN1Object asn1, byte[] macEncodingParameter) {
    if (asn1 == null) {
      throw new NullPointerException("ASN1 parameters null!");
    }

    try {
      final int specCount = asn1.countComponents();
      // Valid input holds at most three context-tagged parts: [0] KDF, [1] cipher, [2] MAC.
      if (specCount > 3) {
        // there cannot be more than 3 specs in a valid structure
        throw new IllegalArgumentException("Invalid ECIES Parameters!");
      }

      ASN1Object cryptSpec = null;
      ASN1Object macSpec = null;
      X963KDFParameterSpec x963Spec = null;
      for (int i = 0; i < specCount; i++) {
        final CON_SPEC part = (CON_SPEC) asn1.getComponentAt(i);
        // Implicit tagging lets the tagged content be read as a SEQUENCE whose first element is
        // the value.
        part.forceImplicitlyTagged(ASN.SEQUENCE);
        // read part type
        final int partType = part.getAsnType().getTag();
        final ASN1Object value = ((SEQUENCE) part.getValue()).getComponentAt(0);
        // Tags other than 0 to 2 are skipped, and a repeated tag keeps its last occurrence.
        switch (partType) {
        case 0: // KDFParameterSpec
          // Tag [0] is always decoded as X9.63 KDF parameters.
          x963Spec = X963KDFParameterSpec.decode(value);
          break;
        case 1:
          cryptSpec = value;
          break;
        case 2:
          macSpec = value;
          break;
        }
      }

      // required structures not present
      if (cryptSpec == null || macSpec == null) {
        // [1] and [2] are required, while [0] is optional. When [0] is absent, the resulting spec
        // has null KDF parameters.
        throw new IllegalArgumentException("Invalid ECIES Parameters!");
      }

      // read cipher spec
      final String cipherName = findCipherSpecBySecgOid(cryptSpec.getValue().toString())
              .names[0];

      // read MAC spec
      if (macSpec.getAsnType().equals(ASN.SEQUENCE)) {
        // hmac params
        return new ECIESParameterSpec(x963Spec, cipherName, new AlgorithmID(macSpec),
        		macEncodingParameter);
      } else {
        // mac name
        final String macName = findMacSpecBySecgOid(macSpec.getValue().toString())
                .names[0];
        return new ECIESParameterSpec(x963Spec, cipherName, macName,
        		macEncodingParameter);
      }
    } catch (final CodingException e) {
      throw new IllegalArgumentException("Invalid ECIES Parameters!");
    }
  }

  /**
   * Find a {@link CipherSpec} previously registered.
   * 
   * @param oid
   *          OID of algorithm to search for.
   * @return A {@link CipherSpec} or <code>null</code> if name not found.
   */
  private static CipherSpec findCipherSpecByOid(final String oid) {
    if (oid == null) {
      throw new NullPointerException("oid is null!");
    }
    return (CipherSpec) cipherSpecsByOid.get(oid);
  }

  /**
   * Find a {@link CipherSpec} previously registered.
   * 
   * @param secgOid
   *          SECG OID of algorithm to search for.
   * @return A {@link CipherSpec} or <code>null</code> if name not found.
   */
  private static CipherSpec findCipherSpecBySecgOid(final String secgOid) {
    if (secgOid == null) {
      throw new NullPointerException("SECG OID is null!");
    }
    return (CipherSpec) cipherSpecsBySecgOid.get(secgOid);
  }

  /**
   * Resolve cipher name to a {@link CipherSpec}.
   * 
   * @param cipher
   *          Name or OID of cipher to resolve. May be <code>null</code> to
   *          use the default cipher.
   * @return The resolved cipher
   * @throws IllegalArgumentException
   *           if no parameters for selected cipher exist.
   */
  private static CipherSpec resolveCipherSpec(final String cipher) {
    String cipherName;
    if (cipher != null && cipher.length() != 0) {
      cipherName = cipher;
    } else {
      cipherName = DEFAULT_SYM_CIPHER;
    }
    CipherSpec spec = findCipherSpecByName(cipherName);
    // Falls back to OID lookup, so "2.16.840.1.101.3.4.1.2" resolves to AES128/CBC/PKCS5Padding.
    if (spec == null) {
      spec = findCipherSpecByOid(cipherName);
    }
    if (spec == null) {
      throw new IllegalArgumentException("Unsupported symmetric cipher algorithm "
          + cipherName + "!");
    }
    return spec;
  }

  /**
   * Get default message digest function for use with the KDF and
   * message MAC.
   * 
   * @return SHA-1 AlgorithmID
   */
  public static AlgorithmID getDefaultKDFMessageDigest() {
    return DEFAULT_KDF_MD;
  }

  /**
   * Get default MAC name to use with ECIES.
   * 
   * @return HMAC/SHA-1
   */
  public static String getDefaultMacName() {
    return DEFAULT_MAC;
  }

  /**
   * Get default cipher name to use with ECIES.
   * 
   * @return AES128/CBC/PKCS5Padding
   */
  public static String getDefaultSymmetricCipherName() {
    return DEFAULT_SYM_CIPHER;
  }

  /**
   * Get default key agreement algorithm to use with ECIES.
   * 
   * @return ECDH
   */
  public static String getKeyAgreementName() {
    return DEFAULT_KEY_AGREEMENT;
  }

  /**
   * Get list of supported MAC names.
   * 
   * @return Enumeration of String
   */
  public static Enumeration getMACNames() {
    // Every alias is listed, so one MAC appears under several names.
    return macsByName.keys();
  }

  /**
   * Get list of supported symmetric cipher names.
   * 
   * @return Enumeration of String
   */
  public static Enumeration getSymmetricCipherNames() {
    return cipherSpecsByName.keys();
  }

  /**
   * Resolve MAC name to a {@link MacSpec}.
   * 
   * @param macName
   *          The name or OID of the MAC to resolve. May be <code>null</code>
   *          to use the default MAC.
   * @return The resolved MAC
   * @throws IllegalArgumentException
   *           if no parameters for selected MAC exist.
   */
  private static MacSpec resolveMacSpec(final String macName) {
    String macSpecName;
    if (macName != null && macName.length() != 0) {
      macSpecName = macName;
    } else {
      macSpecName = DEFAULT_MAC;
    }
    MacSpec spec = findMacSpecByName(macSpecName);
    // The SHA-1 HMAC entry has two OIDs, 1.3.6.1.5.5.8.1.2 and 1.2.840.113549.2.7, and both
    // resolve to it.
    if (spec == null) {
      spec = findMacSpecByOid(macSpecName);
    }
    if (spec == null) {
      throw new IllegalArgumentException("Unsupported MAC algorithm " + macSpecName
          + "!");
    }
    return spec;
  }

  /**
   * Get cipher key length
   * 
   * @return int
   */
  public final int getCipherKeyLength() {
    return this.cipherKeyLength;
  }

  /**
   * Get KDF parameters.
   * 
   * @return KDFParameterSpec, may be <code>null</code>.
   */
  public final KDFParameterSpec getKDFParams() {
    return this.kdfParams;
  }
  
  /**
   * Get the mac encoding parameter.
   * 
   * @return the mac encoding parameter or <code>null</code>.
   */
  public final byte[] getMacEncodingParameter() {
    return macEncodingParameter != null ? macEncodingParameter.clone() : null;
  }

  /**
   * Get MAC length
   * 
   * @return int
   */
  public final int getMacLength() {
    return this.macLength;
  }

  /**
   * Get message digest function used with the MAC.
   * 
   * @return the digest AlgorithmID or <code>null</code> if none is set.
   */
  public final AlgorithmID getMacMD() {
    return this.macMD;
  }

  /**
   * Get MAC name.
   * 
   * @return MAC name
   */
  public final String getMacName() {
    // macName is null only when an AlgorithmID-based constructor found no matching MAC.
    if (macName == null) {
    	return DEFAULT_MAC;
    } else if (macName.contains("CMAC/AES")) {
      // all CMAC variants are reported as CMAC/AES
      return "CMAC/AES";
    } else {
      return this.macName;
    }
  }

  /**
   * Get symmetric cipher name.
   * 
   * @return symmetric cipher name.
   */
  public final String getSymmetricCipherName() {
    return this.cipherName;
  }

  /**
   * Convert to ASN.1 structure.
   * 
   * @return ASN.1 structure
   */
  public final ASN1Object toASN1Object() {
    // Parts are written in tag order [0], [1], [2], matching what decode reads. decode rejects
    // output that lacks [2].
    final SEQUENCE params = new SEQUENCE();

    // encode KDF parameters
    if (this.kdfParams != null) {
      params.addComponent(new CON_SPEC(0, this.kdfParams.toASN1Object()));
    }

    // encode symmetric cipher parameters
    if (this.cipherName != null && this.cipherName.length() > 0) {
      // cipherName is always a registered canonical name, so this lookup finds its entry.
      final CipherSpec spec = findCipherSpecByName(this.cipherName);
      params.addComponent(new CON_SPEC(1, new ObjectID(spec.secgOid)));
    }

    // encode MAC parameters
    if (this.macName != null && this.macName.length() > 0) {
      final MacSpec spec = findMacSpecByName(this.macName);

      // write MAC spec
      if (this.macMD != null) {
        // For HMAC, the shared SECG OID is written with the digest AlgorithmID as its parameter,
        // which findMacSpec reverses on decode.
        params.addComponent(new CON_SPEC(2, new AlgorithmID(new ObjectID(spec.secgOid),
            this.macMD.toASN1Object()).toASN1Object()));
      } else {
        // which is the case for SECG MACs
        params.addComponent(new CON_SPEC(2, new ObjectID(spec.secgOid)));
      }
    }

    return params;
  }

}
