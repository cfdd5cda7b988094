/*
 * Encodes a curve point in compressed form. The point is first scaled so its coordinates are
 * affine, and x is right-aligned in a buffer one byte longer than the field size in bytes. The
 * first byte then combines the encoder's compression prefix with the lowest bit of y's byte
 * encoding.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

/**
 * Compressed encoder for points on Weierstrass curves over fields of prime characteristic: the prefix
 * byte 0x02 or 0x03 carries the lowest bit of y, followed by x.
 */
final class WeierstrassPointCompressor extends AbstractPointEncoder {

  /**
   * Creates an encoder for the given curve.
   *
   * @param host the curve.
   */
  WeierstrassPointCompressor(final AbstractWeierstrassCurve host) {
    super(host);
  }

  @Override
  public byte[] encodePoint(final ECPoint point) {
    final PointCoordinates affine = point.scalePoint().getCoordinate();
    final byte[] x = affine.getX().toByteArray();
    // The length is one prefix byte plus the field size rounded up to whole bytes, e.g. a 256-bit
    // field gives 1 + (263 >>> 3) = 33 bytes.
    final byte[] result = new byte[1 + ((this.curve.getField().getFieldSize() + 7) >>> 3)];
    // Copying x to the end of the buffer leaves any unused leading bytes zero, so a short x is
    // padded on the left.
    System.arraycopy(x, 0, result, result.length - x.length, x.length);
    result[0] = (byte) (this.compressionPrefix | lowestBit(affine.getY()));
    return result;
  }

  /**
   * @param element a field element.
   * @return the lowest bit of its byte encoding.
   */
  private static int lowestBit(final GenericFieldElement element) {
    final byte[] bytes = element.toByteArray();
    // An empty encoding counts as an even value, so the prefix bit is then 0.
    return bytes.length == 0 ? 0 : bytes[bytes.length - 1] & 1;
  }
}
