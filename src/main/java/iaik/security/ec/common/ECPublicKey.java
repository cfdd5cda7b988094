package iaik.security.ec.common;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.errorhandling.InvalidCurveParameterSpecException;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldTypes;
import iaik.x509.PublicKeyInfo;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECPoint;

/**
 * Class encapsulating an elliptic curve public key.
 */
public final class ECPublicKey extends PublicKeyInfo implements ECKey,
    java.security.interfaces.ECPublicKey {

  /**
   * Whether {@link #isValid()} also checks the order of the public point.
   */
  private static boolean fullCheckEnabled;
  /**
   * The encoded elliptic curve point.
   */
  private transient OCTET_STRING encodedPoint;
  /**
   * The curve parameters.
   */
  private transient ECParameterSpec params;
  /**
   * The public point.
   */
  private transient ECPoint point;

  /**
   * Create a new public key from the ASN.1 public key buffer.
   *
   * @param publicKey
   *          an ASN.1 encoded public key.
   * @throws InvalidKeyException
   *           if any decoding error occurs
   */
  public ECPublicKey(final ASN1Object publicKey) throws InvalidKeyException {
    super(publicKey);
  }

  /**
   * Create a new elliptic curve public key from the public curve point w and the
   * curve parameters.
   *
   * @param params
   *          the elliptic curve parameters.
   * @param w
   *          the public curve point.
   * @throws NullPointerException
   *           if at least one argument is <tt>null</tt>.
   * @throws IllegalArgumentException
   *           if w is not a point on the elliptic curve specified by params.
   */
  public ECPublicKey(ECParameterSpec params, ECPoint w) {
    // Public callers always get the on-curve check.
    this(params, w, true);
  }

  /**
   * Package-private constructor that can omit the on-curve check.
   *
   * @param params
   *          the elliptic curve parameters.
   * @param w
   *          the public curve point.
   * @param checkOnCurve
   *          whether to check that w is on the curve.
   * @throws NullPointerException
   *           if at least one of params, w is <tt>null</tt>.
   * @throws IllegalArgumentException
   *           if the check is enabled and w is not on the curve.
   */
  ECPublicKey(ECParameterSpec params, ECPoint w, boolean checkOnCurve) {
    if ((params == null) || (w == null)) {
      throw new NullPointerException("At least one of params, w is null!");
    }

    // Package callers may skip this check when they already know that w lies on the curve; the
    // point's order is never checked here.
    if (checkOnCurve && !params.getCurve().containsPoint(w)) {
      throw new IllegalArgumentException(
          "w is not a point on the curve specified by params!");
    }

    this.params = params;
    this.point = w;
    buildEncoding();
  }

  /**
   * Create a new EC public key from an ECPublicKeySpec.
   *
   * @param pubSpec
   *          an ECPublicKeySpec.
   * @throws NullPointerException
   *           if the spec or parameters are <tt>null</tt>.
   */
  public ECPublicKey(final ECPublicKeySpec pubSpec) {
    this(pubSpec.getParams(), pubSpec.getW());
  }

  /**
   * Create a new elliptic curve public key from an input stream.
   *
   * @param input
   *          the input stream containing the encoded (ASN.1) elliptic curve
   *          public key.
   * @throws IOException
   *           if the key cannot be decoded from the given InputStream.
   * @throws InvalidKeyException
   *           if any decoding error occurs.
   */
  public ECPublicKey(final InputStream input) throws IOException,
      InvalidKeyException {
    super(input);
  }

  /**
   * Create a new elliptic curve public key from a java.security
   * elliptic curve public key.
   *
   * @param ecPubKey
   *          the java.security.interfaces.ECPublicKey.
   * @throws InvalidCurveParameterSpecException
   *           if the curve parameters specified in the public key are invalid.
   */
  public ECPublicKey(final java.security.interfaces.ECPublicKey ecPubKey)
      throws InvalidCurveParameterSpecException {
    this(ECParameterSpec.getParameterSpec(ecPubKey.getParams()), ecPubKey.getW());
  }

  /**
   * Create a new elliptic curve public key from a java.security
   * elliptic curve public key spec.
   *
   * @param pubKSpec
   *          the java.security.spec.ECPublicKeySpec.
   * @throws InvalidCurveParameterSpecException
   *           if the curve parameters specified in the public key spec are
   *           invalid.
   * @throws NullPointerException
   *           if the spec or parameters are <tt>null</tt>.
   */
  public ECPublicKey(final java.security.spec.ECPublicKeySpec pubKSpec)
      throws InvalidCurveParameterSpecException {
    this(ECParameterSpec.getParameterSpec(pubKSpec.getParams()), pubKSpec
        .getW());
  }

  /**
   * Create a new public key from the encoded public key.
   *
   * @param encodedKey
   *          the DER encoded public key.
   * @throws InvalidKeyException
   *           if any decoding error occurs
   */
  public ECPublicKey(final byte[] encodedKey) throws InvalidKeyException {
    super(encodedKey);
  }

  /**
   * Helper method to create the public_key_algorithm and the encoded point.
   */
  private void buildEncoding() {
    try {
      // The shared AlgorithmID.ecPublicKey constant is cloned so that setting the parameters does
      // not change it for every other user.
      public_key_algorithm = (AlgorithmID) AlgorithmID.ecPublicKey
          .clone();
      public_key_algorithm.setParameter(params.toASN1Object());
      encodedPoint = params.getCurve().toASN1Object(point);
      // now encodedPoint is the ASN.1 encoded ECPoint

    } catch (Exception e) {
      throw new RuntimeException("Unable to encode key: " + e, e);
    }
    // now call the super class method
    createPublicKeyInfo();
  }

  /**
   *
   * @return true if full EC key check is performed.
   */
  public static boolean isFullCheckEnabled() {
    // The flag is static, so it applies to every ECPublicKey in the JVM.
    return fullCheckEnabled;
  }

  /**
   * Helper method to parse an EC public key from a byte[].
   *
   * @param encoded
   *          the EC public key bytes, DER-encoded.
   * @return the parsed public key.
   * @throws InvalidKeyException
   *           if any errors occur during parsing.
   */
  public static ECPublicKey parse(final byte[] encoded)
      throws InvalidKeyException {
    ECPublicKey key = new ECPublicKey(encoded);
    key.buildEncoding();
    return key;
  }

  /**
   * Set whether a full EC key check should be performed, that is, check whether
   * the order of the public key is correct or not.
   *
   * @param enabled
   *          <code>true</code> to enable full key check.
   */
  public static void setFullCheckEnabled(final boolean enabled) {
    fullCheckEnabled = enabled;
  }

  @Override
  protected final void decode(final byte[] encoded) throws InvalidKeyException {
    try {
      // The input is only the raw point encoding. The curve parameters come from
      // public_key_algorithm, which must already be set when decode runs.
      encodedPoint = new OCTET_STRING(encoded);
      ASN1Object asn1Params = public_key_algorithm.getParameter();
      if (asn1Params == null) {
    	throw new InvalidKeyException("No EC public key: No parameters specified!");
      }
      final ECParameterSpec ecSpec;
      if (asn1Params.isA(ASN.ObjectID)) {
        ObjectID oid = (ObjectID) asn1Params;
        ecSpec = ECStandardizedParameterFactory.getParametersByOID((String) oid.getValue());
        if (ecSpec == null) {
          throw new InvalidKeyException("Unknown parameter oid " + oid);
        }
      } else {
        ecSpec = ECParameterSpec.decode(asn1Params);
      }
      ECPoint w = ecSpec.getCurve().decodePoint((byte[]) encodedPoint.getValue());
      // The decoded point must lie on the curve, but its order is not checked here; that is left
      // to isValid().
      if (!ecSpec.getCurve().containsPoint(w)) {
          throw new IllegalArgumentException("w is not a point on the curve specified by params!");
      }
      this.params = ecSpec;
      this.point = w;
    } catch (Exception e) {
      // Every failure, the on-curve IllegalArgumentException included, is reported as
      // InvalidKeyException.
      throw new InvalidKeyException("Not a valid EC public key: " + e);
    }
  }

  @Override
  protected final byte[] encode() {
    // return the encoded point
    return (byte[]) encodedPoint.getValue();
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }

    // An exact class match is required, so another implementation of
    // java.security.interfaces.ECPublicKey with the same point is never equal to this key.
    if ((other == null) || (other.getClass() != ECPublicKey.class)) {
      return false;
    }
    ECPublicKey otherKey = (ECPublicKey) other;
    boolean equals = (params != null) ? params.equals(otherKey.params)
        : (otherKey.params == null);
    if (equals) {
      equals = (point != null) ? point.equals(otherKey.point)
          : (otherKey.point == null);
    }
    return equals;
  }

  @Override
  public final String getAlgorithm() {
    return "EC";
  }

  @Override
  public final int getKeyLength() {
    return params.getOrder().bitLength();
  }

  @Override
  public final ECParameterSpec getParams() {
    return params;
  }

  @Override
  public final ECPoint getW() {
    return point;
  }

  @Override
  public final int hashCode() {
    // This hash throws NullPointerException if the encoded point, the parameters or the point is
    // missing. The shifts may overflow, which only wraps the int value.
    return (encodedPoint.hashCode() << 24) + ("EC".hashCode() << 16)
        + (params.hashCode() << 8) + point.hashCode();
  }

  /**
   * Check if this elliptic curve public key contains a valid public point: it
   * must not be the point at infinity, its coordinates must be field elements
   * and it must lie on the curve. If the full check is enabled, the point must
   * also have the order of the curve parameters.
   *
   * @return the verification result.
   * @throws UnsupportedOperationException
   *           for fields other than prime and binary fields.
   */
  public final boolean isValid() {
    // The JDK infinity point has no affine coordinates, so it must be rejected before getAffineX
    // and getAffineY are called. An identity comparison is enough because ECPoint.POINT_INFINITY
    // is the only infinity instance.
    if (ECPoint.POINT_INFINITY == point) {
      return false;
    }
    EllipticCurve ec = params.getCurve();
    Field field = ec.getField();
    FieldTypes fieldType = field.getFieldType();
    final BigInteger x = point.getAffineX();
    final BigInteger y = point.getAffineY();
    if (fieldType == FieldTypes.PRIME_FIELD) {
      BigInteger p = ((ECFieldFp) field).getP();
      // check coordinates
      if ((x.signum() < 0) || (x.compareTo(p) >= 0)) {
        return false;
      }
      if ((y.signum() < 0) || (y.compareTo(p) >= 0)) {
        return false;
      }
    } else if (fieldType == FieldTypes.BINARY_FIELD) {
      int m = ((ECFieldF2m) field).getM();
      // Binary-field elements are polynomials of degree below m, so they have at most m bits. For
      // example, with m = 163 a coordinate of bit length 164 is rejected.
      if ((x.bitLength() > m) || (y.bitLength() > m)) {
        return false;
      }
    } else {
      throw new UnsupportedOperationException(
          "Not yet supported for field types different from binary and prime fields!");
    }

    if (!ec.containsPoint(point)) {
      return false;
    }
    if (fullCheckEnabled) {
      BigInteger order = params.getOrder();
      // If n·W is the point at infinity, W lies in the subgroup of order n. This costs a full
      // scalar multiplication, which is why it only runs when the full check is enabled.
      ECPoint result = ec.multiplyPoint(point, order);
      return (ECPoint.POINT_INFINITY == result);
    }
    return true;
  }

  @Override
  public final String toString() {
    StringBuilder output = new StringBuilder();
    output
        .append((params != null) ? ("EC public key (" + params.getOrder()
            .bitLength() + " bits):\n") : "EC public key:\n");
    output.append("Point: ");
    output.append(Util.toString(point));
    output.append("\nParameter: ");
    ASN1Object domains = public_key_algorithm.getParameter();
    // A named curve is printed by its OID, together with its registered name when one exists;
    // explicit parameters are printed in full.
    if (domains != null && domains.isA(ASN.ObjectID)) {
      String oid = ((ObjectID) domains).getID();
      String name = ObjectID.getRegisteredName(oid);
      if (name != null) {
        output.append("Named Curve: ");
        output.append(name);
        oid = " (" + oid + ")";
      } else {
        output.append("Named Curve: ");
      }
      output.append(oid);
    } else {
      if (this.params != null) {
        output.append(params);
      }
    }
    output.append('\n');
    return output.toString();
  }
}
