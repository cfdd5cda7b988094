package iaik.security.ec.common;

import iaik.asn1.ASN1Object;
import iaik.asn1.BIT_STRING;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.curve.BinaryCurveTypes;
import iaik.security.ec.math.curve.BinaryWeierstrassCurveFactory;
import iaik.security.ec.math.curve.CurveTypes;
import iaik.security.ec.math.curve.ECDSAMultiplySimultaneouslyAndCompareHelper;
import iaik.security.ec.math.curve.PrimeCurveTypes;
import iaik.security.ec.math.curve.PrimeWeierstrassCurveFactory;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldByIrreducibleFactory;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECPoint;

/**
 * Elliptic curve in Weierstra&szlig; form over a binary or a prime field. All point operations are
 * delegated to the implementation from {@link iaik.security.ec.math.curve}, which is created
 * lazily.
 * 
 * <p>
 * The curve supports two fixed points: a generator (see {@link #setGenerator(ECPoint)}) and a
 * second fixed point (see {@link #setSecondFixedPoint(ECPoint)}). Precomputations are done on
 * these points to speed up subsequent multiplications with them.
 * </p>
 */
public final class EllipticCurve extends java.security.spec.EllipticCurve {

  /** The encoding of the point at infinity. */
  private static final byte[] ZERO_ENCODING = {
    0
  };

  /** The actual implementation of the curve operations. */
  private iaik.security.ec.math.curve.EllipticCurve iaikCurve;

  /** The point defining the default generator for this curve. */
  private ECPoint generator;

  /** The second fixed point. */
  private ECPoint secondFixedPoint;

  /**
   * A helper that multiplies the generator and the second fixed point simultaneously and compares
   * the result; used in ECDSA signature verification.
   */
  private ECDSAMultiplySimultaneouslyAndCompareHelper multiplyCompareHelper;

  /** The type of the EC underlying this curve. */
  private final CurveTypes curveTypes;

  /** The curveOrder of the curve. */
  private final BigInteger order;

  /** The cofactor. */
  private final BigInteger cofactor;

  /** The auxiliary parameter. */
  private final BigInteger auxiliaryParameter;

  /**
   * The package-internal constructor for the curve. The parameters are REQUIRED to be valid.
   * 
   * @param curveType
   *          The enumerated representation of a specified curve. Will be set to null for custom
   *          curves.
   * @param field
   *          The underlying {@link Field} describing elemental computations.
   * @param a
   *          The a parameter of the Weierstraß EC.
   * @param b
   *          The b parameter of the Weierstraß EC.
   * @param curveOrder
   *          The order of the Elliptic Curve.
   * @param seed
   *          The (obviously optional) seed that was used to generate this curve.
   * @param cofactor
   *          The cofactor for this curve.
   * @param auxiliaryParameter
   *          The auxiliary parameter of this curve.
   */
  EllipticCurve(final CurveTypes curveType, final Field field, final BigInteger a,
      final BigInteger b, final BigInteger curveOrder, final byte[] seed, final BigInteger cofactor,
      final BigInteger auxiliaryParameter)
  {
    super(field, a, b, seed);
    this.curveTypes = curveType;
    this.order = curveOrder;
    this.cofactor = cofactor;
    this.auxiliaryParameter = auxiliaryParameter;
  }

  /**
   * Creates a new EllipticCurve object from the given parameters.
   * 
   * @param field
   *          The underlying field.
   * @param a
   *          The a-coefficient.
   * @param b
   *          The b-coefficient.
   * @param order
   *          The order of the elliptic curve.
   * @param seed
   *          The seed used to generate a and b.
   */
  EllipticCurve(final Field field, final BigInteger a, final BigInteger b, final BigInteger order,
      final byte[] seed)
  {
    this(null, field, a, b, order, seed, null, null);
  }

  /**
   * Creates an Elliptic Curve from the given ASN.1 object and the corresponding field object.
   * 
   * @param asn1Object
   *          The elliptic curve defined using ASN.1 as specified in ANSI X.9.62.
   * @param field
   *          The corresponding field.
   * @param order
   *          The order of the elliptic curve.
   * 
   * @return The corresponding elliptic curve.
   * 
   * @throws CodingException
   *           If the ASN.1 object cannot be decoded.
   */
  static EllipticCurve fromASN1(final ASN1Object asn1Object, final Field field,
      final BigInteger order) throws CodingException
  {
    // The order is not checked against a or b here; it is only required to be non-null.
    if (null == asn1Object || null == field || null == order)
    {
      throw new NullPointerException("At least one parameter of curve, field, order is null!");
    }// if (null == asn1Object || null == field || null == order)
    // Component 0 holds a and component 1 holds b, each as an OCTET_STRING; other component types
    // end in a ClassCastException rather than a CodingException.
    OCTET_STRING aAsOctetStringValue = (OCTET_STRING) asn1Object.getComponentAt(0);
    // interpret the OCTET_STRING values as unsigned big-endian integers
    BigInteger a = new BigInteger(1, (byte[]) aAsOctetStringValue.getValue());
    OCTET_STRING bAsOctetStringValue = (OCTET_STRING) asn1Object.getComponentAt(1);
    // The bytes are read as an unsigned value, so a single 0xFF byte gives 255, not -1; this
    // mirrors the leading zero byte that toASN1Object may write.
    BigInteger b = new BigInteger(1, (byte[]) bAsOctetStringValue.getValue());
    byte[] seed = null;
    // The seed is the optional third component, a BIT_STRING; with only two components the curve
    // has no seed.
    if (asn1Object.countComponents() > 2)
    {
      seed = (byte[]) ((BIT_STRING) asn1Object.getComponentAt(2)).getValue();
    }// if (asn1Object.countComponents() > 2)
    // No validation is done here, so callers must pass parameters already known to be valid.
    return new EllipticCurve(field, a, b, order, seed);
  }// fromASN1(ASN1Object, Field, BigInteger)

