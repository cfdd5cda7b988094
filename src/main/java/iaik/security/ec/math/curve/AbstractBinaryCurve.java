package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericField;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Parent class of <code>AffineBinaryCurve</code> and 
 * <code>ProjectiveBinaryCurve</code>, specialized for curves over GF(2<sup>m</sup>).
 */
abstract class AbstractBinaryCurve extends AbstractEllipticCurve
{
  //////////////////////////////////////////////////////////
  // instance variables
  //////////////////////////////////////////////////////////

  /** The field over which this curve is defined. */
  final BinaryField field;
  /** The coefficient <i>a</i>. */
  final BinaryFieldElement coefficientA;
  /** The coefficient <i>b</i>. */
  final BinaryFieldElement coefficientB;
  /** The extended precomputation data of the field element <i>a</i>. */
  final PrecomputationData coefficientAPrecomputation;
  /** The extended precomputation data of the field element <i>b</i>.*/
  final PrecomputationData coefficientBPrecomputation;
  /** The point compressor/decompressor of this curve, created on first use. */
  private PointCompressorDecompressor compressorDecompressor;

  
  //////////////////////////////////////////////////////////
  // constructors
  //////////////////////////////////////////////////////////
  
  /**
   * Constructor for <code>AbstractBinaryCurve</code> instances.
   * 
   * @param field
   *        The underlying <code>GF(2^m)</code>.
   * @param fieldElementA
   *        The coefficient <i>a</i>.
   * @param fieldElementB
   *        The coefficient <i>b</i>.
   * @param order
   *        The order of this curve.
   * @param generator
   *        The coordinates of the generator.
   */
  AbstractBinaryCurve(
      final BinaryField field, 
      final BinaryFieldElement fieldElementA,
      final BinaryFieldElement fieldElementB, 
      final BigInteger order,
      final PointCoordinates generator)
  {
    // Always passes true, so curves built through this constructor have a's precomputation data
    // available.
    this(field, fieldElementA, fieldElementB, order, generator, true);
  }


  /**
   * Constructor for <code>AbstractBinaryCurve</code> instances.
   * 
   * @param field
   *        The underlying <code>GF(2^m)</code>.
   * @param fieldElementA
   *        The coefficient <em>a</em>.
   * @param fieldElementB
   *        The coefficient <em>b</em>.
   * @param order
   *        The order of the curve <em>E</em>.
   * @param generator
   *        The coordinates of the generator.
   * @param precompA
   *        Whether to precompute the extended precomputation data of the 
   *        coefficient <em>a</em>.
   */
  AbstractBinaryCurve(
      final BinaryField field, 
      final BinaryFieldElement fieldElementA,
      final BinaryFieldElement fieldElementB, 
      final BigInteger order,
      final PointCoordinates generator,
      final boolean precompA)
  {
    super(field, order, generator);
    this.coefficientA = fieldElementA;
    this.coefficientB = fieldElementB;
    this.field = field;
    
    // precomputes the extended precomputation data of the coefficients a and b.
    this.coefficientAPrecomputation = 
      precompA ? fieldElementA.getExtendedPrecomputationData() : null;
    this.coefficientBPrecomputation = fieldElementB.getExtendedPrecomputationData();
  }

  
  //////////////////////////////////////////////////////////
  // methods
  //////////////////////////////////////////////////////////
  
  /**
   * Instantiates the coefficient <em>b</em> as an element of the given field.
   * 
   * @param field
   *        The base field.
   * @param a
   *        The coefficient <em>a</em>.
   * @param b
   *        The coefficient <em>b</em>.
   *        
   * @return The coefficient <em>b</em>.
   */
  public static BinaryFieldElement createElement(
      final BinaryField field, 
      final BigInteger a, 
      final BigInteger b)
  {
    BinaryFieldElement result = field.newElement(b);
    return result;
  }
  
  /**
   * Tests if we're working on a special case of a binary curve.
   * 
   * @param f
   *        The finite field over which the curve is defined.
   * @param a
   *        The coefficient <em>a</em>.
   * @param b 
   *        The coefficient <em>b</em>.
   * @return
   *        Whether the coefficients of the binary curve work on
   *        one of the special curves.
   */
  static boolean isSpecialCurve(final BinaryField f, final BigInteger a, final BigInteger b)
  {
    // Only b = 1 can qualify. For each listed m the accepted a is fixed: 1 in the first group, 0
    // in the second and either in the third. Any other m gives false.
    boolean result = false;

    if (b.equals(Constants.BIG_1)) {
      switch (f.getM()) {
        case 101:
        case 109:
        case 113:
        case 163:
        case 311:
        case 331:
        case 347:
        case 359:
          result = a.equals(Constants.BIG_1);
          break;
        case 103:
        case 131:
        case 233:
        case 239:
        case 277:
        case 349:
        case 409:
        case 571:
          result = (a.signum() == 0);
          break;
        case 107:
        case 283:
          result = (a.signum() == 0) || (a.equals(Constants.BIG_1));
          break;
        default:
          break;
      }

    }

    return result;
  }

