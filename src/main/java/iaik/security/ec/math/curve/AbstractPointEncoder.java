/*
 * Holds what every compressed-point encoder shares: the curve whose points it encodes and the
 * prefix 0x02, to which the y-selecting bit is added so that encodings start with 0x02 or 0x03.
 */
package iaik.security.ec.math.curve;

/**
 * Base class of the encoders of compressed points: the encoding is a prefix byte, which carries the
 * bit that selects y, followed by the x coordinate.
 */
abstract class AbstractPointEncoder implements PointCompressorDecompressor {

  /** the curve of the points. */
  final AbstractEllipticCurve curve;

  /** the prefix of a compressed encoding; the bit that selects y is added to it. */
  final byte compressionPrefix;

  /**
   * Creates an encoder for the given curve.
   *
   * @param host the curve.
   */
  AbstractPointEncoder(final AbstractEllipticCurve host) {
    this.curve = host;
    this.compressionPrefix = AbstractEllipticCurve.COMPRESSED_PREFIX;
  }
}
