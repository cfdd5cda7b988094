/*
 * Supplies the D-type twist for BN parameters: it reports TYPE_D and computes the twist
 * coefficient b / xi. All other parameters come from the base class.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.QuadraticExtensionFieldElement;

import java.math.BigInteger;

/**
 * BN parameters given by x and b whose twist is of type D: its coefficient is b / xi, xi being the
 * non-residue of the target field.
 */
final class DTwistCurveParameters extends AbstractBarretoNaehrigParameters {

  DTwistCurveParameters(final BigInteger x, final BigInteger b) {
    super(x, b);
  }

  @Override
  public TwistTypes getTwistType() {
    return TwistTypes.TYPE_D;
  }

  @Override
  public ExtensionFieldElement getTwistCoefficientB() {
    // The inversion and multiplication run on a clone, not on the field's own non-residue.
    final QuadraticExtensionFieldElement xi = getSexticField().getNonResidue().clone();
    return xi.invert().multiplyByBase(getCoefficientB());
  }
}
