package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.Pair;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Line evaluation class hierarchy, representing a line equation through a point that can be evaluated at given
 * coordinates.
 */
abstract class LineEvaluation {
    /** the point of the line together with the key of its components. */
    final Pair pair;

    /**
     * Creates a new instance of <code>LineEvaluation</code>.
     *
     * @param t the point through which the line evaluation is created.
     * @param a the first line equation component.
     * @param b the second line equation component.
     * @param c the third line equation component.
     */
    LineEvaluation(final PointCoordinates t, final PrimeCharacteristicFieldElement a, final PrimeCharacteristicFieldElement b,
            final PrimeCharacteristicFieldElement c) {
        // LineKey takes its elements as C, A, B, so a becomes key C, b becomes A and c becomes B.
        // The key gets this before any subclass constructor has run, and only stores it.
        this.pair = Pair.newInstance(t, new LineKey(this, a, b, c));
    }

    /**
     * Gets the point on which this line evaluation was created.
     *
     * @return the point on which the line was created.
     */
    public final PointCoordinates getPoint() {
        return (PointCoordinates) this.pair.getFirst();
    }

    /**
     * Evaluates the line at the given coordinates.
     *
     * @param x1 the X coordinate.
     * @param y1 the Y coordinate.
     * @return the evaluated line.
     */
    public abstract ExtensionFieldElement evaluate(final PrimeCharacteristicFieldElement x1, final PrimeCharacteristicFieldElement y1);

    @Override
    public boolean equals(final Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (!(obj instanceof LineEvaluation)) {
            result = false;
        } else {
            LineEvaluation throughEvaluation = (LineEvaluation) obj;
            // Evaluations are equal when their point and key pairs match; the key ignores its
            // owner, so this does not lead back to the evaluations themselves.
            result = this.pair.equals(throughEvaluation.pair);
        }

        return result;
    }

    @Override
    public int hashCode() {
        return this.pair.hashCode();
    }
}
