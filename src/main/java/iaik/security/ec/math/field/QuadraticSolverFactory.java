package iaik.security.ec.math.field;

/**
 * Factory for creating quadratic solvers. This is a package private class
 * intended for internal instantiation of the concrete quadratic solvers.
 * 
 */
final class QuadraticSolverFactory {

    /**
     * Creates a solver for the given field and tables.
     * 
     * @return The new solver, or <code>null</code> if it could not be created.
     */
    public static QuadraticSolver create(final BinaryField field, final long[][] oddTerms,
            final long[][] evenTerms) {
        // Any exception during construction becomes null, so callers must test for null instead of
        // catching.
        try {
            return new BinaryQuadraticTableSolver(field, oddTerms, evenTerms);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Returns the precomputed tables for the given field degree.
     * 
     * @param degree
     *            The degree of the binary field.
     * @return The precomputed tables, or <code>null</code> if there are none for this degree.
     */
    public static long[][][] getTablesForDegree(final int degree) {
        // Tables exist only for degrees 163, 193, 233, 283, 409 and 571. Every other degree yields
        // null.
        switch (degree) {
        case 163:
            return Precomputed163.tables;
        case 193:
            return Precomputed193.tables;
        case 233:
            return Precomputed233.tables;
        case 283:
            return Precomputed283.tables;
        case 409:
            return Precomputed409.tables;
        case 571:
            return Precomputed571.tables;
        }
        return null;
    }

}