  /**
   * Evaluates the Field object the JDK curve object uses.
   * 
   * @param curve
   *          The EC spec curve.
   * 
   * @return The field the JDK curve object uses.
   */
  private static Field fieldFromCurve(final java.security.spec.EllipticCurve curve) {
    Field field;
    ECField f = curve.getField();
    // We have a binary field
    if (f instanceof ECFieldF2m) {
      field =
          BinaryFieldByIrreducibleFactory.getField(((ECFieldF2m) f).getReductionPolynomial());
    } else {// it must be a prime field
      // Any field that is not an ECFieldF2m is cast to ECFieldFp, so other ECField kinds end in a
      // ClassCastException.
      field = PrimeFieldByPrimeFactory.getField(((ECFieldFp) f).getP());
    }// we have a prime field
    return field;
  }// fieldFromCurve(java.security.spec.EllipticCurve)

  /**
   * Picks a random scalar with one bit less than the curve order.
   * 
   * @param random
   *          The source of randomness used to pick the scalar.
   * 
   * @return The random scalar required in randomized multiplications.
   */
  private BigInteger randomScalar(final SecureRandom random) {
    // With order.bitLength() - 1 bits, k < 2^(bitLength-1) <= order, so k is always below the
    // order; for a 256-bit order k has at most 255 bits. A curve built without an order throws
    // NullPointerException here.
    return new BigInteger(this.order.bitLength() - 1, random);
  }// randomScalar(SecureRandom)

