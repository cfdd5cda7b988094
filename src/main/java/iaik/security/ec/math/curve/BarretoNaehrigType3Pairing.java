package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.common.Pair;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;
import iaik.security.ec.math.field.SexticExtensionFieldElement;

import java.math.BigInteger;
import java.util.LinkedList;

/**
 * Computes the optimal ate pairing on a Barreto-Naehrig curve. Each pair is evaluated through the
 * same series of lines: a Miller loop over NAF digits, two chord lines through the Frobenius
 * images of Q, then the final exponentiation.
 */
final class BarretoNaehrigType3Pairing extends Pairing
{
    /**
     * Lines for the generator of the second group, filled on first use and reused by every later
     * call that pairs with that generator.
     */
    private LinkedList cachedLines;

    private final boolean negativeX;
    private final BigInteger absX;

    private final BarretoNaehrigMapping helper;

    /**
     * The Miller loop reads digits from the top index down to index 1; digit 0 is never read.
     */
    private final NafEncoder naf;

    private final int loopLength;

    private final SparseLineMultiplier sparseMultiplier;

    BarretoNaehrigType3Pairing (EllipticCurve g1, EllipticCurve g2,
        BarretoNaehrigCurveParameters params, PrimeCurveTypes type)
    {
        super (PairingTypes.TYPE_3, g1, g2, params.getTargetField(),
            ateLoopCount(params.getX()));

        this.negativeX = params.getX().signum() < 0;
        this.absX = params.getX().abs();

        this.helper = CurveCache.getCurve(params, type);

        this.naf = new NafEncoder(this.order);
        this.loopLength = this.naf.length();

        // TYPE_D twists use the 034 multiplier and every other twist type uses the 023 one. It has
        // to match the sparse layout of the line values that helper produces.
        this.sparseMultiplier = params.getTwistType() == BarretoNaehrigCurveParameters.TwistTypes.TYPE_D
            ? Sparse034Multiplier.getInstance()
            : Sparse023Multiplier.getInstance();
    }

    /**
     * Precondition: elem is nonzero, since it is inverted. The result is unitary, which the
     * exponentiateUni and squareUni calls in finalExponentiation rely on.
     */
    private static SexticExtensionFieldElement easyPart (
        SexticExtensionFieldElement elem)
    {
        // easy part of the final exponentiation: elem^((p⁶ - 1)(p² + 1))
        SexticExtensionFieldElement b;
        SexticExtensionFieldElement bInv = elem.clone().invert();
        // elem^(p⁶ - 1)
        b = elem.applyFrobenius(6).multiply(bInv);
        // b^(p² + 1)
        bInv = b.clone();
        b = b.applyFrobenius(2).multiply(bInv);

        return b;
    }

    /**
     * Returns |6x + 2|, or null for a null x. Example: x = -1 gives 6·(-1) + 2 = -4, returned as
     * 4.
     */
    static BigInteger ateLoopCount (BigInteger x)
    {
        if (x == null)
        {
            return null;
        }
        // result of parametrized function for bn curves:
        // 6 x + 2
        final BigInteger loop = x.multiply(Constants.BIG_6).add(
            Constants.BIG_2);
        // take absolute value as x can be negative
        return loop.signum() < 0 ? loop.negate() : loop;
    }

    private LinkedList getPrecomputedLines ()
    {
        // lines for the generator of the second group are computed once
        if (this.cachedLines == null)
        {
            this.cachedLines = computeLines(this.group2.getGenerator());
        }

        return this.cachedLines;
    }

