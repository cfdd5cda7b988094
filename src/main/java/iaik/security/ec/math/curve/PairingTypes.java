package iaik.security.ec.math.curve;

/**
 * The types of pairings that {@link AtePairingOverBarretoNaehrigCurveFactory} can construct.
 */
public enum PairingTypes {

  /**
   * A Type-2 pairing: the second group is a product of the two curve groups, and an efficient
   * isomorphism maps it onto the first group.
   */
  TYPE_2,

  /**
   * A Type-3 pairing: no efficient isomorphism between the two groups is known.
   */
  TYPE_3
}
