package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;

import java.math.BigInteger;

/** Curve factory class to create elliptic curve instances, depending on the given (binary) curve type. */
final class CurveFactory {
    /**
     * Creates a binary curve instance, depending on the given curve type.
     *
     * @param type the curve type to construct.
     * @param f the binary field the curve is defined over.
     * @param a the curve's value a.
     * @param b the curve's value b.
     * @param _order the curve's order.
     * @param cofactor the curve's cofactor.
     * @param gX the curve's generator X.
     * @param gY the curve's generator Y.
     * @return the constructed curve, or <code>null</code> for an unknown type.
     */
    static AbstractBinaryCurve createBinaryCurve(final BinaryCurveTypes type, final BinaryField f, final BigInteger a,
            final BigInteger b, final BigInteger _order, final BigInteger cofactor, final BinaryFieldElement gX,
            final BinaryFieldElement gY) {
        AbstractBinaryCurve result = null;
        // A generator point is built only when both coordinates are present; otherwise null is
        // passed.
        final boolean hasGenerator = gX != null && gY != null;

        // Each type picks a curve class and the matching point representation for the generator;
        // an unhandled type leaves result null.
        switch (type) {
        case AFFINE:
            result = new BinaryKoblitzCurve(f, a, _order, hasGenerator ? new AffinePoint(gX, gY) : null, null, null);
            break;
        case JACOBIAN:
            result = new BinaryCurve(f, a, _order, hasGenerator ? new ProjectiveExtensionPoint(gX, gY) : null, null,
                    null);
            break;
        case PROJECTIVE:
            result = new BinaryFieldCurve(f, a, _order, hasGenerator ? new ProjectivePoint(gX, gY) : null, null, null);
            break;
        case LOPEZ_DAHAB:
            // a = 1 selects a class that takes no a argument.
            if (a.equals(Constants.BIG_1)) {
                // a dedicated curve implementation is used for a = 1
                result = new BinaryProjectiveCurve(f, b, _order, hasGenerator ? new LopezDahabPoint(gX, gY) : null,
                        null, null);
            } else {
                result = new LopezDahabBinaryCurve(f, a, b, hasGenerator ? new BinaryProjectivePoint(gX, gY) : null,
                        _order, cofactor);
            }
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Creates a (specifically customized) {@link CurveArithmetic} instance for dedicated arithmetic operations on the
     * given elliptic curve.
     *
     * @param curve the elliptic curve for which arithmetic implementation to create.
     * @return the (optimized) <code>CurveArithmetic</code> for the given curve.
     */
    static CurveArithmetic createArithmetic(final EllipticCurve curve) {
        CurveArithmetic result;

        // Order of checks matters: binary curve parameters are tested first, then a Weierstrass
        // curve with a known order; everything else gets the comb multiplier.
        if (curve instanceof BinaryCurveParameters) {
          result = new WnafMultiplier((BinaryCurveParameters) curve);
        } else if (curve instanceof AbstractWeierstrassCurve && ((AbstractWeierstrassCurve) curve).hasOrder()) {
          // Reached only when order() returned a value; a null order leads to the comb multiplier
          // instead.
          result = new OrderedCurveArithmetic((AbstractWeierstrassCurve) curve);
        } else {
          result = new CombMultiplier(curve);
        }

        return result;
    }
}