    /**
     * Returns loopLength pairs. The first holds the initial tangent and optional chord, the middle
     * ones hold one tangent and an optional chord per NAF digit, and the last holds the two
     * Frobenius chord lines. millerEvaluate depends on this exact layout.
     */
    private LinkedList computeLines (final ECPoint q)
    {
        final AbstractWeierstrassCurve bnCurve = (AbstractWeierstrassCurve) this.group2;
        ECPoint qNeg = q.clone();
        qNeg = qNeg.negatePoint();

        ECPoint q1;
        ECPoint q2;

        // frobenius(q) and -frobenius(frobenius(q))
        q1 = q.clone();
        q1 = bnCurve.tauPoint(q1);
        q2 = q1.clone();
        q2 = bnCurve.tauPoint(q2);
        q2 = q2.negatePoint();

        final ECPoint[] points = new ECPoint[4];
        points[0] = q;
        points[1] = qNeg;
        points[2] = q1;
        points[3] = q2;

        final PointCoordinates[] convQs = this.helper.toCurvePoints(bnCurve,
            points);

        final PointCoordinates convQ = convQs[0];
        // T starts at Q in normalized coordinates, while convQ stays as converted for the chord
        // additions.
        PointCoordinates t = convQs[0].normalize();
        final PointCoordinates convNegQ = convQs[1];
        final PointCoordinates convQ1 = convQs[2];
        final PointCoordinates convQ2 = convQs[3];

        LineEvaluation tangentLine;
        LineEvaluation chordLine;

        final LinkedList lines = new LinkedList<Pair<LineEvaluation, LineEvaluation>>();

        for (int i = this.loopLength - 1; i > 0; --i)
        {
            // first, create tangent line at previous T
            tangentLine = this.helper.createTangentLine(t);
            // update point
            t = tangentLine.getPoint();
            // A null second entry marks a zero digit; millerEvaluate skips it.
            chordLine = null;

            // second, create chord line - depending if naf(Digit) is 0, 1 or
            // -1
            final int naf_digit = this.naf.digitAt(i);
            if (naf_digit > 0)
            {
                // chord line T + Q
                chordLine = this.helper.createChordLine(t, convQ);
                // update point
                t = chordLine.getPoint();
            }
            else if (naf_digit < 0)
            {
                // chord line T + (-Q)
                chordLine = this.helper.createChordLine(t, convNegQ);
                t = chordLine.getPoint();
            }

            // store both lines
            lines.add(Pair.newInstance(tangentLine, chordLine));
        }

        // T = [x]Q
        // two cases, x < 0 then T = -T, x > 0 then T = T
        if (this.negativeX)
        {
            t = BarretoNaehrigMapping.negatePoint(t);
        }

        // final chord lines with the Frobenius images of Q; no vertical lines
        // are created
        LineEvaluation miller_f;

        // The second chord starts from the point produced by the first, so the two must be created
        // in this order.
        miller_f = this.helper.createChordLine(t, convQ1);
        t = miller_f.getPoint();
        lines.add(Pair.newInstance(miller_f, this.helper.createChordLine(t,
            convQ2)));

        return lines;
    }

