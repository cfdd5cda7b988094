package iaik.security.ec.common;

import iaik.asn1.ASN;
import iaik.asn1.ASN1;
import iaik.asn1.ASN1Object;
import iaik.asn1.BIT_STRING;
import iaik.asn1.CON_SPEC;
import iaik.asn1.INTEGER;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.utils.InternalErrorException;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.spec.ECPoint;

/**
 * An EC private key held as a PrivateKeyInfo whose inner structure is SEQUENCE { version 1, scalar
 * as OCTET STRING, [0] parameters, [1] public point as BIT STRING }.
 */
public final class ECPrivateKey extends PrivateKeyInfo implements ECKey,
    java.security.interfaces.ECPrivateKey {

  /**
   * Private constructor used by {@link #parse(byte[])}.
   */
  private ECPrivateKey() {

  }

  /**
   * Create a new ECPrivateKey from the scalar s, without the optional public
   * point.
   *
   * @param params
   *          the parameter spec.
   * @param s
   *          the private key.
   */
  public ECPrivateKey(final ECParameterSpec params, final BigInteger s) {
    this(params, s, null);
  }

  /**
   * Create a new ECPrivateKey from the scalar s and the optional public point.
   *
   * @param params
   *          the parameter spec.
   * @param s
   *          the private key.
   * @param publicPoint
   *          the optional public key.
   */
  public ECPrivateKey(final ECParameterSpec params, final BigInteger s,
      final ECPoint publicPoint) {
    if ((params == null) || (s == null)) {
      throw new NullPointerException("At least one of params, s is null!");
    }
    // s has to be smaller than the curve order n. For example, with n = 7 the value s = 7 is
    // rejected and s = 6 is accepted.
    if (s.compareTo(params.getOrder()) >= 0) {
      throw new IllegalArgumentException(
          "s is not a value modulo the curve order!");
    }
    this.params = params;
    privateScalar = s;
    this.publicPoint = publicPoint;

    // The encoding is built at once, so encode() and the PrivateKeyInfo data are available
    // immediately after construction.
    buildEncoding();
  }

  /**
   * Create a new instance from the given EC private key specification.
   *
   * @param prvSpec
   *          an ECPrivateKeySpec object
   */
  public ECPrivateKey(final ECPrivateKeySpec prvSpec) {
    this(prvSpec.getParams(), prvSpec.getS());
  }

  /**
   * Create a new instance from the given elliptic curve private key.
   *
   * @param prvKey
   *          an ECPrivateKey.
   * @throws InvalidCurveParameterSpecException
   *           if the parameter spec is invalid.
   */
  public ECPrivateKey(final java.security.interfaces.ECPrivateKey prvKey)
      throws InvalidCurveParameterSpecException {
    this(ECParameterSpec.getParameterSpec(prvKey.getParams()), prvKey.getS());
  }

  /**
   * Create a new instance from the given private key specification.
   *
   * @param prvKeySpec
   *          an ECPrivateKeySpec object.
   * @throws InvalidCurveParameterSpecException
   *           if the parameter spec is invalid.
   */
  public ECPrivateKey(final java.security.spec.ECPrivateKeySpec prvKeySpec)
      throws InvalidCurveParameterSpecException {
    this(ECParameterSpec.getParameterSpec(prvKeySpec.getParams()), prvKeySpec
        .getS());
  }

  /**
   * Create a new EC private key from its DER encoding.
   *
   * @param data
   *          the encoded private key
   * @throws InvalidKeyException
   *           if the key cannot be decoded
   */
  public ECPrivateKey(final byte[] data) throws InvalidKeyException {
    super(data);
  }

  /**
   * Helper method to parse parameters, from ASN.1 or return a well known one.
   *
   * @param asn ASN1Object to parse.
   * @return the parsed parameters.
   * @throws InvalidKeyException
   *           on parse errors, or unknown well known curves.
   */
  private static final ECParameterSpec parseParameters(final ASN1Object asn) throws InvalidKeyException {

    if (asn.isA(ASN.ObjectID)) {
      ObjectID oid = (ObjectID) asn;
      final ECParameterSpec ecSpec = ECStandardizedParameterFactory.getParametersByOID((String) oid.getValue());
      if (ecSpec == null) {
        throw new InvalidKeyException("Unknown parameter oid " + oid);
      }
      return ecSpec;
    }

    return ECParameterSpec.decode(asn);
  }

  private void buildEncoding() {
    try {
      // build ASN.1 encoded private key
      SEQUENCE keySequence = new SEQUENCE();
      keySequence.addComponent(EC_PRIVATE_KEY_VERSION);
      keySequence.addComponent(new OCTET_STRING(Util.intToOctetString(privateScalar, -1)));

      if (params != null) {
        keySequence.addComponent(new CON_SPEC(0, params.toASN1Object()));
      }
      if (publicPoint != null) {
        // The curve's point encoding is an OCTET_STRING; its bytes are unwrapped and carried as
        // the BIT STRING content of [1].
        BIT_STRING pubPoint = new BIT_STRING((byte[]) params.getCurve().toASN1Object(publicPoint).getValue());
        keySequence.addComponent(new CON_SPEC(1, pubPoint));
      }

      encodedKey = new ASN1(keySequence);

      // build also algorithm identifier now
      if (params != null) {
        // The parameters appear both in the algorithm identifier and in the [0] component.
        private_key_algorithm = new AlgorithmID(OID, params.toASN1Object());
      }
    } catch (Exception e) {
      throw new InternalErrorException(e);
    }
    // This must run last, because it relies on encodedKey and private_key_algorithm already being
    // set.
    createPrivateKeyInfo();
  }

  /**
   * Parse and decode a DER encoded EC private key.
   *
   * @param encoded
   *          the encoded data.
   * @return an ECPrivateKey from the DER encoded data.
   * @throws InvalidKeyException
   *           on key format errors.
   */
  public static ECPrivateKey parse(final byte[] encoded)
      throws InvalidKeyException {
    ECPrivateKey key = new ECPrivateKey();
    key.decode(encoded);
    // The encoding is rebuilt from the parsed values, so re-encoding always contains [0]
    // parameters and the algorithm parameters, even when the input had them in only one place.
    key.buildEncoding();
    return key;
  }

  @Override
  protected final void decode(final byte[] data) throws InvalidKeyException {
    try {
      encodedKey = new ASN1(data);
    } catch (Exception e) {
      throw new InvalidKeyException(e.toString());
    }
    try {
      // decode
      // we don't need to create the ASN.1 structure, the toASN1Object
      // does it for us ...
      ECParameterSpec tmpParams = null;
      if ((private_key_algorithm != null)
          && (private_key_algorithm.getParameter() != null)) {
        // When the algorithm identifier carries parameters, any [0] component is not parsed at
        // all.
        tmpParams = parseParameters(private_key_algorithm.getParameter());
      }

      SEQUENCE seq = (SEQUENCE) encodedKey.toASN1Object();
      // first check version
      INTEGER version = (INTEGER) seq.getComponentAt(0);
      if (!version.getValue().equals(EC_PRIVATE_KEY_VERSION.getValue())) {
        throw new InvalidKeyException("Wrong private key version number!");
      }
      OCTET_STRING tmpPrivateScalar = (OCTET_STRING) seq.getComponentAt(1);

      /* try parse optional components: namely parameters, and public point */
      int numComponents = seq.countComponents();
      BIT_STRING tmpPub = null;
      // Components 0 and 1 are required. At most two tagged optional components may follow, so
      // four is the largest count: version, scalar, [0], [1].
      if (numComponents > 2) {
        if (numComponents > 4) {
          throw new InvalidKeyException("Wrong number (" + numComponents
                                 + ") of private key components!");
        }
        for (int i = 2; i < numComponents; i++) {
          CON_SPEC optional = (CON_SPEC) seq.getComponentAt(i);
          int tag = optional.getAsnType().getTag();
          switch (tag) {
            case 0: {
              // parameters from the algorithm identifier take precedence
              if (tmpParams == null) {
                tmpParams = parseParameters((ASN1Object) optional.getValue());
              }
              break;
            }
            case 1: {
              tmpPub = (BIT_STRING) optional.getValue();
              break;
            }
            default: {
              throw new InvalidKeyException("Invalid component (with tag "
                                     + tag + ") in ASN.1 key!");
            }
          }
        }
      }

      // The parameters must come from the algorithm identifier or from [0]; without them neither
      // the point nor the scalar range can be checked.
      if (tmpParams == null) {
        throw new InvalidKeyException("No parameters specified!");
      }

      ECPoint tmpPoint = null;
      if (tmpPub != null) {
        tmpPoint = tmpParams.getCurve().decodePoint((byte[]) tmpPub.getValue());
      }

      // The scalar is read as an unsigned big-endian value, so leading zero bytes are accepted and
      // do not change it.
      BigInteger tmpS = new BigInteger(1, (byte[]) tmpPrivateScalar.getValue());
      // fast sanity check: throw exception if tmpS is no value modulo
      // curve order
      if (tmpS.compareTo(tmpParams.getOrder()) >= 0) {
        throw new InvalidKeyException(
            "The given private key is not a value modulo the curve order!");
      }

      // if code survives to this point, assign parsed values
      this.publicPoint = tmpPoint;
      this.params = tmpParams;
      this.privateScalar = tmpS;

    } catch (Throwable t) {
      // Every failure, including a ClassCastException from an unexpected ASN.1 structure, is
      // reported as InvalidKeyException.
      throw new InvalidKeyException(t.toString());
    }
  }

  @Override
  protected final byte[] encode() {
    // encodedKey is correctly set in #decode(byte[]) (and filled by super
    // class constructor)
    return encodedKey.toByteArray();
  }

  @SuppressWarnings("deprecation")	//Object#finalize is deprecated
  @Override
  protected final void finalize() throws Throwable {
    // The encoded key material is wiped when the object is finalized.
    encodedKey.clearByteArray();
    encodedKey.clearASN1Object();
    super.finalize();
  }

  @Override
  public final String getAlgorithm() {
    return ALGORITHM;
  }

  @Override
  public final int getKeyLength() {
    // The key length is the bit length of the curve order, for example 256 when n has 256 bits.
    return params.getOrder().bitLength();
  }

  @Override
  public final ECParameterSpec getParams() {
    return params;
  }

  /**
   * Get an ECPublicKey object from the stored (EC) public point. Note: this key
   * and the returned ECPublicKey share the parameter spec object.
   *
   * @return an ECPublicKey object constructed from public point and parameter
   *         spec, or <tt>null</tt> if this key holds no public point.
   */
  public final ECPublicKey getPublicKey() {
    // The public-key constructor checks that the point is on the curve, so a stored point that is
    // off the curve makes this throw IllegalArgumentException.
    return (publicPoint != null) ? new ECPublicKey(params, publicPoint) : null;
  }

  @Override
  public final BigInteger getS() {
    return privateScalar;
  }

  @Override
  public final String toString() {
    StringBuffer output = new StringBuffer();
    output
        .append("EC private key"
            + ((params != null) ? " (" + params.getOrder().bitLength()
                + " bits): "
                : ": "));
    output.append(privateScalar.toString());
    output.append("\n Domain Parameters: ");

    ASN1Object domains = private_key_algorithm.getParameter();
    if (domains != null && domains.isA(ASN.ObjectID)) {
      String oid = ((ObjectID) domains).getID();
      String name = ObjectID.getRegisteredName(oid);
      output.append("Named Curve: ");
      if (name != null) {
        oid = name + " (" + oid + ")";
      }
      output.append(oid);
    } else {
      if (this.params != null) {
        output.append(params.toString());
      }
    }
    if (publicPoint != null) {
      output.append("\nPublic Key:\n");
      output.append(Util.toString(publicPoint));
    }

    output.append('\n');
    return output.toString();
  }

  /**
   * The optional public point stored with this private key.
   */
  private transient ECPoint publicPoint;
  /**
   * The ASN.1 encoding of this key.
   */
  private transient ASN1 encodedKey;
  /**
   * The curve parameters.
   */
  private transient ECParameterSpec params;
  /**
   * The EC algorithm name.
   */
  protected static final String ALGORITHM = "EC";
  /**
   * The private scalar value.
   */
  private transient BigInteger privateScalar;
  /**
   * The EC private key version.
   */
  public static final INTEGER EC_PRIVATE_KEY_VERSION = new INTEGER(1);

  /**
   * The EC key algorithm oid.
   */
  public static final ObjectID OID = new ObjectID("1.2.840.10045.2.1");

} // class ECPrivateKey
