package iaik.security.ec.math.curve;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.common.Pair;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

import java.math.BigInteger;

/**
 * This is the special case of a {@link EllipticCurve} modelling the pair of two (possibly of different type)
 * elliptic curves. The order of this curve is the least common multiple of the orders of the two curves,
 * and its 'generator' point is the pair of their generators.
 *
 */
final class PairCurve extends EllipticCurve {

  /** Shortcut to the curves on which this pair operates. */
  private final Pair pair;

  /**
   * Lazily created encoder for the points of this curve.
   */
  private PointCodec cachedEncoder = null;

  /**
   * Create a new instance of this class for the product of the two specified curves. The order of the
   * resulting curve is set as the least common multiple of the orders of the two underlying curves, while its
   * generator is set as the pair of the generators (points) of the underlying curves.
   *
   * @param first
   *          the first underlying curve.
   * @param second
   *          the second underlying curve.
   */
  PairCurve(EllipticCurve first, EllipticCurve second) {
    // The curve has no field of its own. The order and generator are null if either curve lacks
    // its order or generator.
    super(null /* no field available */, combinedOrder(first, second), combinedGenerator(first, second));
    pair = Pair.newInstance(first, second);
  }

  /**
   * Return the first component of the specified point.
   *
   * @param p
   *          the point of interest.
   * @return the point on the first underlying curve.
   * @throws IllegalArgumentException
   *           if <code>p</code> does not belong to this type of curve.
   */
  public static ECPoint firstComponent(ECPoint p) {
    // This is an exact class match, so only points whose curve is a PairCurve are accepted.
    if (p.getCurve().getClass() != PairCurve.class) {
      throw new IllegalArgumentException("p does not belong to this type of curve!");
    }
      // The stored component itself is returned, not a copy, so changing it changes p.
      return (ECPoint) ((PairPoint)p.coordinates).points.getFirst();
  }

  public static PairCurve of(EllipticCurve one, EllipticCurve two) {
      return new PairCurve(one, two);
  }

  public static ECPoint secondComponent(ECPoint p) {
        if (p.getCurve().getClass() != PairCurve.class) {
          throw new IllegalArgumentException("p does not belong to this type of curve!");
        }
        return (ECPoint) ((PairPoint) p.coordinates).points.getSecond();
  }

  /**
   * Compute the least common multiple of the orders of the two specified curves. This order is used for
   * the combined curves produced by this class.
   *
   * @param curve1
   *          the first curve of interest.
   * @param curve2
   *          the second curve of interest.
   * @return the order of the surrogate product curve, or null if one of the orders is unknown.
   */
  private static BigInteger combinedOrder(EllipticCurve curve1, EllipticCurve curve2) {
      BigInteger orderC1 = curve1.getOrder();
      BigInteger orderC2 = curve2.getOrder();
      // both orders are required
      if(orderC1 != null && orderC2 != null) {
          // lcm(a, b) = a*b / gcd(a, b). For example, orders 12 and 18 give 216 / 6 = 36.
          return orderC1.multiply(orderC2).divide(orderC1.gcd(orderC2));
      }
      return null;
    }

  /**
   * Create the combined generator point of the two specified curves. Basically, this is a point pair
   * consisting of the first and the second component's curves generator points.
   *
   * @param curve1
   *          the first curve of interest.
   * @param curve2
   *          the second curve of interest.
   * @return the combined generator point, or null if one of the generators is unknown.
   */
  private static PointCoordinates combinedGenerator(EllipticCurve curve1, EllipticCurve curve2) {
    ECPoint g1 = curve1.getGenerator();
    ECPoint g2 = curve2.getGenerator();
    // both generators are required
    if (g1 != null && g2 != null) {
      return new PairPoint(g1, g2);
    }
    return null;
  }

  /**
   * Not supported for pair curves.
   *
   * @param px
   *          the x-coordinate of the point of interest.
   * @param py
   *          the y-coordinate of the point of interest.
   * @return never returns normally.
   */
  @Override
  public final ECPoint newPoint(GenericFieldElement px, GenericFieldElement py) {
    throw new UnsupportedOperationException("There is no implementation for this operation!");
  }

