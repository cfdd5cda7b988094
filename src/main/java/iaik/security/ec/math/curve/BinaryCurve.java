package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

/**
 * Elliptic curve defined over a binary field GF(2^m).
 */
final class BinaryCurve extends BaseCurve implements BinaryCurveParameters {

  /**
   * The first curve constant; computed from the curve if not given.
   */
  private final BigInteger coefficientA;

  /**
   * The second curve constant; computed from the curve if not given.
   */
  private final BigInteger coefficientB;

  private final ScalarSplitter scalarSplitter;

  /**
   * Construct a domain parameter object for an elliptic curve over a binary field.
   *
   * @param field      An immutable object encapsulating the coefficient field.
   * @param a          The curve coefficient a.
   * @param order      The order r of the generator.
   * @param g          The generator as point on the curve.
   * @param coeffA     The first curve constant, or null to compute it.
   * @param coeffB     The second curve constant, or null to compute it.
   */
  BinaryCurve(
      final BinaryField field, final BigInteger a,
      final BigInteger order, final ProjectiveExtensionPoint g,
      final BigInteger coeffA, final BigInteger coeffB) {
    // The coefficient passed after a is always 1 for this class.
    super(field, a, Constants.BIG_1, order, g);
    // If either constant is missing, both are recomputed and a supplied one is ignored.
    if (coeffA == null || coeffB == null) {
      final BigInteger[] coefficients = TwistSequences.computeTwistCoefficients(this);
      this.coefficientA = coefficients[0];
      this.coefficientB = coefficients[1];
    } else {
      this.coefficientA = coeffA;
      this.coefficientB = coeffB;
    }
    // Runs last, after both final coefficient fields are assigned, since the splitter receives
    // this.
    this.scalarSplitter = new ScalarSplitter(this);
  }

  /**
   * Square all coordinates of the given point in place.
   *
   * @param p The point to square.
   * @return The squared point.
   */
  @Override
  public final ECPoint applyFrobenius(final ECPoint p) {
    // Mutates the given point's coordinates and returns the same object; every holder of p sees
    // the squared values.
    final ProjectiveExtensionPoint point = (ProjectiveExtensionPoint) p.coordinates;
    point.xCoord = point.xCoord.square();
    point.yCoord = point.yCoord.square();
    point.zCoord = point.zCoord.square();
    return p;
  }

  @Override
  public final PrecomputationMethod getPrecomputationMethod() {
    return super.getPrecomputationMethod();
  }

  @Override
  public final PointMultiplier createPrecomputation(final PrecomputationMethod type) {
    // WNAF and a null type both select the binary wNAF method. Other types are handled by the base
    // class below degree 384.
    if (type == PrecomputationMethod.WNAF
        || type == null) {
      return new BinaryWnafMethod(this, true);
    } else if (this.getFieldDegree() < 384) {
      return super.createPrecomputation(type);
    } else {
      // From degree 384 on, COMB maps to the NAF window multiplier and every other type to the
      // windowed multiplier.
      switch (type) {
        case COMB:
          return new NafWindowMultiplier(this);
        default:
          return new WindowedScalarMultiplier(this);
      }
    }
  }

  @Override
  public final void setMultiplicationMethod(final MultiplicationMethod type) {
    super.setMultiplicationMethod(type);
  }

  @Override
  public final boolean isValidPoint(final PointCoordinates coords) {
    return super.isValidPoint(coords);
  }

  /**
   * Square only the first two coordinates of the given point in place.
   *
   * @param p The point to square.
   * @return The squared point.
   */
  @Override
  public final ECPoint squareTwoCoordinates(final ECPoint p) {
    // Unlike applyFrobenius, z is left untouched; the point is still changed in place.
    final ProjectiveExtensionPoint point = (ProjectiveExtensionPoint) p.coordinates;
    point.xCoord = point.xCoord.square();
    point.yCoord = point.yCoord.square();
    return p;
  }

  @Override
  public final PointMultiplier getPrecomputation() {
    return super.getPrecomputation();
  }

  @Override
  public final void setPrecomputationMethod(final PrecomputationMethod type) {
    super.setPrecomputationMethod(type);
  }

  /**
   * @return the cofactor h: 4 if the curve coefficient is zero, otherwise 2.
   */
  @Override
  public final int getCofactor() {
    // Cofactor and trace sign both depend only on whether a is zero: a = 0 gives 4 and -1,
    // otherwise 2 and 1.
    return this.curveA.isZero() ? 4 : 2;
  }

  /**
   * @return the degree of the field GF(2^m), which the elliptic curve is defined over
   */
  @Override
  public final int getFieldDegree() {
    return this.field.getM();
  }

  /**
   * @return -1 if the curve coefficient is zero, otherwise 1.
   */
  @Override
  public final int getTraceSign() {
    return this.curveA.isZero() ? -1 : 1;
  }

  /**
   * @return the first curve constant.
   */

  @Override
  public final BigInteger getReductionA() {
    return this.coefficientA;
  }

  /**
   * @return the second curve constant.
   */

  @Override
  public final BigInteger getReductionB() {
    return this.coefficientB;
  }

  /**
   * @return the generator point for the curve.
   */

  @Override
  public final ECPoint getGenerator() {
    return super.getGenerator();
  }

  /**
   * @return the scalar splitter of this curve
   */
  @Override
  public final ScalarSplitter getScalarSplitter() {
    return this.scalarSplitter;
  }

}
