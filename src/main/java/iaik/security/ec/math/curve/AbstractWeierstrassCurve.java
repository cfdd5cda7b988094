package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.math.field.GenericField;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicField;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * Abstract base class of Weierstrass form elliptic curve implementations over fields of prime characteristic.
 */
abstract class AbstractWeierstrassCurve extends AbstractEllipticCurve {
  /** used in the computation of the discriminant: -16. */
  private static final BigInteger minusSixteen = BigInteger.valueOf(-16);
  /** another constant used in the computation of the curve's discriminant. */
  private static final BigInteger twentySeven = BigInteger.valueOf(27);
  /** the curve coefficient a, representing the curve. */
  final PrimeCharacteristicFieldElement a;
  /** the curve coefficient b, representing the curve. */
  final PrimeCharacteristicFieldElement b;
  /** the arithmetic used to combine field elements with the curve coefficients. */
  final FieldArithmetic arithmetic;
  /** the PointCompressorDecompressor for this curve. */
  private PointCompressorDecompressor compressor;
  /** the field over which this curve is defined. */
  private final PrimeCharacteristicField basicField;
  /** the tau point endomorphism to use for faster point arithmetic. */
  private final PointEndomorphism eTau;

  /**
   * Creates a new instance of <code>AbstractWeierstrasCurve</code> with the given parameters.
   *
   * @param curveField the characteristic field of the curve.
   * @param a the curve's coefficient a.
   * @param b the curve's coefficient b.
   * @param order the curve's order.
   * @param generator the coordinates of the generator.
   */
  AbstractWeierstrassCurve(final AbstractPrimeField curveField, final PrimeFieldElement a, final PrimeFieldElement b,
      final BigInteger order, final PointCoordinates generator) {
    // Delegates with no tau endomorphism, so applyTau and tauPoint throw on curves built this way.
    this(curveField, a, b, order, generator, null);
  }

  /**
   * Creates a new instance of <code>AbstractWeierstrasCurve</code> with the given parameters.
   *
   * @param curveField the characteristic field of the curve.
   * @param a the curve's coefficient a.
   * @param b the curve's coefficient b.
   * @param order the curve's order.
   * @param generator the coordinates of the generator.
   * @param eTau the tau point endomorphism to use for faster point arithmetic.
   */
  AbstractWeierstrassCurve(final AbstractPrimeField curveField, final PrimeFieldElement a, final PrimeFieldElement b,
      final BigInteger order, final PointCoordinates generator, final PointEndomorphism eTau) {
    super(curveField, order, generator);
    // The coefficients are cloned, so later changes to the caller's elements do not alter this
    // curve; getCoeffA and getCoeffB hand out clones for the same reason.
    this.a = a.clone();
    this.b = b.clone();
    this.basicField = curveField;
    this.eTau = eTau;
    // Prime field coefficients select the base-scaled arithmetic; the choice follows the
    // coefficient type, not the field type.
    this.arithmetic = BaseScaledArithmetic.getInstance();
  }

  /**
   * Creates a new instance of <code>AbstractWeierstrasCurve</code> with the given parameters.
   *
   * @param curveField the characteristic field of the curve.
   * @param a the curve's coefficient a.
   * @param b the curve's coefficient b.
   * @param order the curve's order.
   * @param generator the coordinates of the generator.
   */
  AbstractWeierstrassCurve(final AbstractPrimeField curveField, final BigInteger a, final BigInteger b,
      final BigInteger order, final PointCoordinates generator) {
    this(curveField, curveField.newElement(a), curveField.newElement(b), order, generator);
  }

  /**
   * Creates a new instance of <code>AbstractWeierstrasCurve</code> with the given parameters.
   *
   * @param curveField the characteristic field of the curve.
   * @param a the curve's coefficient a.
   * @param b the curve's coefficient b.
   * @param order the curve's order.
   * @param coords the coordinates for curve points to be used.
   * @param eTau the tau point endomorphism to use for faster point arithmetic.
   */
  AbstractWeierstrassCurve(final ExtensionField curveField, final ExtensionFieldElement a, final ExtensionFieldElement b,
      final BigInteger order, final PointCoordinates coords, final PointEndomorphism eTau) {
    super(curveField, order, coords);
    this.a = a.clone();
    this.b = b.clone();
    this.basicField = curveField;
    this.eTau = eTau;
    // Extension field coefficients are combined through the plain element operations, with no
    // scaling by the field base.
    this.arithmetic = StandardArithmetic.getInstance();
  }