    /**
     * Not supported for pair curves.
     *
     * @param p The point of interest.
     * @return never returns normally.
     */
  @Override
  final ECPoint normalizePoint(ECPoint p, GenericFieldElement z) {
    throw new UnsupportedOperationException("There is no implementation for this operation!");
  }

  /**
   * Create a new point on this curve from the specified x-coordinates of the two components, using the
   * first root for each.
   *
   * @param x the x-coordinates of the two components.
   * @return the resulting point, or null if one of the components could not be created.
   */
  public final ECPoint pointFromValues(PrimeCharacteristicFieldElement x[]) {
      // Root index 0 is used for both components.
      return pointFromValuesAndIndexes(x, new int[]{0, 0});
  }


    /**
     * values and indexes need at least two entries. Entry 0 goes to the first curve and entry 1 to
     * the second.
     */
    public final ECPoint pointFromValuesAndIndexes(PrimeCharacteristicFieldElement[] values, int [] indexes) {
        ECPoint p1 = ((EllipticCurve) pair.getFirst()).getPoint(values[0], indexes[0]);
        ECPoint p2 = ((EllipticCurve) pair.getSecond()).getPoint(values[1], indexes[1]);
        if (p1 != null && p2 != null) {
            return new ECPoint(this, new PairPoint(p1, p2));
        }
        return null;
    }

    /**
   * Use the specified coordinates in order to create a point on this elliptic curve.
   *
   * @param x
   *          the x-coordinates of the two components.
   * @param y
   *          the y-coordinates of the two components.
   * @return the point having the specified coordinates or null when the coordinates do not represent a valid
   *         point of this elliptic curve.
   */
  public final ECPoint pointFromCoordinates(PrimeCharacteristicFieldElement[] x, PrimeCharacteristicFieldElement[] y) {
    ECPoint pair1 = ((EllipticCurve) pair.getFirst()).newPoint(x[0], y[0]);
    ECPoint pair2 = ((EllipticCurve) pair.getSecond()).newPoint(x[1], y[1]);
    // If either component cannot be built, no pair point is created.
    if(pair1 != null && pair2 != null) {
      return new ECPoint(this, new PairPoint(pair1, pair2));
    }
    return null;
  }

    @Override
  final PointCoordinates toInternalPoint(java.security.spec.ECPoint p) {
    throw new UnsupportedOperationException("There is no implementation for this operation!");
  }

  @Override
  final boolean isValidPoint(PointCoordinates coordinate) {
    PairPoint p = (PairPoint) coordinate;
      EllipticCurve one = (EllipticCurve) pair.getFirst();
      EllipticCurve two = (EllipticCurve) pair.getSecond();
    // A pair is valid only if each component is valid on its own curve.
    return one.isValidPoint(((ECPoint)p.points.getFirst()).coordinates) &&
            two.isValidPoint(((ECPoint)p.points.getSecond()).coordinates);
  }

  /**
   * Add the two points <code>a</code> and <code>b</code> on this PairCurve.
   *  @param a
   *          the first summand.
   * @param b
   *          the second summand.
   */
    @Override
  public final ECPoint addPoint(ECPoint a, ECPoint b) {
    PairPoint coordinateA = (PairPoint)a.coordinates;
    PairPoint coordinateB = (PairPoint)b.coordinates;
    ECPoint component1 = ((EllipticCurve) this.pair.getFirst()).addPoint((ECPoint)coordinateA.points.getFirst(),
            (ECPoint) coordinateB.points.getFirst());
    ECPoint component2 = ((EllipticCurve) this.pair.getSecond()).addPoint((ECPoint)coordinateA.points.getSecond(),
            (ECPoint) coordinateB.points.getSecond());
    // The result replaces a's coordinates in place, and a is returned. Clone a first if its old
    // value is still needed.
    a.coordinates = new PairPoint(component1, component2);
    return a;
  }