  /**
   * Validates the given curve parameters.
   * 
   * @param field
   *          The field describing elemental computations. This object knows, whether or not we are
   *          dealing with a binary or prime field.
   * @param a
   *          The parameter a of the Weierstraß EC.
   * @param b
   *          The parameter b of the Weierstraß EC.
   * @param digest
   *          The message digest to be used for verifying the seed.
   * @param seed
   *          The (obviously optional) seed. If not null and the field is a prime field, it is
   *          tested whether <i>b</i> was generated from the defined seed using
   *          {@link CurveBDeriver}.
   * 
   * @throws InvalidCurveException
   *           If the given parameters would not give a valid Elliptic Curve.
   */
  static void validate(final Field field, final BigInteger a, final BigInteger b,
      final MessageDigest digest, final byte[] seed) throws InvalidCurveException
  {
    FieldTypes ft = field.getFieldType();
    if (ft == FieldTypes.BINARY_FIELD) {
      // For GF(2^m) the extension degree m must be prime; isProbablePrime(100) errs with
      // probability at most 2^-100.
      int m = field.getFieldSize();
      BigInteger bm = BigInteger.valueOf(m);
      if (!bm.isProbablePrime(100)) {
        throw new InvalidCurveException("m does not seem to be a prime!");
      }// if (!bm.isProbablePrime(100))
      // Elements of GF(2^m) are polynomials of degree below m, so their bit length may be at most
      // m; for m = 163 a 164-bit coefficient is rejected.
      if (a.bitLength() > m || b.bitLength() > m) {
        throw new InvalidCurveException("The curve coefficients are not valid field elements!");
      }// if (a.bitLength() > m || b.bitLength() > m)
      // Test for regularity (discriminant not equal to zero)
      if (!iaik.security.ec.math.curve.EllipticCurve.isRegular(field, a, b)) {
        throw new InvalidCurveException("The curve is singular!");
      }// if (!iaik.security.ec.math.curve.EllipticCurve.isRegular(field, a, b))
      // the seed is only verified for prime fields
      return;
    }// if (ft == FieldTypes.BINARY_FIELD)
    // Only binary and prime fields are accepted; every other field type is rejected before any
    // cast to ECFieldFp.
    if (ft != FieldTypes.PRIME_FIELD) {// neither a prime nor a power of two
      throw new InvalidCurveException("p is neither a prime nor a power of two!");
    }// neither a prime nor a power of two
    // First check, whether we have a valid prime.
    BigInteger p = ((ECFieldFp) field).getP();
    // The field modulus itself must be prime, not merely odd; isProbablePrime(100) errs with
    // probability at most 2^-100.
    if (!p.isProbablePrime(100)) {
      throw new InvalidCurveException("p is not a prime!");
    }// if (!p.isProbablePrime(100))
    // Then, check whether all field elements are really elements of Zp.
    if (a.compareTo(p) >= 0 || a.signum() < 0) {
      // Coefficients must be canonical residues in [0, p-1]; a value equal to p is rejected even
      // though it is congruent to 0.
      throw new InvalidCurveException("a is not a valid element of F_p!");
    }// if (a.compareTo(p) >= 0 || a.signum() < 0)
    if (b.compareTo(p) >= 0 || b.signum() < 0) {
      throw new InvalidCurveException("b is not a valid element of F_p!");
    }// if (b.compareTo(p) >= 0 || b.signum() < 0)
    // Test for regularity (discriminant not equal to zero)
    if (!iaik.security.ec.math.curve.EllipticCurve.isRegular(field, a, b)) {
      throw new InvalidCurveException("The curve is singular!");
    }// if (!iaik.security.ec.math.curve.EllipticCurve.isRegular(field, a, b))
    // finally, try to generate b
    if (null != seed) {
      // The seed is only checked for prime fields, since the binary branch has already returned.
      try {
        // A null digest falls back to SHA-1, so callers that pass no digest get seed checks with
        // SHA-1.
        MessageDigest jceMD =
            (null == digest) ? AlgorithmID.sha1.getMessageDigestInstance() : digest;
        BigInteger testB = CurveBDeriver.deriveCurveB(field, a, seed, jceMD);
        // Both the derived value and its negation are accepted, e.g. with p = 23 and testB = 5
        // either b = 5 or b = 18 passes.
        if (!testB.equals(b) && !p.subtract(testB).equals(b)) {
          throw new InvalidCurveException("Error validating the seed!");
        }// if (!testB.equals(b) && !p.subtract(testB).equals(b))
      }// try
      catch (NoSuchAlgorithmException nsae) {
        // A missing SHA-1 implementation becomes an unchecked ProviderException, keeping
        // InvalidCurveException the only checked exception.
        throw new ProviderException("It seems that the IAIK-JCE provider is " + "unavailable!");
      }// catch (NoSuchAlgorithmException nsae)
    }// if (null != seed)
  }// validate(Field, BigInteger, BigInteger, MessageDigest, byte[])

  /**
   * Creates a (possible UNNAMED) Elliptic Curve from the given parameters without a seed.
   * 
   * @param field
   *          The field describing elemental computations.
   * @param a
   *          The a parameter of the Weierstraß EC.
   * @param b
   *          The b parameter of the Weierstraß EC.
   * @param order
   *          The order of the Elliptic Curve.
   * 
   * @return The Elliptic Curve defined by the parameters.
   * 
   * @throws InvalidCurveException
   *           In case the given <code>field</code>, <code>a</code>, <code>b</code> and/or
   *           <code>order</code> are not valid, i.e. are regarded to create an invalid curve.
   */
  public static EllipticCurve getCurve(final Field field, final BigInteger a, final BigInteger b,
      final BigInteger order) throws InvalidCurveException
  {
    // With a null seed the seed check is skipped entirely, and the null digest is never used.
    return EllipticCurve.getCurve(field, a, b, order, null, null);
  }// getCurve(Field, BigInteger, BigInteger, BigInteger)

  /**
   * Creates a (possible UNNAMED) Elliptic Curve from the given parameters. It is crucial that the
   * given curve and especially the field are correct.
   * 
   * @param field
   *          The field describing elemental computations.
   * @param a
   *          The a parameter of the Weierstraß EC.
   * @param b
   *          The b parameter of the Weierstraß EC.
   * @param order
   *          The order of the Elliptic Curve.
   * @param digest
   *          The message digest to be used for verifying the seed.
   * @param seed
   *          The (obviously optional) seed that was used to generate the curve.
   * 
   * @return The Elliptic Curve defined by the parameters.
   * 
   * @throws InvalidCurveException
   *           In case the given <code>field</code>, <code>a</code>, <code>b</code> and/or
   *           <code>order</code> are not valid, i.e. are regarded to create an invalid curve.
   */
  public static EllipticCurve getCurve(final Field field, final BigInteger a, final BigInteger b,
      final BigInteger order, final MessageDigest digest, final byte[] seed)
      throws InvalidCurveException
  {
    // Null parameters are reported as InvalidCurveException rather than NullPointerException,
    // unlike the instance methods below.
    if (null == field || null == a || null == b || null == order) {
      throw new InvalidCurveException("The given parameters do not describe "
          + "a valid curve, as one of field, a, b, order is null!");
    }// if (null == Field || null == a || null == b || null == order)
    // Validation must run before construction, because the constructor trusts its input; the order
    // is only checked for null, not against the curve.
    validate(field, a, b, digest, seed);
    return new EllipticCurve(field, a, b, order, seed);
  }// getCurve(Field, BigInteger, BigInteger, BigInteger, MessageDigest, byte[])

