package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Precomputed tables for square and multiply algorithms.
 *
 */
final class PrecomputedPoints implements PrecomputationData {

    final int windowWidth;

    private final int tableSize;

    final ECPoint[][] tables;

    /**
     * Compute a precomputed data instance
     *
     * @param curve       The curve to which the point {@code p} belongs
     * @param p           The point to precompute
     * @param windowWidth The window width used for precomputation
     */
    PrecomputedPoints(AbstractWeierstrassCurve curve, ECPoint p, int windowWidth) {

        this.windowWidth = windowWidth;
        // Odd multiples per table. Example: windowWidth 4 gives 8 entries: P, 3P, ..., 15P.
        this.tableSize = 1 << (this.windowWidth - 1);

        ECPoint[] table0 = computeOddMultiples(curve, p, this.tableSize);
        // Built from a separate copy of p, so the two tables share no point objects.
        ECPoint[] table1 = computeOddMultiples(curve, curve.createPoint(p.clone()), this.tableSize);

        // Both tables go through a single scalePoints call and are then split back in the same
        // order.
        ECPoint[] mergedTables = new ECPoint[tableSize << 1];

        System.arraycopy(table0, 0, mergedTables, 0, this.tableSize);
        System.arraycopy(table1, 0, mergedTables, this.tableSize, this.tableSize);

        mergedTables = curve.scalePoints(mergedTables);

        System.arraycopy(mergedTables, 0, table0, 0, this.tableSize);
        System.arraycopy(mergedTables, this.tableSize, table1, 0, this.tableSize);

        this.tables = new ECPoint[][]{table0, table1};
    }

    /**
     * result[i] holds (2i + 1) * p. When p is scaled, result[1] is filled before the loop, so pow
     * must be at least 2 in that branch.
     */
    private static ECPoint[] computeOddMultiples(AbstractWeierstrassCurve curve, ECPoint p, int pow) {
        ECPoint[] result = new ECPoint[pow];

        result[0] = p.clone();

        ECPoint twoP;
        int i;
        if (p.isScaled()) {
            twoP = curve.scaledDoublePoint(p.clone());

            result[1] = twoP.clone().mixedAddPoint(p);

            i = 2;
        } else {

            twoP = p.clone().doublePoint();
            i = 1;
        }

        for ( ; i < pow; ++i) {
            // Adds to a clone, so the stored result[i - 1] is never passed to addPoint.
            ECPoint temp = result[i - 1].clone();
            result[i] = temp.addPoint(twoP);
        }

        return result;
    }

    /**
     * Get the tables with points with precomputed data.
     *
     * @return The tables with precomputed data.
     */
    public final ECPoint[][] getTables() {
        // Returns the internal arrays; changes by the caller affect this instance.
        return tables;
    }

    /**
     * Get the table with the base point.
     *
     * @return The table for the base point.
     */
    public final ECPoint getBasePoint() {
        return tables[0][0];
    }

    /**
     * Get the arrays of EC points.
     *
     * @return The arrays of EC points.
     */
    @Override
    public final Object getData() {
        return getTables();
    }

    /**
     * The size of each table.
     */
    @Override
    public final int getDataSize() {
        // Entries in one table; the total held is twice this.
        return tableSize;
    }

    @Override
    public final Object getOriginalValue() {
        return getBasePoint();
    }
}
