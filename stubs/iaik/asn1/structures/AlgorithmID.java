// Stand-in for the outside JCE library's AlgorithmID: an X.509 AlgorithmIdentifier (object
// identifier and optional parameters) with a small registry of the algorithm names the code uses.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.NULL;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An algorithm identifier: <code>SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY
 * OPTIONAL }</code>.
 */
public class AlgorithmID implements Cloneable {

  /** Names by dotted object identifier. */
  private static final Map<String, String> NAMES = new HashMap<>();

  /** Message digests (JCA names) by dotted object identifier. */
  private static final Map<String, String> DIGESTS = new HashMap<>();

  /** Algorithm identifiers by upper-case name or alias. */
  private static final Map<String, AlgorithmID> BY_NAME = new HashMap<>();

  /** SHA-1, 1.3.14.3.2.26. */
  public static final AlgorithmID sha1 = register("1.3.14.3.2.26", "SHA-1", true, "SHA1", "SHA");

  /** SHA-1 under its short name; the same object identifier as {@link #sha1}. */
  public static final AlgorithmID sha = new AlgorithmID(new ObjectID("1.3.14.3.2.26"), new NULL());

  /** SHA-224. */
  public static final AlgorithmID sha224 = register("2.16.840.1.101.3.4.2.4", "SHA-224", true,
      "SHA224");

  /** SHA-256. */
  public static final AlgorithmID sha256 = register("2.16.840.1.101.3.4.2.1", "SHA-256", true,
      "SHA256");

  /** SHA-384. */
  public static final AlgorithmID sha384 = register("2.16.840.1.101.3.4.2.2", "SHA-384", true,
      "SHA384");

  /** SHA-512. */
  public static final AlgorithmID sha512 = register("2.16.840.1.101.3.4.2.3", "SHA-512", true,
      "SHA512");

  /** SHA3-224. */
  public static final AlgorithmID sha3_224 = register("2.16.840.1.101.3.4.2.7", "SHA3-224", true);

  /** SHA3-256. */
  public static final AlgorithmID sha3_256 = register("2.16.840.1.101.3.4.2.8", "SHA3-256", true);

  /** SHA3-384. */
  public static final AlgorithmID sha3_384 = register("2.16.840.1.101.3.4.2.9", "SHA3-384", true);

  /** SHA3-512. */
  public static final AlgorithmID sha3_512 = register("2.16.840.1.101.3.4.2.10", "SHA3-512", true);

  /** EC public key, 1.2.840.10045.2.1. */
  public static final AlgorithmID ecPublicKey = register("1.2.840.10045.2.1", "EC", false);

  /** Mask generation function MGF1, 1.2.840.113549.1.1.8. */
  public static final AlgorithmID mgf1 = register("1.2.840.113549.1.1.8", "MGF1", false);

  private ObjectID algorithm;

  private ASN1Object parameter;

  /**
   * Creates an algorithm identifier.
   *
   * @param algorithm the object identifier
   * @param parameter the parameters, may be <code>null</code>
   */
  public AlgorithmID(final ObjectID algorithm, final ASN1Object parameter) {
    this.algorithm = algorithm;
    this.parameter = parameter;
  }

  /**
   * Decodes an algorithm identifier.
   *
   * @param obj the ASN.1 form
   * @throws CodingException if <code>obj</code> is no algorithm identifier
   */
  public AlgorithmID(final ASN1Object obj) throws CodingException {
    if (!(obj instanceof SEQUENCE) || (obj.countComponents() < 1) || (obj.countComponents() > 2)
        || !(obj.getComponentAt(0) instanceof ObjectID)) {
      throw new CodingException("No AlgorithmIdentifier: " + obj);
    }
    algorithm = (ObjectID) obj.getComponentAt(0);
    parameter = (obj.countComponents() == 2) ? obj.getComponentAt(1) : null;
  }

  private static AlgorithmID register(final String oid, final String name,
      final boolean digest, final String... aliases) {
    final AlgorithmID id = new AlgorithmID(new ObjectID(oid), digest ? new NULL() : null);
    NAMES.put(oid, name);
    if (digest) {
      DIGESTS.put(oid, name);
    }
    BY_NAME.put(name.toUpperCase(Locale.ROOT), id);
    for (final String alias : aliases) {
      BY_NAME.put(alias.toUpperCase(Locale.ROOT), id);
    }
    return id;
  }

  /**
   * Returns a copy of the registered algorithm identifier of the given name, for example "SHA256"
   * or "SHA-256" (case does not matter).
   *
   * @param name the name
   * @return the algorithm identifier, or <code>null</code> if the name is not registered
   */
  public static AlgorithmID getAlgorithmID(final String name) {
    // Only the algorithms registered in this class resolve here. A name the real library knows but
    // this class does not register, such as an RSA signature algorithm, gives null in this stub.
    final AlgorithmID id = BY_NAME.get(name.toUpperCase(Locale.ROOT));
    return (id == null) ? null : (AlgorithmID) id.clone();
  }

  /**
   * Returns the object identifier.
   *
   * @return the object identifier
   */
  public ObjectID getAlgorithm() {
    return algorithm;
  }

  /**
   * Returns the registered name, for example "SHA-256", or the dotted object identifier.
   *
   * @return the name
   */
  public String getName() {
    final String name = NAMES.get(algorithm.getID());
    return (name == null) ? algorithm.getID() : name;
  }

  /**
   * Returns the parameters.
   *
   * @return the parameters, may be <code>null</code>
   */
  public ASN1Object getParameter() {
    return parameter;
  }

  /**
   * Sets the parameters.
   *
   * @param parameter the parameters, may be <code>null</code>
   */
  public void setParameter(final ASN1Object parameter) {
    this.parameter = parameter;
  }

  /**
   * Returns a message digest for this algorithm from the installed providers.
   *
   * @return the message digest
   * @throws NoSuchAlgorithmException if this is no message digest algorithm or none is available
   */
  public MessageDigest getMessageDigestInstance() throws NoSuchAlgorithmException {
    final String name = DIGESTS.get(algorithm.getID());
    if (name == null) {
      throw new NoSuchAlgorithmException("No message digest: " + getName());
    }
    return MessageDigest.getInstance(name);
  }

  /**
   * Returns the ASN.1 form.
   *
   * @return the ASN.1 form
   */
  public ASN1Object toASN1Object() {
    final SEQUENCE seq = new SEQUENCE();
    seq.addComponent(algorithm);
    if (parameter != null) {
      seq.addComponent(parameter);
    }
    return seq;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Compares the object identifiers only.
   */
  @Override
  public boolean equals(final Object obj) {
    return (obj instanceof AlgorithmID) && algorithm.equals(((AlgorithmID) obj).algorithm);
  }

  @Override
  public int hashCode() {
    return algorithm.hashCode();
  }

  @Override
  public String toString() {
    return getName();
  }
}