  /**
   * Creates a (possible UNNAMED) Elliptic Curve from the given parameters.<br />
   * <b>Note:</b> Verification of the seed will be done using SHA-1.
   * 
   * @param field
   *          The field describing elemental computations.
   * @param a
   *          The a parameter of the Weierstraß EC.
   * @param b
   *          The b parameter of the Weierstraß EC.
   * @param order
   *          The order of the Elliptic Curve.
   * @param seed
   *          The (obviously optional) seed that was used to generate the curve.
   * 
   * @return The Elliptic Curve defined by the parameters.
   * 
   * @throws InvalidCurveException
   *           In case the given <code>field</code>, <code>a</code>, <code>b</code> and/or
   *           <code>order</code> are not valid, i.e. are regarded to create an invalid curve.
   */
  public static EllipticCurve getCurve(final Field field, final BigInteger a, final BigInteger b,
      final BigInteger order, final byte[] seed) throws InvalidCurveException
  {
    // A null digest makes validate fall back to SHA-1 when a seed is given.
    return EllipticCurve.getCurve(field, a, b, order, null, seed);
  }// getCurve(Field, BigInteger, BigInteger, BigInteger, byte[])

  /**
   * Creates an Elliptic Curve from the given JDK curve. The resulting curve has no order set.
   * 
   * @param curve
   *          The calculations curve.
   * 
   * @return The Elliptic Curve defined by the parameters.
   * 
   * @throws InvalidCurveException
   *           In case the given <code>curve</code> is not valid, i.e. is regarded to create an
   *           invalid curve.
   */
  public static EllipticCurve getCurve(final java.security.spec.EllipticCurve curve)
      throws InvalidCurveException
  {
    return EllipticCurve.getCurve(curve, AlgorithmID.sha1); // default
  }// getCurve(java.security.spec.EllipticCurve)

  /**
   * Creates an Elliptic Curve from the given JDK curve. The resulting curve has no order set.
   * 
   * @param curve
   *          The calculations curve.
   * @param digest
   *          Currently not used; the seed is always verified using SHA-1.
   * 
   * @return The Elliptic Curve defined by the parameters.
   * 
   * @throws InvalidCurveException
   *           In case the given <code>curve</code> is not valid, i.e. is regarded to create an
   *           invalid curve.
   */
  public static EllipticCurve getCurve(final java.security.spec.EllipticCurve curve,
      final AlgorithmID digest) throws InvalidCurveException
  {
    if (null == curve) {
      throw new InvalidCurveException("The curve is null!");
    }// if (null == curve)
    Field field = fieldFromCurve(curve);
    // The digest argument is not passed on; null makes validate use SHA-1.
    validate(field, curve.getA(), curve.getB(), null /* default: SHA-1 */, curve.getSeed());
    // The order is null here, so methods that read it, such as randomScalar in the secure
    // multiplications, cannot be used on such a curve.
    return new EllipticCurve(field, curve.getA(), curve.getB(), null, curve.getSeed());
  }// getCurve(java.security.spec.EllipticCurve, AlgorithmID)

  /**
   * Adds two points on the given curve.
   * 
   * @param p
   *          The first point.
   * @param q
   *          The second point.
   * 
   * @return The new point, which is the sum of the other two.
   */
  public final ECPoint addPoint(final ECPoint p, final ECPoint q) {
    if (null == p || null == q) {
      throw new NullPointerException("At least one of p, q is null!");
    }// if (null == p || null == q)
    // Recovering the iaik curve and calculation the new point q
    iaik.security.ec.math.curve.EllipticCurve c = this.getIAIKCurve();
    // Each call converts both points into the internal representation and converts the result back
    // to a JDK point.
    return c.addPoint(c.newPoint(p), c.newPoint(q)).toJDKECPoint();
  }// addPoint(ECPoint, ECPoint)

  /**
   * Tests if the point is a valid point on this EC.
   * 
   * @param p
   *          The point to be tested for.
   * 
   * @return True, if the point is on the curve.
   */
  public final boolean containsPoint(final ECPoint p) {
    if (null == p) {
      throw new NullPointerException("p may not be null!");
    }// if (null == p)
    return this.getIAIKCurve().containsPoint(p);
  }// containsPoint(ECPoint)

  /**
   * Decodes the encoded data, i.e. interprets the given data to the equivalent elliptic curve
   * point.
   * 
   * @param encodedPoint
   *          The encoded elliptic curve point.
   * 
   * @return The elliptic curve point equivalent to the encoded data.
   * 
   * @throws DecodingException
   *           In case the data cannot be decoded.
   */
  public final ECPoint decodePoint(final byte[] encodedPoint) throws DecodingException {
    if (null == encodedPoint) {
      throw new NullPointerException("encodedPoint may not be null!");
    }// if (null == encodedPoint)
    return this.getIAIKCurve().decodePoint(encodedPoint).toJDKECPoint();
  }// decodePoint(byte[])

