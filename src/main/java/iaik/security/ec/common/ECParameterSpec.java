package iaik.security.ec.common;

import iaik.asn1.ASN1Object;
import iaik.asn1.INTEGER;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.security.ec.math.field.BinaryFieldByIrreducibleFactory;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECPoint;

/**
 * The parameters of the elliptic curve cryptosystem.
 */
public class ECParameterSpec extends java.security.spec.ECParameterSpec implements Cloneable {

  static final BigInteger ONE = BigInteger.valueOf(1);

  // The version INTEGER of explicitly encoded domain parameters.
  static final INTEGER versionInteger = new INTEGER(ONE);

  /**
   * Global setting read by toASN1Object of every instance.
   */
  static boolean defaultOIDEncoding = true;

  private String name;
  private String description;

  private final String oid;
  private final AlgorithmID hashAlgorithmID;
  private final BigInteger endomorphismAux0;
  private final BigInteger endomorphismAux1;

  /**
   * Constructor.
   *
   * @param curve the curve
   * @param g the base point
   * @param n the order
   * @param h the cofactor
   * @param hashAlgorithmID the hash algorithm id
   * @param oid the OID
   */
  protected ECParameterSpec(EllipticCurve curve, ECPoint g, BigInteger n, int h, AlgorithmID hashAlgorithmID,
      String oid) {
    this(curve, g, n, h, hashAlgorithmID, oid, null, null);
  }

  /**
   * Constructor.
   * 
   * @param curve
   *          the curve
   * @param g
   *          the base point
   * @param n
   *          the order
   * @param h
   *          the cofactor
   * @param hashAlgorithmID
   *          the hash algorithm id
   * @param oid
   *          the OID
   * @param endomorphismAux0
   *          the first auxiliary endomorphism value (or <tt>null</tt>)
   * @param endomorphismAux1
   *          the second auxiliary endomorphism value (or <tt>null</tt>)
   */
  protected ECParameterSpec(EllipticCurve curve, ECPoint g, BigInteger n, int h, AlgorithmID hashAlgorithmID,
      String oid, BigInteger endomorphismAux0, BigInteger endomorphismAux1) {
    super(curve, g, n, h);

    this.oid = oid;
    this.hashAlgorithmID = hashAlgorithmID;
    this.endomorphismAux0 = endomorphismAux0;
    this.endomorphismAux1 = endomorphismAux1;
  }

  /**
   * Convert a curve parameter specification in java.security.spec.ECParameterSpec to a EC domain parameter
   * specification.
   *
   * @param paramSpec
   *          a curve parameter specification in java.security.spec.ECParameterSpec.
   * @param oid
   *          the OID as a dotted string
   * @return a corresponding parameter spec
   * @throws InvalidCurveParameterSpecException
   *           on error
   */
  static ECParameterSpec fromJavaSpec(final java.security.spec.ECParameterSpec paramSpec, String oid)
      throws InvalidCurveParameterSpecException {

    if (paramSpec == null) {
      throw new InvalidCurveParameterSpecException("params must not be null!");
    }
    // Standardized parameters are returned as the named ones, with their order and OID.
    final ECParameterSpec named = ECStandardizedParameterFactory.getParameters(paramSpec);
    if (named != null) {
      return named;
    }
    final ECParameterSpec result;
    try {
      // Runs the full validation in validateParameters; the null hash means SHA-1 is used there.
      // The curve gets the order, which the randomized multiplications need.
      final EllipticCurve c = EllipticCurve.getCurve(paramSpec.getCurve());
      result = getParameterSpec(new EllipticCurve(c.getField(), c.getA(), c.getB(), paramSpec.getOrder(),
          c.getSeed()), paramSpec.getGenerator(), paramSpec.getOrder(), paramSpec.getCofactor(), null, oid);
    } catch (InvalidCurveException e) {
      throw new InvalidCurveParameterSpecException("Invalid curve! " + e.getMessage());
    }

    return result;
  }