    /**
     * Evaluates precomputed lines at every point. A neutral point yields one in its slot, and the
     * output keeps the input order. An empty array gives an empty result.
     */
    private ExtensionFieldElement[] millerEvaluate (final ECPoint[] points,
        final LinkedList evaluations)
    {
        SexticExtensionFieldElement miller_f;
        final Pair<LineEvaluation, LineEvaluation> q1Coeffs = (Pair<LineEvaluation, LineEvaluation>) evaluations
            .getFirst();
        final Pair<LineEvaluation, LineEvaluation> q2Coeffs = (Pair<LineEvaluation, LineEvaluation>) evaluations
            .getLast();
        LineEvaluation single_f;

        PrimeCharacteristicFieldElement px;
        PrimeCharacteristicFieldElement py;

        final int pQlen = points.length;
        final ExtensionFieldElement[] results = new ExtensionFieldElement[pQlen];
        ECPoint curr_p;
        PointCoordinates pC;

        // evaluate the stored lines at each input point
        for (int ps = 0; ps < pQlen; ++ps)
        {
            curr_p = points[ps];
            if (curr_p.isNeutralPoint())
            {
                // neutral point - result is one
                results[ps] = (ExtensionFieldElement) this.targetGroup.getOne();
                continue;
            }

            // scale each currP
            curr_p = curr_p.scalePoint();
            pC = curr_p.getCoordinate();

            px = (PrimeCharacteristicFieldElement) pC.getX();
            py = (PrimeCharacteristicFieldElement) pC.getY();

            // evaluate the lines of the first iteration
            single_f = q1Coeffs.getFirst();

            miller_f = (SexticExtensionFieldElement) single_f.evaluate(px, py);
            single_f = q1Coeffs.getSecond();
            if (single_f != null)
            {
                miller_f = this.sparseMultiplier.multiplySparse(miller_f,
                    single_f.evaluate(px, py));
            }

            // lines for squared steps i1:
            final int iStop = evaluations.size() - 1;

            Pair<LineEvaluation, LineEvaluation> loopLines;
            LineEvaluation tangent;
            // first iteration done, enter loop
            for (int i1 = 1; i1 < iStop; ++i1)
            {
                // fetch pair of line coefficients from list
                loopLines = (Pair<LineEvaluation, LineEvaluation>) evaluations
                    .get(i1);
                tangent = loopLines.getFirst();

                // square for next step
                miller_f = miller_f.square();
                miller_f = this.sparseMultiplier.multiplyDense(miller_f,
                    tangent.evaluate(px, py));
                single_f = loopLines.getSecond();
                if (single_f != null)
                {
                    miller_f = this.sparseMultiplier.multiplyDense(miller_f,
                        single_f.evaluate(px, py));
                }
            }

            // Must happen before the Frobenius chord lines are multiplied in, because only the
            // loop part belongs to T = [x]Q with x < 0. After the easy part, the p⁶ Frobenius acts
            // as an inverse: (f^(p⁶))^(p⁶ - 1) = f^(1 - p⁶).
            if (this.negativeX)
            {
                miller_f = miller_f.applyFrobenius(6);
            }

            // lines through the Frobenius images of Q
            miller_f = this.sparseMultiplier.multiplyDense(miller_f,
                q2Coeffs.getFirst().evaluate(px, py));
            miller_f = this.sparseMultiplier.multiplyDense(miller_f,
                q2Coeffs.getSecond().evaluate(px, py));

            // final exponentiation
            results[ps] = finalExponentiation(miller_f);
        }

        return results;
    }

    /**
     * Performs the whole final exponentiation. The easy part comes first so that every later
     * element is unitary.
     */
    private SexticExtensionFieldElement finalExponentiation (
        SexticExtensionFieldElement miller_f)
    {
        SexticExtensionFieldElement f = easyPart(miller_f);

        // exponentiations by x use |x|; for negative x the base is conjugated
        // first, which inverts the unitary elements left by the easy part
        SexticExtensionFieldElement elemFix = f.clone();
        if (this.negativeX)
        {
            elemFix = elemFix.conjugate(3);
        }

        // firstFix = f^(2x)
        SexticExtensionFieldElement firstFix = elemFix.exponentiateUni(this.absX).squareUni();

        SexticExtensionFieldElement t8 = firstFix.clone();

        // secondFix = f^(-2x)
        SexticExtensionFieldElement secondFix = firstFix.clone().conjugate(3);

        // thirdFix = f^(6x)
        SexticExtensionFieldElement thirdFix = firstFix.squareUni().multiply(t8);

        SexticExtensionFieldElement t0 = thirdFix.clone();
        if (this.negativeX)
        {
            thirdFix = thirdFix.conjugate(3);
        }
        // thirdFix = f^(6x^2)
        thirdFix = thirdFix.exponentiateUni(this.absX);
        SexticExtensionFieldElement tFF = thirdFix.clone();

        // fQuo = f^(6x^2 + 6x)
        SexticExtensionFieldElement fQuo = t0.multiply(thirdFix);

        // tFFdiag = f^(12x^2)
        SexticExtensionFieldElement tFFdiag = thirdFix.squareUni();
        if (this.negativeX)
        {
            tFFdiag = tFFdiag.conjugate(3);
        }

        // fQuo = f^(12x^3 + 6x^2 + 6x)
        fQuo = fQuo.multiply(tFFdiag.exponentiateUni(this.absX));

        // thirdFixSum = f^(12x^3 + 6x^2 + 4x)
        SexticExtensionFieldElement thirdFixSum = secondFix.multiply(fQuo);

        // Combines the powers of f built above with their Frobenius images into the final result.
        return tFF.multiply(fQuo).multiply(f).multiply(fQuo.applyFrobenius(2))
            .multiply(f.conjugate(3).multiply(thirdFixSum).applyFrobenius(3))
            .multiply(thirdFixSum.applyFrobenius(1));
    }