  /**
   * Encodes the given point p using the default point encoder.
   * 
   * @param p
   *          The point to be encoded.
   * 
   * @return A byte[] containing the encoded point.
   */
  public final byte[] encodePoint(final ECPoint p) {
    if (null == p) {
      throw new NullPointerException("p may not be null!");
    }// if (null == p)
    // Recovering the iaik curve and calculation the new point q
    final iaik.security.ec.math.curve.EllipticCurve c = this.getIAIKCurve();
    return c.newPoint(p).encodePoint(PointEncoders.getDefaultPointEncoder());
  }// encodePoint(ECPoint)

  /**
   * Encodes the given point p using the specified encoding rule.
   * 
   * @param p
   *          The point to be encoded.
   * @param encoder
   *          Specifies which encoding rule should be used. Valid rules are defined in
   *          {@link PointEncoders}.
   * 
   * @return A byte[] containing the encoded point.
   */
  public final byte[] encodePoint(final ECPoint p, final PointEncoders encoder) {
    if (null == p || null == encoder) {
      throw new NullPointerException("At least one of p, encoder is null!");
    }// if (null == p || null == encoder)
    // Recovering the iaik curve and calculation the new point q
    final iaik.security.ec.math.curve.EllipticCurve c = this.getIAIKCurve();
    return c.newPoint(p).encodePoint(encoder);
  }// encodePoint(ECPoint, PointEncoders)

  /**
   * Indicates if the this EllipticCurve represents the same curve with the same parameters as the
   * given object.
   * 
   * <p>
   * Note: The cofactor, the auxiliary parameter as well as the second fixed point <b>do not</b>
   * influence equality of two curves.
   * </p>
   * 
   * @param o
   *          - the object to compare this EllipticCurve for equality.
   * 
   * @return True if o represents the same curve as this EllipticCurve.
   */
  @Override
  public final boolean equals(final Object o) {
    if (o == this) {
      return true;
    }// if (o == this)
    // The exact class is required, so a plain java.security.spec.EllipticCurve with the same
    // field, a and b is never equal to this curve.
    if (null == o || !(o.getClass() == EllipticCurve.class)) {
      return false;
    }// if (null == o || !(o.getClass() == EllipticCurve.class))
    EllipticCurve that = (EllipticCurve) o;
    // The superclass comparison covers field, a and b; generator and order are compared on top of
    // it.
    boolean result = super.equals(o);
    if (result) {
      result = (this.generator != null ? this.generator.equals(that.generator)
        : that.generator == null);
      if (result) {
        result = (this.order != null ? this.order.equals(that.order) : that.order == null);
      }// if (result)
    }// if (result)
    return result;
  }// equals(Object)

  /**
   * Returns the underlying field of the curve.
   * 
   * @return The field used to describe operations performed on this curve.
   */
  @Override
  public final Field getField() {
    // The cast holds because every constructor passes a Field to the superclass.
    return (Field) super.getField();
  }// getField()

  /**
   * Returns the iaik.security.ec implementation of the curve operations. It is created on the
   * first call.
   * 
   * @return The curve implementation based on this {@link EllipticCurve} object.
   */
  public final iaik.security.ec.math.curve.EllipticCurve getIAIKCurve() {
    // due to lazy evaluation the actual iaikCurve is set here for the first
    // time
    if (null == this.iaikCurve) {
      Field field = this.getField();
      FieldTypes t = field.getFieldType();
      try {
        if (t == FieldTypes.BINARY_FIELD) {
          // curveTypes is null for custom curves, and casting null succeeds; a named type must
          // match the field kind, or the cast throws ClassCastException.
          this.iaikCurve = BinaryWeierstrassCurveFactory.getCurve((BinaryCurveTypes) this.curveTypes,
              (BinaryField) field, this.getA(), this.getB(), this.order, this.cofactor,
              this.auxiliaryParameter);
        } else if (t == FieldTypes.PRIME_FIELD) {
          this.iaikCurve =
              PrimeWeierstrassCurveFactory.getCurve((PrimeCurveTypes) this.curveTypes,
                  (AbstractPrimeField) field, this.getA(), this.getB(), this.order, this.cofactor,
                  this.auxiliaryParameter);
        }// we have a prime field
        else {
          throw new UnsupportedOperationException("Not yet supported for field types "
              + "different from binary and prime fields!");
        }// other field types are not supported here
        // the helper is used for simultaneous multiplication with the generator and the
        // second fixed point
        this.multiplyCompareHelper = new ECDSAMultiplySimultaneouslyAndCompareHelper(this.iaikCurve);
      }// try
      catch (InvalidCurveException ice) {
        // The factories' checked exception becomes an unchecked one, because callers such as
        // toString and containsPoint declare no checked exceptions.
        throw new IllegalArgumentException("Not a valid curve! " + ice);
      }// catch (InvalidCurveException ice)
    }// if (null == iaikCurve)
    return this.iaikCurve;
  }// getIAIKCurve()

