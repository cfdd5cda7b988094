package iaik.security.ec.math.curve;

/**
 * The coordinate types of curves over binary fields.
 */
public enum BinaryCurveTypes implements CurveTypes {
  /** affine coordinates (x, y). */
  AFFINE,
  /** Jacobian coordinates (X : Y : Z) with x = X/Z<sup>2</sup>, y = Y/Z<sup>3</sup>. */
  JACOBIAN,
  /** standard projective coordinates (X : Y : Z) with x = X/Z, y = Y/Z. */
  PROJECTIVE,
  /** L&oacute;pez-Dahab coordinates (X : Y : Z) with x = X/Z, y = Y/Z<sup>2</sup>. */
  LOPEZ_DAHAB
}