  /**
   * Creates a new instance of <code>AbstractWeierstrasCurve</code> with the given parameters.
   *
   * @param curveField the characteristic field of the curve.
   * @param a the curve's coefficient a.
   * @param b the curve's coefficient b.
   * @param order the curve's order.
   * @param coords the coordinates for curve points to be used.
   * @param eTau the tau point endomorphism to use for faster point arithmetic.
   */
  AbstractWeierstrassCurve(final ExtensionField curveField, final PrimeFieldElement a, final PrimeFieldElement b,
      final BigInteger order, final PointCoordinates coords, final PointEndomorphism eTau) {
    super(curveField, order, coords);
    this.a = a.clone();
    this.b = b.clone();
    this.basicField = curveField;
    this.eTau = eTau;
    // Though the field is an extension, prime field coefficients select the base-scaled
    // arithmetic, as in the prime field constructor.
    this.arithmetic = BaseScaledArithmetic.getInstance();
  }

  /**
   * Computes the term 16(4a^3 + 27b^2), i.e. the negated discriminant of a Weierstrass curve.
   *
   * @param a the curve's a value.
   * @param b the curve's b value.
   * @return the term 16(4a^3 + 27b^2).
   */
  public static PrimeCharacteristicFieldElement discriminantTerm(final PrimeCharacteristicFieldElement a,
      final PrimeCharacteristicFieldElement b) {
    // Computes 4a^3 + 27b^2 and then multiplies by 16; for a = 1, b = 1 this gives 16 * 31 = 496.
    // a is cloned first and b squared out of place so the arguments stay unchanged.
    return a.clone().exponentiate(3).multiplyByPowerOf2(2).add(b.squareOutOfPlace().multiply(twentySeven))
            .multiplyByPowerOf2(4);
  }

  /**
   * Computes the discriminant for a Weierstrass curve with the given coefficients and field.
   *
   * @param f the field the curve is defined on.
   * @param a coefficient a.
   * @param b coefficient b.
   * @return the curve's discriminant.
   */
  public static PrimeFieldElement discriminant(final AbstractPrimeField f, final BigInteger a, final BigInteger b) {
    // Computed over the integers before reducing. For a = 1, b = 1: -16 * (4 + 27) = -496, and mod
    // 7 gives 1, since BigInteger.mod never returns a negative value.
    final BigInteger discriminant = minusSixteen.multiply(a.pow(3).multiply(Constants.BIG_4)
            .add(b.pow(2).multiply(twentySeven)));
    return f.newElement(discriminant.mod(f.getP()));
  }

  /**
   * Tests if an element is odd or even. To do so, the least significant bit (LSB) of any prime field element
   * constituting the field extension value is used.
   *
   * @param elem the element to test.
   * @return true if the element is odd, false otherwise.
   */
  private static boolean isOdd(final GenericFieldElement elem) {
    // Extension elements are descended through their component at index 0 until a prime field
    // element is reached, and its lowest bit decides. Any other element type fails with a
    // ClassCastException.
    if (!(elem instanceof PrimeFieldElement)) {
      final ExtensionFieldElement extElem = (ExtensionFieldElement) elem;
      GenericFieldElement rep = extElem.getValue(0);
      while (rep instanceof ExtensionFieldElement) {
        rep = ((ExtensionFieldElement) rep).getValue(0);
      }
      return ((PrimeFieldElement) rep).testBit(0);
    }
    return ((PrimeFieldElement) elem).testBit(0);
  }

  /**
   * Creates a point on this curve from the given point.
   *
   * @param point the point.
   * @return the created point.
   */
  public abstract ECPoint createPoint(final ECPoint point);

  /**
   * Applies the tau endomorphism <code>k</code> times to the given point.
   *
   * @param p the point.
   * @param k the number of applications.
   * @return the resulting point.
   * @throws UnsupportedOperationException if this curve has no tau endomorphism.
   */
  public ECPoint applyTau(final ECPoint p, final int k) {
    // Curves created without an endomorphism reject tau, whatever k is.
    if (this.eTau == null) {
      throw new UnsupportedOperationException("tauPoint not implemented for this curve.");
    }
    return this.eTau.frobeniusPower(p, k);
  }

  /** {@inheritDoc} */
  @Override
  PointCoordinates createPoint(final Object affineX, final Object affineY) {
    PointCoordinates result;
    // A missing coordinate on either side yields the neutral point, not an error.
    if (affineX == null || affineY == null) {
      // create the neutral point
      result = createNeutralPoint();
    } else {
      // The field type and both argument types must agree; a mixed pair, or a type not matching
      // the field, ends in the exception below.
      GenericFieldElement x;
      GenericFieldElement y;

      // both given coordinates represent a prime field element
      if (this.basicField.getFieldType() == FieldTypes.PRIME_FIELD && affineX instanceof BigInteger
          && affineY instanceof BigInteger) {
        AbstractPrimeField fp = (AbstractPrimeField) this.basicField;
        x = fp.newElement((BigInteger) affineX);
        y = fp.newElement((BigInteger) affineY);
      } else if (this.basicField.getFieldType() == FieldTypes.EXTENSION_FIELD && affineX instanceof Object[]
          && affineY instanceof Object[]) {
        // both given coordinates represent an extension field element
        x = ((ExtensionField) this.basicField).newElement(affineX);
        y = ((ExtensionField) this.basicField).newElement(affineY);
      } else {
        throw new IllegalArgumentException(
                "Arguments must be either both of type BigInteger or both of type BigInteger[]!");
      }

      result = createCoordinates(x, y);
    }

    return result;
  }