    /**
     * Always throws; no isomorphism between the groups is offered for this pairing type.
     */
    @Override
    public final ECPoint applyIsomorphism (ECPoint q)
    {
        throw new UnsupportedOperationException(
            "Efficient isomorphism not known for Type-3 pairings!");
    }

    /**
     * Checks nulls first, then membership of q, then membership of p, so a bad q is reported
     * before a bad p. If either point is neutral, the result is one.
     */
    @Override
    public final ExtensionFieldElement pair (ECPoint p, ECPoint q)
    {
        if (p == null || q == null)
        {
            throw new NullPointerException("At least one of p, q is null!");
        }
        if (!this.group2.isValidPoint(q.getCoordinate()))
        {
            throw new IllegalArgumentException(
                "q not contained in second group.");
        }
        if (!this.group1.isValidPoint(p.getCoordinate()))
        {
            throw new IllegalArgumentException(
                "p not contained in first group.");
        }

        if (p.isNeutralPoint() || q.isNeutralPoint())
        {
            return (ExtensionFieldElement) this.targetGroup.getOne();
        }

        // Equality with the generator routes to the cached lines, so repeated pairings with the
        // generator build the lines only once.
        if (q.equals(this.group2.getGenerator()))
        {
            // use the precomputed lines on a single-element array
            final ECPoint[] pointArray = {p};
            return millerEvaluate(pointArray, getPrecomputedLines())[0];
        }

        PrimeCharacteristicFieldElement py;
        PrimeCharacteristicFieldElement px;
        // scaled coordinates of P
        final PointCoordinates pC = p.scalePoint().getCoordinate();

        px = (PrimeCharacteristicFieldElement) pC.getX();
        py = (PrimeCharacteristicFieldElement) pC.getY();

        final AbstractWeierstrassCurve bnCurve = (AbstractWeierstrassCurve) this.group2;
        ECPoint qNeg = q.clone();
        qNeg = qNeg.negatePoint();

        ECPoint q1;
        ECPoint q2;

        // frobenius(q) and -frobenius(frobenius(q))
        q1 = q.clone();
        q1 = bnCurve.tauPoint(q1);
        q2 = q1.clone();
        q2 = bnCurve.tauPoint(q2);
        q2 = q2.negatePoint();

        final ECPoint[] qArray = new ECPoint[4];
        qArray[0] = q;
        qArray[1] = qNeg;
        qArray[2] = q1;
        qArray[3] = q2;

        final PointCoordinates[] mQs = this.helper.toCurvePoints(bnCurve,
            qArray);

        // get points with corrected coordinates
        final PointCoordinates convQ = mQs[0];
        PointCoordinates t = mQs[0].normalize();

        // -Q and the Frobenius images of Q
        final PointCoordinates convNegQ = mQs[1];
        final PointCoordinates convQ1 = mQs[2];
        final PointCoordinates convQ2 = mQs[3];

        // actual pairing computation
        LineEvaluation tangentLine;
        LineEvaluation chordLine;

        // T = Q, f = tangent line at T evaluated at P
        tangentLine = this.helper.createTangentLine(t);
        SexticExtensionFieldElement miller_f = (SexticExtensionFieldElement) tangentLine
            .evaluate(px, py);
        // update point
        t = tangentLine.getPoint();

        // special handling of first iteration, as f is still sparse
        if (this.loopLength > 1)
        {
            int naf_digit = this.naf.digitAt(this.loopLength - 1);
            if (naf_digit > 0)
            {
                // chord line T + Q
                chordLine = this.helper.createChordLine(t, convQ);
                miller_f = this.sparseMultiplier.multiplySparse(miller_f,
                    chordLine.evaluate(px, py));
                t = chordLine.getPoint();
            }
            else if (naf_digit < 0)
            {
                // chord line T + (-Q)
                chordLine = this.helper.createChordLine(t, convNegQ);
                miller_f = this.sparseMultiplier.multiplySparse(miller_f,
                    chordLine.evaluate(px, py));
                t = chordLine.getPoint();
            }
        }

        // main loop over the remaining NAF digits
        for (int i = this.loopLength - 2; i > 0; --i)
        {
            // first, create tangent line at previous T
            tangentLine = this.helper.createTangentLine(t);

            // square value for following line
            miller_f = miller_f.square();
            // evaluate tangent line and set f to that value
            miller_f = this.sparseMultiplier.multiplyDense(miller_f,
                tangentLine.evaluate(px, py));
            // update point
            t = tangentLine.getPoint();

            // second, create chord line - depending if naf(Digit) is 0, 1 or
            // -1
            final int naf_digit = this.naf.digitAt(i);
            if (naf_digit > 0)
            {
                // chord line T + Q
                chordLine = this.helper.createChordLine(t, convQ);
                miller_f = this.sparseMultiplier.multiplyDense(miller_f,
                    chordLine.evaluate(px, py));
                // update point
                t = chordLine.getPoint();
            }
            else if (naf_digit < 0)
            {
                // chord line T + (-Q)
                chordLine = this.helper.createChordLine(t, convNegQ);
                miller_f = this.sparseMultiplier.multiplyDense(miller_f,
                    chordLine.evaluate(px, py));
                t = chordLine.getPoint();
            }
        }

        // T = [x]Q
        // two cases, x < 0 then T = -T, x > 0 then T = T
        if (this.negativeX)
        {
            miller_f = miller_f.applyFrobenius(6);
            t = BarretoNaehrigMapping.negatePoint(t);
        }

        // final chord lines with the Frobenius images of Q; no vertical lines
        // are created
        LineEvaluation miller_f_q1;
        LineEvaluation miller_f_q2;

        miller_f_q1 = this.helper.createChordLine(t, convQ1);
        miller_f_q2 = this.helper.createChordLine(miller_f_q1.getPoint(),
            convQ2);

        miller_f = this.sparseMultiplier.multiplyDense(miller_f,
            miller_f_q1.evaluate(px, py));
        miller_f = this.sparseMultiplier.multiplyDense(miller_f,
            miller_f_q2.evaluate(px, py));

        // final exponentiation
        return finalExponentiation(miller_f);
    }

