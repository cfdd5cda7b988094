/*
 * Holds the byte lengths used to encode a pair point: the coordinate size of each component and
 * the total they give.
 */
package iaik.security.ec.math.curve;

/**
 * The byte lengths of the coordinates of the two components of an encoded pair point.
 */
final class EncodingSizes {

  /** the byte length of a coordinate of the first component. */
  final int firstSize;

  /** the byte length of a coordinate of the second component. */
  final int secondSize;

  /** the byte length of the whole encoding: the flag byte and two coordinates per component. */
  final int totalSize;

  /**
   * Creates a new instance of <code>EncodingSizes</code>.
   *
   * @param first the byte length of a coordinate of the first component.
   * @param second the byte length of a coordinate of the second component.
   */
  EncodingSizes(final int first, final int second) {
    this.firstSize = first;
    this.secondSize = second;
    // One flag byte plus x and y for each component, so first = 32 and second = 64 give 1 + 64 +
    // 128 = 193.
    this.totalSize = 1 + 2 * first + 2 * second;
  }
}
