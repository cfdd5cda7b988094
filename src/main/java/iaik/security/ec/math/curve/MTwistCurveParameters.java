/*
 * Supplies the Barreto-Naehrig parameters for an M-type twist. It passes x and b unchanged to the
 * shared base class and derives the twist's coefficient from b and the non-residue of the sextic
 * field.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

import java.math.BigInteger;

/**
 * BN parameters given by x and b whose twist is of type M: its coefficient is b &middot; xi, xi
 * being the non-residue of the target field.
 */
final class MTwistCurveParameters extends AbstractBarretoNaehrigParameters {

  MTwistCurveParameters(final BigInteger x, final BigInteger b) {
    super(x, b);
  }

  @Override
  public TwistTypes getTwistType() {
    return TwistTypes.TYPE_M;
  }

  @Override
  public ExtensionFieldElement getTwistCoefficientB() {
    // The non-residue is cloned before multiplyByBase, so the product is built on a copy of the
    // element the field returns.
    return getSexticField().getNonResidue().clone().multiplyByBase(getCoefficientB());
  }
}
