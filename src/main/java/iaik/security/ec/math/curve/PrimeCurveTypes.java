package iaik.security.ec.math.curve;

/**
 * The coordinate types of curves over fields of prime characteristic.
 */
public enum PrimeCurveTypes implements CurveTypes {
  /** affine coordinates (x, y). */
  AFFINE,
  /** standard projective coordinates (X : Y : Z) with x = X/Z, y = Y/Z. */
  PROJECTIVE,
  /** Jacobian coordinates (X : Y : Z) with x = X/Z<sup>2</sup>, y = Y/Z<sup>3</sup>. */
  JACOBIAN,
  /** Jacobian coordinates that additionally keep Z<sup>2</sup>. */
  EXTENDED_JACOBIAN
}
