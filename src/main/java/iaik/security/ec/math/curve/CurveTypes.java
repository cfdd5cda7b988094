package iaik.security.ec.math.curve;

/**
 * Marker interface of the coordinate types a curve implementation can be created with.
 *
 * @see PrimeCurveTypes
 * @see BinaryCurveTypes
 */
public interface CurveTypes {
}