  /**
   * Checks whether the given parameters describe a valid elliptic curve.
   *
   * @param curve
   *          The elliptic curve.
   * @param g
   *          The generator.
   * @param n
   *          The order.
   * @param h
   *          The cofactor
   * @param hashAlgorithmID
   *          The hash algorithm, or {@code null} for SHA-1.
   */
  private static void validateParameters(final EllipticCurve curve, final ECPoint g, final BigInteger n, final int h, AlgorithmID hashAlgorithmID)
      throws InvalidCurveParameterSpecException {
    // Security level requirement

    final int keySize = n.bitLength();
    // Must precede isValidBasePoint, whose multiplyGenerator(n) uses this generator. The curve
    // keeps g even if validation fails.
    curve.setGenerator(g);

    // if we have a possible security issue, we throw an exception
    if (keySize < Math.max(159, 160)) {
      throw new InvalidCurveParameterSpecException(
        "The curve does not fulfill the required security level!");
    }

    // Primality of n test

    if (!n.isProbablePrime(100)) {
      throw new InvalidCurveParameterSpecException("The given prime has not passed the primality test!");
    }

    final MessageDigest messageDigest;
    try {
      // A null hash means SHA-1.
      if (hashAlgorithmID == null)
        hashAlgorithmID = AlgorithmID.sha1;
      messageDigest = hashAlgorithmID.getMessageDigestInstance();
    } catch (NoSuchAlgorithmException e) {
      // IAIK Provider should be installed as the hash is used during a verification
      throw new ProviderException("It seems that the IAIK-JCE provider is unavailable!");
    }

    final Field field = curve.getField();
    final BigInteger a = curve.getA();
    final BigInteger b = curve.getB();

    // Curve parameters correctness
    final byte[] r = curve.getSeed();
    try {
      EllipticCurve.validate(field, a, b, messageDigest, r);
    } catch (InvalidCurveException e) {
      throw new InvalidCurveParameterSpecException("Invalid curve! " + e.getMessage());
    }

    // Correctness of h using the cofactor condition
    if (!satisfiesCofactorCondition(field, n, h)) {
      throw new InvalidCurveParameterSpecException("Invalid cofactor!");
    }

    // Validity of the curve parameters (contd.)

    // MOV condition satisfied w.r.t k = 100
    if (!satisfiesMovCondition(field, n)) {
      throw new InvalidCurveParameterSpecException("The curve does not fulfill the MOV condition!");
    }

    // Anomalous condition satisfied
    if (!satisfiesAnomalousCondition(field, n, h)) {
      throw new InvalidCurveParameterSpecException("The curve does not fulfill the Anomalous condition!");
    }

    // Validity of the curve parameters (deterministic portion)
    if (!isValidBasePoint(curve, h, g, n, messageDigest)) {
      throw new InvalidCurveParameterSpecException("The base point is invalid!");
    }
  }

  /**
   * Checks if the generator/base point is valid.
   *
   * @param curve
   *          The elliptic curve.
   * @param h
   *          The cofactor.
   * @param g
   *          The base point.
   * @param n
   *          The order.
   * @param hashAlgo
   *          The hash algorithm (not considered).
   * @return {@code true} if the given base point is valid, {@code false} otherwise.
   */
  private static boolean isValidBasePoint(final EllipticCurve curve, final int h, final ECPoint g,
      final BigInteger n, final MessageDigest hashAlgo) {

    // the generator must not be the point at infinity ...
    if (ECPoint.POINT_INFINITY == g) {
      return false;
    }

    // ... and must satisfy the field's order in both components
    final Field field = curve.getField();
    final BigInteger gx = g.getAffineX(), gy = g.getAffineY();
    final FieldTypes fieldType = field.getFieldType();
    final int keysize = field.getFieldSize();
    if (fieldType == FieldTypes.BINARY_FIELD) {
      // Binary field: coordinates are polynomials of degree below m, so at most m bits. Example: m
      // = 163 allows bitLength up to 163.
      if (gx.bitLength() > keysize || gy.bitLength() > keysize) {
        return false;
      }
    } else if (fieldType == FieldTypes.PRIME_FIELD) {
      final BigInteger p = ((ECFieldFp) field).getP();
      // Prime field: both coordinates must lie in [0, p).
      if (gx.signum() < 0 || gy.signum() < 0 || gx.compareTo(p) >= 0 || gy.compareTo(p) >= 0) {
        return false;
      }
    } else {
      throw new UnsupportedOperationException("Not yet supported for field types different from "
          + "binary and prime fields!");
    }

    // g has to be on the curve ...
    if (!curve.containsPoint(g)) {
      return false;
    }

    // ... and g has to be of order n
    final ECPoint p = curve.multiplyGenerator(n);
    if (ECPoint.POINT_INFINITY != p) {
      return false;
    }

    return true;
  }