  /**
   * @return the neutral point represented by this class.
   */
  @Override
  final PointCoordinates createNeutralPoint() {
    PointCoordinates neutralPoint1 = ((EllipticCurve) pair.getFirst()).createNeutralPoint();
    PointCoordinates neutralPoint2 = ((EllipticCurve) pair.getSecond()).createNeutralPoint();
    // Each neutral component is wrapped in an ECPoint of its own curve.
    return new PairPoint(new ECPoint((EllipticCurve)pair.getFirst(), neutralPoint1), new ECPoint((EllipticCurve)pair.getSecond(),neutralPoint2));
  }

  /**
   * @return the first underlying curve.
   */
  public final EllipticCurve firstCurve() {
    return (EllipticCurve) pair.getFirst();
  }

  /**
   * @return the second underlying curve.
   */
    public final EllipticCurve secondCurve() {
        return (EllipticCurve) pair.getSecond();
    }

  @Override
  public final ECPoint decodePoint(byte[] encoded) throws DecodingException {
        // Only the flag is checked here. The codec checks the full length and repeats the flag
        // check.
        final byte firstByte = encoded[0];
      boolean notEncoded = (firstByte & PointCodec.ENCODING_FLAG) == 0;
      if (notEncoded) {
          throw new DecodingException("Invalidly encoded EC point!");
      }
      // The codec is built on first use and reused for later encodes and decodes.
      PointCodec codec = cachedEncoder;
      if (codec == null) {
          codec = PairPointEncoder.create(this);
          this.cachedEncoder = codec;
      }

      return codec.decode(encoded);
  }

  @Override
  public final ECPoint doublePoint(ECPoint p) {
    PairPoint coordinateP = (PairPoint) p.coordinates;
    ECPoint coordinateP1 = ((EllipticCurve) pair.getFirst()).doublePoint((ECPoint) coordinateP.points.getFirst());
    ECPoint coordinateP2 = ((EllipticCurve) pair.getSecond()).doublePoint((ECPoint) coordinateP.points.getSecond());
    p.coordinates = new PairPoint(coordinateP1, coordinateP2);
    return p;
  }

  @Override
  public final byte[] encodePoint(ECPoint p, PointEncoders encoding) {
    ECPoint affine = p.scalePoint();
    // A compressed encoding is not produced; the caller receives null instead of bytes.
    if(encoding == PointEncoders.COMPRESSED) {
      return null;
    } else {
    PointCodec codec = cachedEncoder;
    if(codec == null) {
        codec = PairPointEncoder.create(this);
        cachedEncoder = codec;
    }
    return codec.encode(affine);
    }
  }