    /**
     * Every point in ps is checked before any work starts, so a single bad entry rejects the whole
     * call. A neutral q fills every slot with one. A non-generator q has its lines computed once
     * and shared by all points.
     */
    @Override
    public final ExtensionFieldElement[] pair (ECPoint[] ps, ECPoint q)
    {
        if (ps == null || q == null)
        {
            throw new NullPointerException("At least one of ps, q is null!");
        }
        if (!this.group2.isValidPoint(q.getCoordinate()))
        {
            throw new IllegalArgumentException(
                "q not contained in second group.");
        }
        for (final ECPoint vP : ps)
        {
            if (vP == null)
            {
                throw new NullPointerException(
                    "At least one element of ps is null!");
            }
            if (!this.group1.isValidPoint(vP.getCoordinate()))
            {
                throw new IllegalArgumentException(
                    "At least one point of ps not contained in first group.");
            }
        }

        if (q.isNeutralPoint())
        {
            final ExtensionFieldElement[] dummies = new ExtensionFieldElement[ps.length];
            for (int i = 0; i < dummies.length; i++)
            {
                dummies[i] = (ExtensionFieldElement) this.targetGroup.getOne();
            }
            return dummies;
        }

        LinkedList evaluations;
        if (q.equals(this.group2.getGenerator()))
        {
            evaluations = getPrecomputedLines();
        }
        else
        {
            evaluations = computeLines(q);
        }

        return millerEvaluate(ps, evaluations);
    }
}
