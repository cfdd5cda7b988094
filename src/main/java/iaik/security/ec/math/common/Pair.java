package iaik.security.ec.math.common;

/**
 * Simple class representing a pair (2-tuple) of two objects.  It may be used for returning a
 * tuple encapsulating two objects of different types as result value of a method call.
 */
public final class Pair<F, S> {

  /**
   * The first component of this pair.
   */
  private final F first;

  /**
   * The second component of this pair.
   */
  private final S second;

  /**
   * Constructor of this class.
   *
   * @param first  The first component of this pair.
   * @param second The second component of this pair.
   */
  private Pair(final F first, final S second) {
    this.first = first;
    this.second = second;
  }

  /**
   * The only way to create a pair; either component may be null.
   */
  public static <F, S> Pair<F, S> newInstance(final F first, final S second) {
    return new Pair<>(first, second);
  }

  /**
   * Compares this pair with another one for equality. Returns {@code true} if and only if the
   * specified object is a pair and the first and second component of this pair is
   * <em>equal</em> to the first and second component of the specified pair, respectively.
   *
   * @param object The object to be compared for equality with this pair; may be null.
   * @return {@code true} if the specified object is equal to this pair.
   */
  @Override
  public final boolean equals(final Object object) {
    boolean ret = (object == this);
    if (object == null) {
      ret = false;
    } else if (object.getClass() != this.getClass()) {
      ret = false;
    } else {
      final Pair<?, ?> other = (Pair<?, ?>) object;
      // Components match if they are the same reference or if equals holds in either direction, so
      // null components compare equal only to null.
      ret = (other.first == this.first
          || (this.first != null && this.first.equals(other.first))
          || (other.first != null && other.first.equals(this.first)))
          &&
          (other.second == this.second
              || (this.second != null && this.second.equals(other.second))
              || (other.second != null && other.second.equals(this.second)));
    }
    return ret;
  }

  /**
   * @return The first component of this pair.
   */
  public final F getFirst() {
    return this.first;
  }

  /**
   * @return The second component of this pair.
   */
  public final S getSecond() {
    return this.second;
  }

  /**
   * Returns a hash code value for this pair.
   *
   * @return A hash code value for this pair.
   */
  @Override
  public final int hashCode() {
    // XOR makes (a, b) and (b, a) hash alike, and a pair with two equal components hashes to 0.
    return (this.first != null ? this.first.hashCode() : 0)
        ^ (this.second != null ? this.second.hashCode() : 0);
  }

  /**
   * @return A string representation of this pair, whose format depends on the two components'
   *         respective {@code toString} methods.
   * @returns
   *     <code>
   *      "(" + (this.getFirst() == null ? "null" : this.getFirst().toString())
   *      + ", "
   *      + (this.getSecond() == null ? "null" : this.getSecond().toString()) + ")"
   *     </code>
   */
  @Override
  public final String toString() {
    return "("
        + (this.getFirst() == null ? "null" : this.getFirst().toString())
        + ", "
        + (this.getSecond() == null ? "null" : this.getSecond().toString())
        + ")";
  }

}
