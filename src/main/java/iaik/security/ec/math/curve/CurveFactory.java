package iaik.security.ec.math.curve;

/** Curve factory class to create elliptic curve instances, depending on the given (binary) curve type. */
final class CurveFactory {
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
        if (curve instanceof AbstractWeierstrassCurve && ((AbstractWeierstrassCurve) curve).hasOrder()) {
          // Reached only when order() returned a value; a null order leads to the comb multiplier
          // instead.
          result = new OrderedCurveArithmetic((AbstractWeierstrassCurve) curve);
        } else {
          result = new CombMultiplier(curve);
        }

        return result;
    }
}
