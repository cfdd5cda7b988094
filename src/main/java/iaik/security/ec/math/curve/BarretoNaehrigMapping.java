package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

abstract class BarretoNaehrigMapping {
  /** the coordinate mapping to be used. */
  final CoordinateMapping mapping;

  /**
   * Creates a new instance of <code>BarretoNaehrigMapping</code>.
   *
   * @param params the parameters to be used.
   */
  public BarretoNaehrigMapping(final BarretoNaehrigCurveParameters params) {
    // The target field must be a sextic over quadratic tower field; any other type fails here with
    // a ClassCastException.
    SexticOverQuadraticTowerExtensionField f = (SexticOverQuadraticTowerExtensionField) params.getTargetField();

    CoordinateMapping m;
    // Only the type D twist gets its own mapping; every other twist type falls back to the
    // default.
    switch (params.getTwistType()) {
    case TYPE_D:
      m = new TypeDCoordinateMapping(f);
      break;
    default:
      m = new DefaultCoordinateMapping(f);
      break;
    }

    this.mapping = m;
  }

  /**
   * Negates a point in place.
   *
   * @param p the point to negate.
   * @return the negated point.
   */
  public static PointCoordinates negatePoint(final PointCoordinates p) {
    // Works in place: the given object is changed and returned, so callers that still need the
    // original must copy it first. Only ProjectivePoint instances are accepted.
    ProjectivePoint result = (ProjectivePoint) p;
    result.yCoord = result.yCoord.negate();

    return result;
  }

  /**
   * Converts a point to internal coordinates.
   *
   * @param inPoint the point to be converted.
   * @return the converted point.
   */
  public abstract PointCoordinates convertPoint(final ECPoint inPoint);

  /**
   * Creates the tangent line at <code>P</code>.
   *
   * @param P a point.
   * @return the tangent line equation.
   */
  public abstract LineEvaluation createTangentLine(final PointCoordinates P);

  /**
   * Creates the chord line through <code>t</code> and <code>p</code>.
   *
   * @param t a point.
   * @param p a point.
   * @return the line equation.
   */
  public abstract LineEvaluation createChordLine(final PointCoordinates t, final PointCoordinates p);

  /**
   * Converts the specified points from the specified curve to internal coordinates.
   *
   * @param c the curve.
   * @param points the points.
   * @return the generated points.
   */
  public abstract PointCoordinates[] toCurvePoints(final AbstractWeierstrassCurve c, final ECPoint[] points);
}
