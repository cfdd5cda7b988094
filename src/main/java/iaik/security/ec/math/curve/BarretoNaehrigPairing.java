package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;

/**
 * A Type-2 pairing for a Barreto-Naehrig (BN) curve, computed by means of an underlying Type-3 pairing.
 */
final class BarretoNaehrigPairing extends Pairing {
    /** the actual type 3 pairing engine. */
    private final BarretoNaehrigType3Pairing engine;

    /**
     * Creates a new instance of <code>BarretoNaehrigPairing</code> with the given parameters.
     *
     * @param fstCurve the first curve.
     * @param sndCurve the second curve.
     * @param params the (pairing) parameters to be used.
     * @param fstToUse the first curve to be used for this pairing.
     */
    BarretoNaehrigPairing(final EllipticCurve fstCurve, final EllipticCurve sndCurve, final BarretoNaehrigCurveParameters params,
            final PrimeCurveTypes fstToUse) {
        // Registered as a Type 2 pairing, with the loop count derived from the curve parameter by
        // the Type 3 engine's rule; all pairing work goes to that engine.
        super(PairingTypes.TYPE_2, fstCurve, PairCurve.of(fstCurve, sndCurve), params.getTargetField(),
                BarretoNaehrigType3Pairing.ateLoopCount(params.getX()));

        this.engine = new BarretoNaehrigType3Pairing(fstCurve, sndCurve, params, fstToUse);
    }

    /** {@inheritDoc } */
    @Override
    public final ECPoint applyIsomorphism(ECPoint p) {
        // Null is rejected first; after that only points on the second group's curve are accepted.
        if (p == null) {
            throw new NullPointerException("p is null!");
        } else if (!p.getCurve().equals(this.group2)) {
            throw new IllegalArgumentException("p is not a point on curve 2!");
        }

        return PairCurve.firstComponent(p);
    }

    /** {@inheritDoc } */
    @Override
    public final ExtensionFieldElement pair(final ECPoint p, final ECPoint q) {
        // q is checked against the second group before p against the first, which decides the
        // message when both fail.
        if (p == null || q == null) {
            throw new NullPointerException("At least one of p, q is null!");
        } else if (!this.group2.isValidPoint(q.getCoordinate())) {
            throw new IllegalArgumentException("q not contained in second group.");
        } else if (!this.group1.isValidPoint(p.getCoordinate())) {
            throw new IllegalArgumentException("p not contained in first group.");
        }

        return this.engine.pair(p, PairCurve.secondComponent(q));
    }

    /** {@inheritDoc } */
    @Override
    public final ExtensionFieldElement[] pair(final ECPoint p, final ECPoint[] qs) {
        if (p == null || qs == null) {
            throw new NullPointerException("At least one of p, qs is null!");
        } else if (!this.group1.isValidPoint(p.getCoordinate())) {
            throw new IllegalArgumentException("p not contained in first group.");
        }

        // Every element is validated before any is converted, so a bad entry throws before the
        // engine does any work.
        for (ECPoint point : qs) {
            if (point == null) {
                throw new NullPointerException("At least one element of qs is null!");
            } else if (!this.group2.isValidPoint(point.getCoordinate())) {
                throw new IllegalArgumentException("At least one point of qs not contained in second group.");
            }
        }

        ECPoint[] in = new ECPoint[qs.length];
        // Each index is converted independently, so the reverse order does not change the result;
        // an empty qs passes an empty array on.
        for (int i = qs.length - 1; i >= 0; i--) {
            in[i] = PairCurve.secondComponent(qs[i]);
        }

        return this.engine.pair(p, in);
    }
}