  /** {@inheritDoc} */
  @Override
  PointCoordinates createPointFromSpec(final java.security.spec.ECPoint ecPoint) {
    PointCoordinates result;

    // A null spec point maps to the neutral point; ECPoint.POINT_INFINITY reaches the same result
    // through createPoint, since its affine coordinates are null.
    if (ecPoint == null) {
      result = createNeutralPoint();
    } else {
      result = createPoint(ecPoint.getAffineX(), ecPoint.getAffineY());
    }

    return result;
  }

  /**
   * Applies the tau endomorphism once to the given point.
   *
   * @param point the point.
   * @return the resulting point.
   */
  public ECPoint tauPoint(final ECPoint point) {
    return applyTau(point, 1);
  }

  /**
   * {@inheritDoc}
   * <p>
   * Computes <em>y</em> as the square root of <em>x</em><sup>3</sup> + <em>ax</em> + <em>b</em>. Of the two roots, the
   * one whose least significant bit matches <code>ylLSB</code> is returned. If no square root exists, the point is not
   * on the curve and <code>null</code> is returned.
   * </p>
   */
  @Override
  GenericFieldElement decompressYBit(final GenericFieldElement x, final int ylLSB) {
    // Evaluates (x^2 + a) * x + b, which equals x^3 + ax + b with one multiplication fewer.
    final PrimeCharacteristicFieldElement xSquared = (PrimeCharacteristicFieldElement) x.squareOutOfPlace();
    final PrimeCharacteristicFieldElement xCubedPlusAX = arithmetic.add2(xSquared, this.a).multiply(x);
    final GenericFieldElement ds = arithmetic.add2(xCubedPlusAX, this.b).squareRoot();

    // A null root means no point with this x exists. Otherwise, since == binds tighter than ^, the
    // test below holds when the root's parity differs from ylLSB; negating a nonzero y flips its
    // parity, e.g. for p = 7, root 3 with ylLSB 0 gives 4.
    GenericFieldElement result;
    if (ds == null) {
      // no square root exists, point is not on curve
      result = null;
    } else if (isOdd(ds) ^ ylLSB == 1) {
      // keep only the solution with expected LSB
      result = ds.negate();
    } else {
      result = ds;
    }

    return result;
  }

  /**
   * Gets the order of this curve.
   *
   * @return the order of this curve, or <code>null</code> if not known.
   */
  public abstract BigInteger order();

  /**
   * Gets the a coefficient of this curve.
   *
   * @return the coefficient a.
   */
  public PrimeCharacteristicFieldElement getCoeffA() {
    return this.a.clone();
  }

  /**
   * Gets the b coefficient of this curve.
   *
   * @return the coefficient b.
   */
  public PrimeCharacteristicFieldElement getCoeffB() {
    return this.b.clone();
  }

  /** {@inheritDoc} */
  @Override
  public GenericField getField() {
    return getCharacteristicField();
  }

  /**
   * Gets the characteristic field of this curve.
   *
   * @return the characteristic field of this curve.
   */
  public PrimeCharacteristicField getCharacteristicField() {
    return this.basicField;
  }

  /**
   * Tells whether this curve has an <code>PointEndomorphism</code>, ie. whether {@link #tauPoint(ECPoint)} is
   * supported.
   *
   * @return true if this curve has an <code>PointEndomorphism</code>, false otherwise.
   */
  boolean hasTauMap() {
    return this.eTau != null;
  }

  /**
   * Tells whether {@link #order()} returns a non-null value.
   *
   * @return true if this curve's order is known, false otherwise.
   */
  public boolean hasOrder() {
    // CurveFactory relies on this to choose the ordered curve arithmetic.
    return this.order() != null;
  }

  /** {@inheritDoc} */
  @Override
  PointCompressorDecompressor getCompressorDecompressor() {
    // Created on first use and then reused for every later call.
    if (this.compressor == null) {
      this.compressor = new WeierstrassPointCompressor(this);
    }

    return this.compressor;
  }

  /** {@inheritDoc} */
  @Override
  public GenericFieldElement getCoefficientBGeneric() {
    return getCoeffB();
  }

  /** {@inheritDoc} */
  @Override
  public GenericFieldElement getCoefficientAGeneric() {
    return getCoeffA();
  }
}
