/*
 * Names the two point encodings and keeps a process-wide default in a volatile static field, so a
 * value set by setDefaultPointEncoder on one thread is seen by later getDefaultPointEncoder calls
 * on any thread.
 */
package iaik.security.ec.common;

/**
 * The encodings of elliptic curve points.
 */
public enum PointEncoders {

  /** Compressed encoding: the x-coordinate and one bit of the y-coordinate. */
  COMPRESSED,
  /** Uncompressed encoding: both coordinates. */
  UNCOMPRESSED;

  /**
   * The encoding used when none is given.
   */
  private static volatile PointEncoders defaultPointEncoder = UNCOMPRESSED;

  /**
   * Returns the encoding used when none is given; initially {@link #UNCOMPRESSED}.
   *
   * @return the default point encoding
   */
  public static PointEncoders getDefaultPointEncoder() {
    return defaultPointEncoder;
  }

  /**
   * Sets the encoding used when none is given.
   *
   * @param encoder
   *          the new default point encoding
   */
  public static void setDefaultPointEncoder(final PointEncoders encoder) {
    defaultPointEncoder = encoder;
  }

}
