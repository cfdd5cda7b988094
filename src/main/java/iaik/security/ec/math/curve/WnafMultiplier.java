package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * Implementation of windowed Non-Adjacent-Form-based multiplication algorithms for binary
 * curves.
 *
 */
final class WnafMultiplier implements CurveArithmetic {

    /**
     * The referenced curve parameters.
     */
    private final BinaryCurveParameters curve;

    /**
     * WNAF precomputation method for the first element.
     */
    private final BinaryWnafMethod wnafCurveTable;

    /**
     * WNAF precomputation method for other elements.
     */
    private final BinaryWnafMethod wnafPointTable;

    /**
     * Table for first point P.
     */
    private WnafTable firstTable;

    /**
     * Table for second point Q.
     */
    private WnafTable secondTable;

    /**
     * Constructor
     *
     * @param curve The curve parameters corresponding to the curve over which the wNAF
     *              multiplier operates.
     */
    public WnafMultiplier(BinaryCurveParameters curve) {
        this.curve = curve;

        // if the curve already uses wnaf for precomputation, then share tables
        if (this.curve.getPrecomputationMethod() == PrecomputationMethod.WNAF) {
            this.wnafCurveTable = (BinaryWnafMethod) this.curve.getPrecomputation();
        } else {
            // if not, create only tables needed anyway
            this.wnafCurveTable = new BinaryWnafMethod(this.curve, true);
        }

        // Tables for arbitrary points always come from this separate instance.
        this.wnafPointTable = new BinaryWnafMethod(this.curve, false);

    }

    /**
     * Compute the interleaved multiplication of two points $k_1P$ and $k_2Q$.
     *
     * @param k1 The first scalar for P
     * @param k2 The second scalar for Q
     * @return The interleaved multiplication $k_1P$ / $k_2Q$
     */
    private ECPoint interleavedMultiply(BigInteger k1, WnafTable table1,
                                        BigInteger k2, WnafTable table2) {

        // Digits are stored least significant first and the loop walks from the top. The shorter
        // digit array counts as zero above its length.
        ECPoint[] tableP = table1.getPoints();
        ECPoint[] tableQ = table2.getPoints();

        int[] u1 = table1.toDigits(k1);
        int[] u2 = table2.toDigits(k2);

        int u1Len = u1.length;
        int u2Len = u2.length;

        int u0u1MaxLength = Math.max(u1Len, u2Len);

        ECPoint result = curve.getNeutralPoint();

        // The Frobenius map is applied once per digit position, in the place a doubling holds in a
        // binary expansion.
        for (int i = u0u1MaxLength - 1; i >= 0; --i) {
            // apply the curve map once per digit position

            result = curve.applyFrobenius(result);

            if (i < u1Len) {
                int ui1 = u1[i];
                if (ui1 != 0) {
                    if (ui1 > 0) {
                        // ui1 - 1 >>> 1 parses as (ui1 - 1) >>> 1, because subtraction binds
                        // tighter than shift. An odd digit u selects entry (|u| - 1) / 2. Example:
                        // 5 and -5 both use entry 2.
                        result = result.mixedAddPoint(tableP[ui1 - 1 >>> 1]);
                    } else {
                        result = result.mixedSubtractPoint(tableP[(-ui1) - 1 >>> 1]);
                    }
                }
            }

            if (i < u2Len) {
                int ui2 = u2[i];
                if (ui2 != 0) {

                    if (ui2 > 0) {
                        result = result.mixedAddPoint(tableQ[ui2 - 1 >>> 1]);
                    } else {
                        result = result.mixedSubtractPoint(tableQ[(-ui2) - 1 >>> 1]);
                    }
                }
            }

        }

        return result;
    }

    @Override
    public final ECPoint multiplyTwoPoints(ECPoint p,
                                           BigInteger k1, ECPoint q, BigInteger k2) {
        return interleavedMultiply(k1, wnafCurveTable.createTable(p),
                k2, wnafPointTable.createTable(q));
    }

    @Override
    public final ECPoint multiplyWithFirstTable(BigInteger k1, ECPoint q, BigInteger k2) {
        // firstTable is null until setFirstBase has run, so calling this first throws
        // NullPointerException.
        return interleavedMultiply(k1, firstTable,
                k2, wnafPointTable.createTable(q));
    }

    @Override
    public final ECPoint multiplyFixedPair(BigInteger k1, BigInteger k2) {
        // Needs both setFirstBase and setSecondBase to have run.
        return interleavedMultiply(k1, firstTable, k2, secondTable);
    }

    @Override
    public final ECPoint multiplyMany(BigInteger[] kVec, ECPoint[] pVec) {

        // kVec and pVec pair up by index, and a shorter pVec throws
        // ArrayIndexOutOfBoundsException. With no scalars the neutral point is returned.
        int numPoints = kVec.length;
        ECPoint[][] pTabs = new ECPoint[numPoints][];
        int[][] uVecs = new int[numPoints][];
        int tMax = 0;
        for (int i = 0; i < numPoints; ++i) {
            WnafTable table = wnafPointTable.createTable(pVec[i]);
            pTabs[i] = table.getPoints();
            uVecs[i] = table.toDigits(kVec[i]);
            tMax = Math.max(tMax, uVecs[i].length);
        }

        ECPoint result = curve.getNeutralPoint();

        for (int i = tMax - 1; i >= 0; --i) {
            result = curve.applyFrobenius(result);
            for (int j = 0; j < numPoints; ++j) {
                int[] uj = uVecs[j];
                if (i < uj.length) {
                    int uji = uj[i];
                    if (uji != 0) {
                        if (uji > 0) {
                            result = result.mixedAddPoint(pTabs[j][uji - 1 >>> 1]);
                        } else {
                            result = result.mixedSubtractPoint(pTabs[j][(-uji) - 1 >>> 1]);
                        }
                    }
                }
            }

        }

        return result;
    }

    @Override
    public final void setFirstBase(ECPoint p) {
        wnafCurveTable.setBasePoint(p);

        this.firstTable = (WnafTable) wnafCurveTable.getPrecomputedTable();
    }

    @Override
    public final void setSecondBase(ECPoint q) {
        // The second fixed table comes from the curve-table method, not from wnafPointTable.
        this.secondTable = wnafCurveTable.createTable(q);
    }
}