  @Override
  PointCoordinates createPoint(Object x, Object y)
  {
    PointCoordinates result;
    // A null in either coordinate yields the neutral point, even if the other is set. Otherwise
    // both must be BigInteger; any other type is rejected.
    if (x == null || y == null)
    {
      result = createNeutralPoint();
    }
    else
    {
      if (x instanceof BigInteger && y instanceof BigInteger)
      {
        result = createCoordinates(
            field.newElement((BigInteger)x),
            field.newElement((BigInteger)y));
      }
      else
      {
        throw new IllegalArgumentException("Arguments must be both of type BigInteger!");
      }
    }
    return result;
  }


  @Override
  PointCoordinates createPointFromSpec(java.security.spec.ECPoint nec)
  {
    // check for neutral point
    if (nec == null)
    {
      return createNeutralPoint();
    }
    // POINT_INFINITY returns null for its affine coordinates, which createPoint also maps to the
    // neutral point.
    return createPoint(nec.getAffineX(), nec.getAffineY());
  }


  // Y^2 + XY = X^3 + aX^2 + b
  BinaryFieldElement solveYFromX(final GenericFieldElement X)
  {
    // Always selects the root whose bit 0 is zero.
    return solveYFromXBit(X, 0);
  }


  BinaryFieldElement solveYFromXBit(final GenericFieldElement X, final int bit)
  {
    // For x zero the equation becomes y^2 = b, whose only root is the square root of b; bit is
    // ignored there.
    if (X.isZero())
    {
      return field.squareRoot(coefficientB);
    }
    else
    {
      // Substituting y = x·z and dividing by x^2 gives z^2 + z = x + a + b/x^2; the right-hand
      // side is built below, and y = z·x is returned.
      BinaryFieldElement x = (BinaryFieldElement)X;
      BinaryFieldElement z = 
        x.squareOutOfPlace().invert();
      BinaryFieldElement a = x.addOutOfPlace(coefficientA);
      z = a.add(z.multiply(coefficientBPrecomputation));
      BinaryFieldElement[] y = field.solveEquation(z);
      // null means the equation has no solution, so no point has this x. Otherwise bit must be 0
      // or 1: y[0] is taken when its bit 0 equals bit, else y[1].
      if (null == y)
      {
        return null;
      }
      else
      {
        // choose the root matching the requested bit
        z = y[(bit ^ y[0].getBit(0))];
        return z.multiply(X);
      }
    }
  }

  @Override
  GenericFieldElement decompressY(GenericFieldElement x)
  {
    return solveYFromX(x);
  }


  @Override
  GenericFieldElement decompressYBit(GenericFieldElement x, int bit)
  {
    return solveYFromXBit(x, bit);
  }


  /**
   * @param e a field element of a binary curve.
   * @return the element as binary field element.
   */
  static BinaryFieldElement el(final GenericFieldElement e)
  {
    return (BinaryFieldElement)e;
  }


  /**
   * The coordinates of this class's subclasses mark the neutral point with z = 0.
   */
  @Override
  public boolean isNeutralPoint(final ECPoint point)
  {
    return ((ProjectivePoint)point.coordinates).zCoord.isZero();
  }


  /**
   * {@inheritDoc}
   * <p>
   * Unless a subclass has a faster formula, this is the addition.
   * </p>
   */
  @Override
  public ECPoint mixedAddPoint(final ECPoint P, final ECPoint Q)
  {
    return addPoint(P, Q);
  }


  @Override
  public ECPoint scaledAddPoint(final ECPoint P, final ECPoint Q)
  {
    return addPoint(P, Q);
  }


  @Override
  public ECPoint scaledDoublePoint(final ECPoint P)
  {
    return doublePoint(P);
  }


  //////////////////////////////////////////////////////////
  // getters and setters
  //////////////////////////////////////////////////////////

  /**
   * Returns the underlying <code>GF(2^m)</code> of this curve.
   * 
   * @return
   *         The underlying <code>GF(2^m)</code> of this curve.
   */
  @Override
  public GenericField getField()
  {
    return getBinaryField();
  }
  
  
  /**
   * Returns the underlying <code>GF(2^m)</code> of this curve.
   * 
   * @return
   *         The underlying <code>GF(2^m)</code> of this curve.
   */
  public BinaryField getBinaryField()
  {
    return field;
  }
  
  /**
   * Returns the coefficient a of this Weierstrass elliptic curve.
   * 
   * @return
   *         The coefficient a of this Weierstrass elliptic curve.
   */
  public BinaryFieldElement getCoefficientA()
  {
    // Returns a clone because field elements are modified in place by the curve arithmetic; the
    // stored coefficient must not be handed out.
    return coefficientA.clone();
  }

  
  /**
   * Returns the coefficient b of this Weierstrass elliptic curve.
   * 
   * @return
   *         The coefficient b of this Weierstrass elliptic curve.
   */
  public BinaryFieldElement getCoefficientB()
  {
    return coefficientB.clone();
  }

  @Override
  PointCompressorDecompressor getCompressorDecompressor()
  {
    if (compressorDecompressor == null)
    {
      compressorDecompressor = new BinaryPointEncoder(this);
    }
    return compressorDecompressor;
  }

  @Override
  public GenericFieldElement getCoefficientBGeneric()
  {
    return getCoefficientB();
  }


  @Override
  public  GenericFieldElement getCoefficientAGeneric()
  {
    return getCoefficientA();
  }

}