  /**
   * Checks whether MOV condition is satisfied w.r.t. k = 100.
   *
   * Prerequisite: {@code n} is a valid prime
   *
   * @param field
   *          The field.
   * @param n
   *          The order.
   * @return {@code true} if the MOV condition is satisfied, {@code false} otherwise.
   */
  private static boolean satisfiesMovCondition(final Field field, final BigInteger n) {
    BigInteger r = Constants.BIG_1;
    final FieldTypes type = field.getFieldType();
    if (type == FieldTypes.BINARY_FIELD) {
      final int m = ((ECFieldF2m) field).getM();
      // Fails if q^i ≡ 1 (mod n) for some i in 1..100. Here q = 2^m, so multiplying by q is a left
      // shift by m. Example: n = 7, m = 1 gives 2, 4, 1 and fails at i = 3.
      for (int i = 0; i < 100; i++) {
        r = r.shiftLeft(m).mod(n);
        if (r.equals(Constants.BIG_1)) {
          return false;
        }
      }
    } else if (type == FieldTypes.PRIME_FIELD) {
      final BigInteger q = ((ECFieldFp) field).getP();
      for (int i = 0; i < 100; i++) {
        // Prime field: multiply by q = p each round. Example: p = 2, n = 7 gives 2, 4, 1 and
        // fails.
        r = r.multiply(q).mod(n);
        if (r.equals(Constants.BIG_1)) {
          return false;
        }
      }
    } else {
      throw new UnsupportedOperationException(
          "Not yet supported for field types different from " + "binary and prime fields!");
    }

    return true;
  }

  /**
   * Checks whether the cofactor matches the value derived from the square root of the field cardinality and
   * the order.
   *
   * @param field
   *          The field.
   * @param n
   *          The order.
   * @param h
   *          The cofactor.
   * @return {@code true} if the cofactor condition is satisfied, {@code false} otherwise.
   */
  private static boolean satisfiesCofactorCondition(final Field field, final BigInteger n, final int h) {
    // Recomputes the cofactor as floor((sqrt(q) + addend)^2 / n); toBigInteger truncates the
    // fraction.
    final BigDecimal sqrtQ = Util.sqrt(field.getCardinality()).add(Constants.COFACTOR_SQRT_ADDEND);
    final BigDecimal sqrtDivN = sqrtQ.multiply(sqrtQ).divide(new BigDecimal(n), RoundingMode.FLOOR);
    final BigInteger cofactor = sqrtDivN.toBigInteger();

    // The bit-length bound caps the cofactor at 1023, so a large value cannot match h through
    // intValue truncation.
    return cofactor.intValue() == h && cofactor.bitLength() <= 10;
  }

  /**
   * Checks whether the anomalous curve condition is satisfied. The condition is $ q \ne h*n $
   *
   * @param field
   *          The field.
   * @param n
   *          The order.
   * @param h
   *          The cofactor.
   * @return {@code true} if the anomalous condition is satisfied, {@code false} otherwise.
   */
  private static boolean satisfiesAnomalousCondition(final Field field, final BigInteger n, final int h) {
    final BigInteger hBigInt = BigInteger.valueOf(h);
    final BigInteger hn = hBigInt.multiply(n);
    final BigInteger q = field.getCardinality();

    // h·n is the number of curve points; an equal field size q would make the curve anomalous.
    return !q.equals(hn);
  }