  /**
   * Returns the Elliptic Curve's hash code.
   * 
   * @return The Elliptic Curve's hash code.
   */
  @Override
  public final int hashCode() {
    // Only the generator and the superclass fields enter the hash, so curves that are equal by
    // equals always hash alike; the shift by 16 moves the generator's hash into the upper bits.
    return ((null != this.generator ? this.generator.hashCode() << 16 : 0) + super.hashCode());
  }// hashCode()

  /**
   * Multiplies the base point with the given scalar n and returns the new point P=n*generator.
   * 
   * @param n
   *          The scalar to multiply the point with.
   * 
   * @return The new Point that is the result of the generator times the scalar n.
   */
  public final ECPoint multiplyGenerator(final BigInteger n) {
    if (null == n) {
      throw new NullPointerException("n may not be null!");
    }// if (null == n)
    if (null == this.generator) {
      throw new IllegalStateException("No generator has been set!");
    }// if (null == generator)
    // This multiplies the point precomputed in setGenerator; the generator check above ensures
    // that precomputation has happened.
    return this.getIAIKCurve().multiplyPrecomputedPoint(n).toJDKECPoint();
  }// multiplyGenerator(BigInteger)

  /**
   * Multiplies the given point with the given scalar n and returns the new point P=n*point.
   * 
   * @param p
   *          The elliptic curve point to be multiplied.
   * @param n
   *          The scalar to multiply the point with.
   * 
   * @return The new Point that is the result of point P times the scalar n.
   */
  public final ECPoint multiplyPoint(final ECPoint p, final BigInteger n) {
    if (null == p || null == n) {
      throw new NullPointerException("At least one of p, n is null!");
    }// if (null == p || null == n)
    // Recovering the iaik curve and calculation the new point q
    iaik.security.ec.math.curve.EllipticCurve c = this.getIAIKCurve();
    return c.multiplyPoint(c.newPoint(p), n).toJDKECPoint();
  }// multiplyPoint(ECPoint, BigInteger)

  /**
   * Multiplies the previously set base point and point p with the scalars. The result is given by P
   * = n*generator + m*p.
   * 
   * @param n
   *          The scalar the base point will be multiplied by.
   * @param p
   *          The point to be multiplied by m.
   * @param m
   *          The scalar the point p will be multiplied by.
   * 
   * @return The new Point that is the result of generator*n+p*m.
   */
  public final ECPoint multiplyPointSimultaneouslyWithGenerator(final BigInteger n, final ECPoint p,
      final BigInteger m)
  {
    if (null == n || null == p || null == m) {
      throw new NullPointerException("At least one of k, q, l is null!");
    }// if (null == n || null == p || null == m)
    if (null == this.generator) {
      throw new IllegalStateException("No generator has been set!");
    }// if (null == generator)
    iaik.security.ec.math.curve.EllipticCurve c = this.getIAIKCurve();
    // The n part uses the generator precomputation from setGenerator, while p is converted on
    // every call.
    return c.multiplySimultaneouslyWithPrecomputedPoint(n, c.newPoint(p), m).toJDKECPoint();
  }// multiplyPointSimultaneouslyWithGenerator(BigInteger, ECPoint,
   // BigInteger)

  /**
   * Multiplies the previously set base point and previously set second fixed point with the scalars
   * and compares the x-coordinate of the resulting point mod n with r.
   * 
   * @param e1
   *          The scalar the base point will be multiplied by (e.g. the digest times s^-1 (mod n) in
   *          ECDSA signature verification).
   * @param e2
   *          The scalar the second fixed point will be multiplied by (e.g. r * s^-1 (mod n) in
   *          ECDSA signature verification).
   * @param r
   *          The value to be compared with mod(x(e1*generator+e2*q), n), e.g. the r-part of an
   *          ECDSA signature.
   * 
   * @return True, if and only if mod(x(e1*generator+e2*q), n) == r.
   */
  public final boolean multiplyPointSimultaneouslyWithGeneratorSecondPointAndCompareWithExpectedX(
      final BigInteger e1, final BigInteger e2, final BigInteger r)
  {
    if (null == e1 || null == e2 || null == r) {
      throw new NullPointerException("At least one of k, q, l, r is null!");
    }// if (null == e1 || null == e2 || null == r)
    if (null == this.generator || null == this.secondFixedPoint) {
      throw new IllegalStateException("No generator or second point has been set!");
    }// if (null == generator || null == secondFixedPoint)
    // The helper exists here because setGenerator has already called getIAIKCurve, which creates
    // it.
    return this.multiplyCompareHelper.multiplyAndCompare(e1, e2, r);
  }// multiplyPointSimultaneouslyWithGeneratorSecondPointAndCompareWithExpectedX(BigInteger,
   // BigInteger, BigInteger)