  @Override
  public final boolean equals(Object o) {
    if(this == o) {
      return true;
    } else {
      // Curves are equal only when both are PairCurves over equal component pairs, with the order
      // of components counting.
      if( o == null || o.getClass() != PairCurve.class || !pair.equals(((PairCurve) o).pair)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final ECPoint getPoint(GenericFieldElement x, GenericFieldElement y) {
    throw new UnsupportedOperationException("There is no implementation for this operation!");
  }

    @Override
    public final ECPoint getPoint(GenericFieldElement x, int index) {
        throw new UnsupportedOperationException("There is no implementation for this operation!");
    }

    @Override
  public final int hashCode() {
    // The hash comes from the same pair that equals compares.
    return pair.hashCode();
  }

  @Override
  public final boolean isNeutralPoint(ECPoint p) {
    PairPoint coordinateP = (PairPoint) p.coordinates;
    // The pair is neutral only when both components are neutral.
    return ((EllipticCurve) pair.getFirst()).isNeutralPoint((ECPoint) coordinateP.points.getFirst()) &&
    ((EllipticCurve) pair.getSecond()).isNeutralPoint((ECPoint) coordinateP.points.getSecond());
  }

  @Override
  public final ECPoint mixedAddPoint(ECPoint p1, ECPoint p2) {
    PairPoint coordinateP1 = (PairPoint) p1.coordinates;
    PairPoint coordinateP2 = (PairPoint) p2.coordinates;
    ECPoint component1 = ((EllipticCurve) this.pair.getFirst()).mixedAddPoint((ECPoint)coordinateP1.points.getFirst(),
            (ECPoint) coordinateP2.points.getFirst());
    ECPoint component2 = ((EllipticCurve) this.pair.getSecond()).mixedAddPoint((ECPoint)coordinateP1.points.getSecond(),
            (ECPoint) coordinateP2.points.getSecond());
    p1.coordinates = new PairPoint(component1, component2);
    return p1;
  }

  @Override
  public final ECPoint negatePoint(ECPoint p) {
    PairPoint coordinateP = (PairPoint) p.coordinates;
    ECPoint coordinate1 = ((EllipticCurve) pair.getFirst()).negatePoint((ECPoint) coordinateP.points.getFirst());
    ECPoint coordinate2 = ((EllipticCurve) pair.getSecond()).negatePoint((ECPoint) coordinateP.points.getSecond());
    // p is overwritten with its negation and returned.
    p.coordinates = new PairPoint(coordinate1, coordinate2);
    return p;
  }

  @Override
  public final ECPoint scalePoint(ECPoint p) {
    PairPoint coordinateP = (PairPoint) p.coordinates;
    ECPoint coordinate1 = ((EllipticCurve) pair.getFirst()).scalePoint((ECPoint) coordinateP.points.getFirst());
    ECPoint coordinate2 = ((EllipticCurve) pair.getSecond()).scalePoint((ECPoint) coordinateP.points.getSecond());
    p.coordinates = new PairPoint(coordinate1, coordinate2);
    return p;
  }

  @Override
  public final ECPoint[] scalePoints(ECPoint[] points) {
      int length = points.length;
       ECPoint[] pointsA = new ECPoint[length];
       ECPoint[] pointsB = new ECPoint[length];
    // The components are split into two arrays so each curve can scale its whole batch at once.
    for (int i = 0; i < length; i++) {
        PairPoint testme = (PairPoint) points[i].coordinates;
        pointsA[i] = (ECPoint) testme.points.getFirst();
        pointsB[i] = (ECPoint) testme.points.getSecond();
    }

    ECPoint[] first = ((EllipticCurve) pair.getFirst()).scalePoints(pointsA);
    ECPoint[] second = ((EllipticCurve) pair.getSecond()).scalePoints(pointsB);
    for (int i = 0; i < length; i++) {
        // Every input point's coordinates are replaced in place, and the same array is returned.
        points[i].coordinates = new PairPoint(first[i], second[i]);
    }
    return points;
  }

  @Override
  public final ECPoint scaledAddPoint(ECPoint p1, ECPoint p2) {
    PairPoint coordinateP1 = (PairPoint) p1.coordinates;
    PairPoint coordinateP2 = (PairPoint) p2.coordinates;
    ECPoint component1 = ((EllipticCurve) this.pair.getFirst()).scaledAddPoint((ECPoint)coordinateP1.points.getFirst(),
            (ECPoint) coordinateP2.points.getFirst());
    ECPoint component2 = ((EllipticCurve) this.pair.getSecond()).scaledAddPoint((ECPoint)coordinateP1.points.getSecond(),
            (ECPoint) coordinateP2.points.getSecond());
    // p1 receives the sum in place, as in addPoint.
    p1.coordinates = new PairPoint(component1, component2);
    return p1;
  }

  @Override
  public final ECPoint scaledDoublePoint(ECPoint p) {
      PairPoint coordinateP = (PairPoint) p.coordinates;
      ECPoint coordinate1 = ((EllipticCurve) pair.getFirst()).scaledDoublePoint((ECPoint) coordinateP.points.getFirst());
      ECPoint coordinate2 = ((EllipticCurve) pair.getSecond()).scaledDoublePoint((ECPoint) coordinateP.points.getSecond());
      p.coordinates = new PairPoint(coordinate1, coordinate2);
      return p;
  }

  @Override
  public final String toString() {
      EllipticCurve cOne = (EllipticCurve) pair.getFirst();
      EllipticCurve cTwo = (EllipticCurve) pair.getSecond();
    return "(" + cOne.toString() + ", " + cTwo.toString() + ")";
  }
}