  /**
   * Creates a ECParameterSpec from an ASN.1 encoding.
   *
   * @param params
   *          The parameters as an ASN.1 object.
   * @return The parameters.
   * @throws NullPointerException
   *           Thrown if the ASN.1 object is null.
   * @throws IllegalArgumentException
   *           Thrown if the parameters used are not valid.
   */
  public static ECParameterSpec decode(final ASN1Object params) {
    if (params == null) {
      throw new NullPointerException("parameters is null!");
    }

    // A named curve is looked up by OID and not revalidated.
    if (params instanceof ObjectID) {
      return ECStandardizedParameterFactory.getParametersByOID(((ObjectID) params).getID());
    }

    try {
      /*
       * ECParameters ::= SEQUENCE { version INTEGER { ecpVer1(1) } (ecpVer1), fieldID FieldID {{FieldTypes}},
       * curve Curve, base EC Point, order INTEGER, cofactor INTEGER OPTIONAL }
       */
      final int numParams = params.countComponents();
      // Version, fieldID, curve, base and order are mandatory; cofactor and hash are optional
      // trailing components.
      if (numParams < 5) {
        throw new IllegalArgumentException("Invalid ECDSA Domain Parameters!");
      }

      if (!((BigInteger) params.getComponentAt(0).getValue()).equals(ONE)) {
        throw new IllegalArgumentException("No EC Domain Parameter: wrong parameter version!");
      }

      final Field field;
      final SEQUENCE fieldID = (SEQUENCE) params.getComponentAt(1);
      final Object fieldType = fieldID.getComponentAt(0).getValue();
      if (fieldType.equals("1.2.840.10045.1.1")) {
        field = PrimeFieldByPrimeFactory.getField(fieldID);
      } else if (fieldType.equals("1.2.840.10045.1.2")) {
        field = BinaryFieldByIrreducibleFactory.getField(fieldID);
      } else {
        throw new IllegalArgumentException("Unknown field oid!");
      }

      // An absent cofactor leaves h at 0, which the cofactor condition would then have to
      // reproduce.
      int h = 0; // cofactor
      AlgorithmID hashAlgorithmID = null;
      if (numParams >= 6) {
        h = ((BigInteger) params.getComponentAt(5).getValue()).intValue();
        if (numParams >= 7) {
          hashAlgorithmID = new AlgorithmID(params.getComponentAt(6));
        }
      }

      // The default makes every decoded spec carry a hash ID, so toASN1Object re-encodes it with
      // seven components.
      if (hashAlgorithmID == null)
        hashAlgorithmID = AlgorithmID.sha1;

      final BigInteger n = (BigInteger) params.getComponentAt(4).getValue();

      final EllipticCurve curve = EllipticCurve
          .fromASN1((SEQUENCE) params.getComponentAt(2), field, n);

      final OCTET_STRING encodedPoint = (OCTET_STRING) params.getComponentAt(3);

      final ECPoint g = curve.decodePoint((byte[]) encodedPoint.getValue());

      // Explicit parameters are always fully validated. The oid stays null, so re-encoding keeps
      // the explicit form.
      validateParameters(curve, g, n, h, hashAlgorithmID);

      return new ECParameterSpec(curve, g, n, h, hashAlgorithmID, null);
    } catch (Exception e) {
      // ClassCastException from unexpected ASN.1 types also ends up here as
      // IllegalArgumentException.
      throw new IllegalArgumentException("Invalid EC domain parameters! " + e);
    }
  }

  /**
   * Retrieves a ECParameterSpec based on the given parameters.
   *
   * @param curve
   *          The elliptic curve.
   * @param g
   *          The generator.
   * @param n
   *          The order.
   * @param h
   *          The cofactor.
   * @param hashAlgoID
   *          The hash algorithm id.
   * @param oid
   *          The OID as dotted string.
   * @return The parameter spec to the given domain parameters.
   * @throws InvalidCurveParameterSpecException
   *           Thrown if the parameters do not represent a valid elliptic curve.
   */
  public static ECParameterSpec getParameterSpec(final EllipticCurve curve, final ECPoint g, final BigInteger n,
      final int h, AlgorithmID hashAlgoID, final String oid) throws InvalidCurveParameterSpecException {
    if (curve == null || g == null || n == null) {
      throw new InvalidCurveParameterSpecException("The parameters curve, g, n must not be null!");
    }

    // Zero or negative cofactors are rejected before the costly validation.
    if (h <= 0) {
      throw new InvalidCurveParameterSpecException("h must be positive!");
    }

    validateParameters(curve, g, n, h, hashAlgoID);
    return new ECParameterSpec(curve, g, n, h, hashAlgoID, oid);
  }

  /**
   * Retrieves a ECParameterSpec based on the given parameters, where {@code params} is an instance of {@link
   * java.security.spec.ECParameterSpec}. If the params is already an instance of
   * {@link iaik.security.ec.common.ECParameterSpec}, the given params is returned. Otherwise the equal
   * standardized parameters are returned, or a new instance of
   * {@link iaik.security.ec.common.ECParameterSpec} is created.
   *
   * @param params
   *          An instance of {@link java.security.spec.ECParameterSpec}.
   * @return The parameter spec to the given domain parameters.
   * @throws InvalidCurveParameterSpecException
   *           Thrown if the parameters do not represent a valid elliptic curve.
   */
  public static ECParameterSpec getParameterSpec(final java.security.spec.ECParameterSpec params)
      throws InvalidCurveParameterSpecException {
    if (params instanceof ECParameterSpec) {
      // An existing IAIK spec is returned unchanged and not revalidated.
      return (ECParameterSpec) params;
    } else {
      return fromJavaSpec(params, null);
    }
  }

  /**
   * Sets the DER encoding to use OID encoding if available.
   * 
   * @param defaultOIDEncoding
   *          <tt>true</tt> shall indicate using OID encoding if possible, <tt>false</tt> shall indicate
   *          using explicit elliptic curve parameter encoding
   */
  public static void setDefaultOIDEncoding(boolean defaultOIDEncoding) {
    ECParameterSpec.defaultOIDEncoding = defaultOIDEncoding;
  }

