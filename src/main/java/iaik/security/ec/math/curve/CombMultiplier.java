/*
 * Computes sums of scalar multiples of points by interleaving. Each scalar becomes a signed digit
 * string from CombPrecomputation.toDigits, and a single pass from the top digit down doubles the
 * running sum once per position, then adds or subtracts one table entry per nonzero digit. Tables
 * come either from combPointTable, built anew on each call, or from firstTable and secondTable,
 * which setFirstBase and setSecondBase fill. multiplyWithFirstTable needs setFirstBase to have
 * been called, and multiplyFixedPair needs both setters.
 */
package iaik.security.ec.math.curve;

import java.math.BigInteger;

final class CombMultiplier implements CurveArithmetic {

    /**
     * The referenced elliptic curve
     */
    private final EllipticCurve curve;

    /**
     * Builds the tables for the fixed bases; it is either the curve's own precomputation object or
     * a new one made here.
     */
    private final CombPrecomputation combCurveTable;

    /**
     * Table Precomputation method for other elements
     */
    private final CombPrecomputation combPointTable;

    /**
     * Table for first point P
     */
    private CombTable firstTable;

    /**
     * Table for second point Q
     */
    private CombTable secondTable;

    /**
     * Construct a multiplier for the given elliptic curve
     *
     * @param curve The referenced elliptic curve
     */
    public CombMultiplier(EllipticCurve curve) {
        this.curve = curve;

        // if the curve already uses wnaf for precomputation, then share tables
        if (this.curve.getPrecomputationMethod() == PrecomputationMethod.WNAF) {
            this.combCurveTable = (CombPrecomputation) this.curve.getPrecomputation();
        } else {
            // if not, create only tables needed anyway
            this.combCurveTable = new CombPrecomputation(this.curve, true);
        }

        // Builds throwaway tables for points that arrive with each call.
        this.combPointTable = new CombPrecomputation(this.curve, false);
    }

    /**
     * Compute the interleaved multiplication of two points $k_1P$ and $k_2Q$.
     *
     * @param k1 The first scalar for P
     * @param k2 The second scalar for Q
     * @return The interleaved multiplication $k_1P$ / $k_2Q$
     */
    private ECPoint interleavedMultiply(BigInteger k1, CombTable table1, BigInteger k2, CombTable table2) {

        ECPoint[] tableP = table1.getPoints();
        ECPoint[] tableQ = table2.getPoints();

        // Each scalar is split with its own table's width, so the two digit strings may differ in
        // length.
        int[] u1 = CombPrecomputation.toDigits(k1, table1.getWidth());
        int[] u2 = CombPrecomputation.toDigits(k2, table2.getWidth());

        ECPoint result = curve.getNeutralPoint();

        int u1Len = u1.length;
        int u2Len = u2.length;

        // Positions past the end of the shorter string count as zero digits, so the loop runs over
        // the longer one.
        int u0u1MaxLength = Math.max(u1Len, u2Len);

        for (int i = u0u1MaxLength - 1; i >= 0; --i) {

            // Doubling comes before the additions at each position, as in Horner's rule; at the
            // top position it doubles the neutral point, which stays neutral.
            result = curve.doublePoint(result);

            if (i < u1Len) {
                int ui1 = u1[i];
                if (ui1 != 0) {
                    if (ui1 > 0) {
                        // Subtraction binds tighter than >>>, so a digit d reads entry (d-1)>>>1:
                        // digits 1, 3 and 5 use entries 0, 1 and 2, and a digit of -3 subtracts
                        // entry 1.
                        result = curve
                            .mixedAddPoint(result, tableP[ui1 - 1 >>> 1]);
                    } else {
                        result = curve.mixedSubtractPoint(result,
                            tableP[(-ui1) - 1 >>> 1]);
                    }
                }
            }

            if (i < u2Len) {
                int ui2 = u2[i];
                if (ui2 != 0) {

                    if (ui2 > 0) {
                        result = curve.mixedAddPoint(result,
                            tableQ[ui2 - 1 >>> 1]);
                    } else {
                        result = curve.mixedSubtractPoint(result,
                            tableQ[(-ui2) - 1 >>> 1]);
                    }
                }
            }

        }

        return result;
    }

    @Override
    public final ECPoint multiplyTwoPoints(ECPoint p,
                                           BigInteger n1, ECPoint q, BigInteger n2) {
        return interleavedMultiply(n1, combPointTable.createTable(p), n2, combPointTable.createTable(q));
    }

    @Override
    public final ECPoint multiplyWithFirstTable(BigInteger n1, ECPoint q, BigInteger n2) {
        return interleavedMultiply(n1, firstTable, n2, combPointTable.createTable(q));
    }

    @Override
    public final ECPoint multiplyFixedPair(BigInteger n1, BigInteger n2) {
        return interleavedMultiply(n1, firstTable, n2, secondTable);
    }

    @Override
    public final ECPoint multiplyMany(BigInteger[] scalars, ECPoint[] points) {

        // The count comes from scalars, so points must hold at least as many entries.
        int numPoints = scalars.length;

        // All scalars are split with the one width taken from combPointTable.
        int t = combPointTable.getCombWidth();
        ECPoint[][] pTabs = new ECPoint[numPoints][];
        int[][] uVecs = new int[numPoints][];
        int tMax = 0;
        for (int i = 0; i < numPoints; ++i) {
            CombTable table = combPointTable.createTable(points[i]);
            pTabs[i] = table.getPoints();
            uVecs[i] = CombPrecomputation.toDigits(scalars[i], t);
            tMax = Math.max(tMax, uVecs[i].length);
        }

        ECPoint r = curve.getNeutralPoint();
        // A single doubling per position serves all points, so the doubling count does not grow
        // with the number of points.
        for (int i = tMax - 1; i >= 0; --i) {
            r = curve.doublePoint(r);
            for (int j = 0; j < numPoints; ++j) {
                int[] uj = uVecs[j];
                if (i < uj.length) {
                    int uji = uj[i];
                    if (uji != 0) {
                        if (uji > 0) {
                            r = curve.mixedAddPoint(r, pTabs[j][uji - 1 >>> 1]);
                        } else {
                            r = curve.mixedSubtractPoint(r, pTabs[j][(-uji) - 1 >>> 1]);
                        }
                    }
                }
            }

        }

        return r;
    }

    @Override
    public final void setFirstBase(ECPoint p) {
        // The table is fetched only after setBasePoint(p), and the reference is kept for later
        // multiplyWithFirstTable and multiplyFixedPair calls.
        combCurveTable.setBasePoint(p);

        this.firstTable = combCurveTable.getPrecomputedTable();
    }

    @Override
    public final void setSecondBase(ECPoint q) {
        // The second table comes from combCurveTable's createTable, not from combPointTable.
        this.secondTable = combCurveTable.createTable(q);
    }
}