  /**
   * Returns the negative of point p.
   * 
   * @param p
   *          The point to be negated.
   * 
   * @return The point -p.
   */
  public final ECPoint negatePoint(final ECPoint p) {
    if (null == p) {
      throw new NullPointerException("p is null!");
    }// if (null == p)
    iaik.security.ec.math.curve.EllipticCurve c = this.getIAIKCurve();
    return c.negatePoint(c.newPoint(p)).toJDKECPoint();
  }// negatePoint(ECPoint)

  /**
   * <p>
   * Multiplies the previously set base point with n. The result is given by P = n*generator.<br />
   * The scalar is split into a random scalar k and n - k (mod order); both parts are multiplied
   * with the generator separately and the results are added.
   * </p>
   * 
   * @param n
   *          The scalar.
   * @param random
   *          The source of randomness used to pick the random scalar.
   * 
   * @return The new Point that is the result of generator*n.
   */
  public final ECPoint secureMultiplyGenerator(final BigInteger n, final SecureRandom random) {
    if (null == n) {
      throw new NullPointerException("n may not be null!");
    }// if (null == n)
    if (null == this.generator) {
      throw new IllegalStateException("No generator has been set!");
    }// if (null == generator)
    // split the scalar into a random part k and n - k (mod order)
    BigInteger k = this.randomScalar(random);
    // The scalar is split so that (n - k) + k equals n modulo the order. With order 23, k = 10 and
    // n = 4 the split gives 17, and 17 + 10 = 27, which is 4 mod 23. Since k < order, the result
    // stays non-negative for any n >= 0.
    BigInteger nMinusK = (n.compareTo(k) >= 0) ? n.subtract(k) : n.subtract(k).add(order);
    iaik.security.ec.math.curve.EllipticCurve c = this.getIAIKCurve();
    // Both parts use the generator precomputation; their sum equals n*generator because
    // order*generator is the point at infinity.
    return c.addPoint(c.multiplyPrecomputedPoint(nMinusK), c.multiplyPrecomputedPoint(k))
        .toJDKECPoint();
  }// secureMultiplyGenerator(BigInteger, SecureRandom)

  /**
   * Multiplies the given point with the given scalar n and returns the new point P=n*point.<br />
   * The scalar is split into a random scalar k and n - k (mod order); both parts are multiplied
   * with the point separately and the results are added.
   * 
   * @param p
   *          The elliptic curve point to be multiplied.
   * @param n
   *          The scalar to multiply the point with.
   * @param random
   *          The source of randomness used to pick the random scalar.
   * 
   * @return The new Point that is the result of point P times the scalar n.
   */
  public final ECPoint secureMultiplyPoint(final ECPoint p, final BigInteger n,
      final SecureRandom random)
  {
    if (null == p || null == n) {
      throw new NullPointerException("At least one of p, n is null!");
    }// if (null == p || null == n)
    // split the scalar into a random part k and n - k (mod order)
    BigInteger k = this.randomScalar(random);
    // This uses the same split as secureMultiplyGenerator: n - k, wrapped up by the order when n <
    // k.
    BigInteger nMinusK = (n.compareTo(k) >= 0) ? n.subtract(k) : n.subtract(k).add(order);
    iaik.security.ec.math.curve.EllipticCurve c = this.getIAIKCurve();
    iaik.security.ec.math.curve.ECPoint a = c.newPoint(p), b = a.clone();
    // Each multiplication gets its own point object, a or its clone, before the two results are
    // added.
    return c.addPoint(c.multiplyPoint(a, nMinusK), c.multiplyPoint(b, k)).toJDKECPoint();
  }// secureMultiplyPoint(ECPoint, BigInteger, SecureRandom)

  /**
   * Sets the generator of this curve.
   * 
   * <p>
   * A generator is a <b>fixed point</b> and thus static precomputations are done on it to speed up
   * multiplications. Setting a generator that equals the current one has no effect.
   * </p>
   * 
   * @param g
   *          The generator or base point of the elliptic curve. It must neither be null nor the
   *          point at infinity.
   */
  public final void setGenerator(final ECPoint g) {
    if (null == g) {
      throw new NullPointerException("g may not be null!");
    }// if (null == g)
    // This is a reference comparison with the JDK singleton used for the point at infinity.
    if (g == ECPoint.POINT_INFINITY) {
      throw new IllegalArgumentException("The neutral point is not a valid generator!");
    }// if (g == ECPoint.POINT_INFINITY)
    // Precomputation runs before the field is assigned, so if it throws, the previous generator
    // stays recorded; an equal point skips the repeated work.
    if (null == this.generator || !this.generator.equals(g)) {
      iaik.security.ec.math.curve.EllipticCurve c = this.getIAIKCurve();
      c.precompute(c.newPoint(g));
      this.generator = g;
    }// if (null == generator || !generator.equals(g))
  }// setGenerator(ECPoint)