  /**
   * Checks whether DER encoding uses OID if available.
   * 
   * @return <tt>true</tt> if OID encoding is used, <tt>false</tt> if explicit elliptic curve parameter
   *         encoding is used
   */
  public static boolean usesDefaultOIDEncoding() {
    return defaultOIDEncoding;
  }

  /**
   * Returns a common name of the domain parameters.
   * 
   * @return the common name
   */
  String getName() {
    return name;
  }

  /**
   * Sets a common name for the domain parameters.
   * 
   * @param name
   *          the common name
   */
  void setName(String name) {
    this.name = name;
  }

  /**
   * @return the description or <tt>null</tt> for none
   */
  String getDescription() {
    return description;
  }

  /**
   * @param description the description to set
   */
  void setDescription(String description) {
    this.description = description;
  }

  @Override
  public ECParameterSpec clone() {
    // Built through the constructor, so no validation runs. Name and description are set
    // afterwards because the constructor does not take them.
    ECParameterSpec res = new ECParameterSpec(this.getCurve(), this.getGenerator(), this.getOrder(),
        this.getCofactor(), hashAlgorithmID, this.oid, endomorphismAux0, endomorphismAux1);
    res.setName(name);
    res.setDescription(description);
    return res;
  }

  @Override
  public boolean equals(final Object other) {
    if (other == this) {
      return true;
    } else if (other != null && other instanceof ECParameterSpec) {
      final ECParameterSpec tmp = (ECParameterSpec) other;
      // OID, hash, name, description and endomorphism values are ignored, so specs differing only
      // in these compare equal. hashCode uses the same four fields.
      return this.getCofactor() == tmp.getCofactor() && this.getOrder().equals(tmp.getOrder())
          && this.getCurve().equals(tmp.getCurve()) && this.getGenerator().equals(tmp.getGenerator());
    } else {
      return false;
    }
  }

  /**
   * Returns the curve associated to this parameters.
   *
   * @return the curve
   */
  @Override
  public EllipticCurve getCurve() {
    return (EllipticCurve) super.getCurve();
  }

  /**
   * Returns the first auxiliary endomorphism value or {@code null} if not available.
   *
   * @return the first auxiliary endomorphism value or {@code null} if not available
   */
  public BigInteger getEndomorphismAux0() {
    return endomorphismAux0;
  }

  /**
   * Returns the second auxiliary endomorphism value or {@code null} if not available.
   *
   * @return the second auxiliary endomorphism value or {@code null} if not available
   */
  public BigInteger getEndomorphismAux1() {
    return endomorphismAux1;
  }

  public AlgorithmID getHashAlgorithmID() {
    return hashAlgorithmID;
  }

  /**
   * Returns the OID assigned to these domain parameters as a dotted string or {@code null} if not available.
   * 
   * @return the OID assigned to these domain parameters as a dotted string or {@code null} if not available
   */
  public String getOID() {
    return oid;
  }

  @Override
  public int hashCode() {
    // Overflow from the shifts only wraps the int, which a hash value tolerates.
    return (this.getCofactor() << 24) + (this.getOrder().hashCode() << 16) + (this.getGenerator().hashCode() << 8)
        + this.getCurve().hashCode();
  }

  /**
   * Returns the ASN.1 representation of the EC domain parameters.
   *
   * @return the ASN.1 representation of the EC domain parameters
   */
  public ASN1Object toASN1Object() {
    // The OID form is used only when the global flag is set and an OID is known; otherwise the
    // explicit sequence is written.
    if (defaultOIDEncoding && oid != null) {
      return ObjectID.getObjectID(oid);
    }

    final EllipticCurve curve = this.getCurve();

    final SEQUENCE result = new SEQUENCE();
    // Component order must match what decode reads: version, fieldID, curve, base, order,
    // cofactor, then an optional hash.
    result.addComponent(versionInteger);
    result.addComponent(curve.getField().toASN1Object());
    result.addComponent(curve.toASN1Object());
    result.addComponent(curve.toASN1Object(this.getGenerator()));
    result.addComponent(new INTEGER(this.getOrder()));
    result.addComponent(new INTEGER(this.getCofactor()));
    if (hashAlgorithmID != null) {
      result.addComponent(hashAlgorithmID.toASN1Object());
    }

    return result;
  }

  @Override
  public String toString() {
    final String description = this.getDescription();
    // A description, when set, replaces the generated dump entirely.
    if (description != null) {
      return description;
    } else {
      return "BasePoint: " + Util.toString(this.getGenerator()) + "\n" + "Order: "
          + this.getOrder().toString(16) + "\n" + "Curve: " + this.getCurve();
    }
  }

}