  /**
   * Sets a second fixed point, e.g. a public key used in ECDSA signature verification.
   * 
   * <p>
   * Static precomputations are done on it to speed up
   * {@link #multiplyPointSimultaneouslyWithGeneratorSecondPointAndCompareWithExpectedX(BigInteger, BigInteger, BigInteger)}.
   * Setting a point that equals the current one has no effect.
   * </p>
   * 
   * @param f
   *          The second fixed point. It must neither be null nor the point at infinity.
   */
  public final void setSecondFixedPoint(final ECPoint f) {
    if (null == f) {
      throw new NullPointerException("point may not be null!");
    }// if (null == f)
    if (f == ECPoint.POINT_INFINITY) {
      throw new IllegalArgumentException("The neutral point is not a valid point!");
    }// if (f == ECPoint.POINT_INFINITY)
    if (null == this.secondFixedPoint || !this.secondFixedPoint.equals(f)) {
      // getIAIKCurve also creates the helper used on the next line, so this call must come first.
      iaik.security.ec.math.curve.ECPoint ip = this.getIAIKCurve().newPoint(f);
      this.multiplyCompareHelper.precomputeSecondPoint(ip);
      // The field is assigned only after precomputation succeeds, matching setGenerator.
      this.secondFixedPoint = f;
    }// if (null == secondFixedPoint || !secondFixedPoint.equals(f))
  }// setSecondFixedPoint(ECPoint)

  /**
   * Subtracts point q from point p.
   * 
   * @param p
   *          The first point.
   * @param q
   *          The second point.
   * 
   * @return The new point, which is the difference of the other two.
   */
  public final ECPoint subtractPoint(final ECPoint p, final ECPoint q) {
    if (null == p || null == q) {
      throw new NullPointerException("At least one of p, q is null!");
    }// if (null == p || null == q)
    // Recovering the iaik curve and calculation the new point q
    iaik.security.ec.math.curve.EllipticCurve c = this.getIAIKCurve();
    return c.subtractPoint(c.newPoint(p), c.newPoint(q)).toJDKECPoint();
  }// subtractPoint(ECPoint, ECPoint)

  /**
   * Returns the given point encoded with the default point encoder as an OCTET_STRING. The point
   * at infinity is encoded as a single zero byte.
   * 
   * @param p
   *          The point to be encoded.
   * 
   * @return The ASN1 representation of the point p.
   */
  public final OCTET_STRING toASN1Object(final ECPoint p) {
    if (null == p) {
      throw new NullPointerException("p may not be null!");
    }// if (null == p)
    // Transforming the point
    if (ECPoint.POINT_INFINITY == p) {
      // The point at infinity has no affine coordinates, so it is written as the single zero byte
      // rather than through the point encoder.
      return new OCTET_STRING(ZERO_ENCODING);
    }// if (ECPoint.POINT_INFINITY == p)
    else {
      byte[] encoding =
          this.getIAIKCurve().newPoint(p).encodePoint(PointEncoders.getDefaultPointEncoder());
      return new OCTET_STRING(encoding);
    }// else
  }// toASN1Object(ECPoint)

  /**
   * Returns the ASN.1 representation of this curve: a SEQUENCE of a and b as OCTET_STRINGs and, if
   * present, the seed as BIT_STRING.
   * 
   * @return The ASN.1 representation of this curve.
   */
  public final SEQUENCE toASN1Object() {
    SEQUENCE result = new SEQUENCE();
    // toByteArray gives a signed two's-complement form, so 255 becomes {0x00, 0xFF}; fromASN1
    // reads the bytes as unsigned and recovers 255.
    result.addComponent(new OCTET_STRING(this.getA().toByteArray()));
    result.addComponent(new OCTET_STRING(this.getB().toByteArray()));
    byte[] seed = this.getSeed();
    if (null != seed) {
      result.addComponent(new BIT_STRING(seed));
    }// if (null != seed)
    return result;
  }// toASN1Object()

  /**
   * Converts a JDK ECPoint to an iaik ECPoint on this curve.
   * 
   * @param p
   *          The point to be converted.
   * 
   * @return The converted point.
   */
  public final iaik.security.ec.math.curve.ECPoint toIAIKECPoint(final ECPoint p) {
    if (null == p) {
      throw new NullPointerException("p may not be null!");
    }// if (null == p)
    return this.getIAIKCurve().newPoint(p);
  }// toIAIKECPoint(ECPoint)

  /**
   * Returns the Elliptic Curve's string representation.
   * 
   * @return The Elliptic Curve's string representation.
   */
  @Override
  public final String toString() {
    // This builds the internal curve on first use, so it can throw IllegalArgumentException for
    // parameters the factories reject.
    return this.getIAIKCurve().toString();
  }// toString()

}// class EllipticCurve
