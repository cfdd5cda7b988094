/*
 * Provides the shared machinery of the Weierstrass curves over prime and binary fields: turning
 * points into bytes and back, building points from affine values, and bringing projective points
 * to Z = 1. encodePoint writes one of three forms: the single byte 0 for the neutral point, a
 * compressed form produced by the subclass encoder, or 0x04 followed by fixed-length x and y.
 * decodePoint accepts exactly these three lengths and rebuilds the point through getPoint, which
 * rejects values off the curve. Subclasses supply the coordinate type, the validity test,
 * decompression and normalizePoint, which scalePoint calls with the inverted Z.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.field.GenericField;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Base class of the curves in Weierstrass form, over prime and over binary fields. It implements the
 * point encoding and decoding, the creation of points from affine coordinates and the scaling of
 * points; the subclasses supply the coordinate system and the point arithmetic.
 */
abstract class AbstractEllipticCurve extends EllipticCurve {

  /** the first byte of the encoding of the neutral point. */
  private static final byte NEUTRAL_PREFIX = 0x00;
  /** the first byte of an encoding with an even y bit. */
  static final byte COMPRESSED_PREFIX = 0x02;
  /** the first byte of an uncompressed encoding. */
  private static final byte UNCOMPRESSED_PREFIX = 0x04;

  /**
   * Creates a new curve.
   *
   * @param field the field the curve is defined over.
   * @param order the order of the generator, or <code>null</code>.
   * @param generator the generator, or <code>null</code>.
   */
  AbstractEllipticCurve(final GenericField field, final BigInteger order, final PointCoordinates generator) {
    super(field, order, generator);
  }

  /**
   * Stores new coordinates.
   *
   * @param c the coordinates to change.
   * @param x the new X.
   * @param y the new Y.
   * @param z the new Z.
   */
  void assign(final ProjectivePoint c, final GenericFieldElement x, final GenericFieldElement y,
      final GenericFieldElement z) {
    // The three element references of c are replaced, not copied into, so the caller's coordinate
    // object keeps its identity while holding the new values.
    c.xCoord = x;
    c.yCoord = y;
    c.zCoord = z;
  }

  /**
   * Creates coordinates from the given affine values.
   *
   * @param x the affine x value, a field element or an integer (array) the field can read.
   * @param y the affine y value, of the same kind as <code>x</code>.
   * @return the coordinates; the neutral point if one of the values is <code>null</code>.
   */
  abstract PointCoordinates createPoint(Object x, Object y);

  /**
   * Creates coordinates from a point of the JDK.
   *
   * @param point the point; <code>null</code> gives the neutral point.
   * @return the coordinates.
   */
  abstract PointCoordinates createPointFromSpec(java.security.spec.ECPoint point);

  /**
   * Creates coordinates in the coordinate system of this curve from affine field elements.
   *
   * @param x the affine x coordinate.
   * @param y the affine y coordinate.
   * @return the coordinates.
   */
  abstract PointCoordinates createCoordinates(GenericFieldElement x, GenericFieldElement y);

  /**
   * Computes the y coordinate of a point from its x coordinate.
   *
   * @param x the x coordinate.
   * @param bit the bit that selects one of the two solutions.
   * @return y, or <code>null</code> if no point has this x coordinate.
   */
  abstract GenericFieldElement decompressYBit(GenericFieldElement x, int bit);

  /**
   * Computes the y coordinate of a point from its x coordinate, taking the solution selected by a
   * zero bit.
   *
   * @param x the x coordinate.
   * @return y, or <code>null</code> if no point has this x coordinate.
   */
  GenericFieldElement decompressY(final GenericFieldElement x) {
    // Bit 0 picks the same solution that a compressed encoding with prefix 0x02 selects in
    // decodePoint.
    return decompressYBit(x, 0);
  }

  /**
   * @return the encoder of compressed points of this curve.
   */
  abstract PointCompressorDecompressor getCompressorDecompressor();

  /**
   * @return the coefficient a of the curve equation.
   */
  public abstract GenericFieldElement getCoefficientAGeneric();

  /**
   * @return the coefficient b of the curve equation.
   */
  public abstract GenericFieldElement getCoefficientBGeneric();

  @Override
  PointCoordinates toInternalPoint(final java.security.spec.ECPoint point) {
    return createPointFromSpec(point);
  }

  @Override
  public ECPoint newPoint(final GenericFieldElement x, final GenericFieldElement y) {
    // Unlike getPoint, this makes no curve check, so the caller must already know that x and y
    // satisfy the equation.
    return new ECPoint(this, createCoordinates(x, y));
  }

  /**
   * {@inheritDoc}
   *
   * @return the point, or <code>null</code> if the coordinates do not satisfy the curve equation.
   */
  @Override
  public ECPoint getPoint(final GenericFieldElement x, final GenericFieldElement y) {
    final PointCoordinates coordinates = createCoordinates(x, y);
    return isValidPoint(coordinates) ? new ECPoint(this, coordinates) : null;
  }

  /**
   * {@inheritDoc}
   *
   * @return the point, or <code>null</code> if no point has the x coordinate.
   */
  @Override
  public ECPoint getPoint(final GenericFieldElement x, final int lastYBit) {
    final GenericFieldElement y = decompressYBit(x, lastYBit);
    // There is no separate isValidPoint call here; the result depends on decompressYBit returning
    // only a y that solves the equation for x. A null from it is passed on, and decodePoint turns
    // that into a DecodingException.
    return y == null ? null : newPoint(x, y);
  }

  @Override
  public ECPoint scalePoint(final ECPoint P) {
    final PointCoordinates coordinates = P.coordinates;
    // Neutral, affine and already normalized points need no work and are returned as the same
    // object; any other point is treated as projective.
    if (isNeutralPoint(P) || coordinates.isAffine() || coordinates.isNormalized()) {
      return P;
    }
    // Z is cloned first so that the inversion works on a copy and the point's own Z is left for
    // normalizePoint to replace.
    return normalizePoint(P, ((ProjectivePoint) coordinates).zCoord.clone().invert());
  }

  /**
   * @return the length in bytes of an encoded coordinate.
   */
  private int coordinateLength() {
    // The bit size is rounded up to whole bytes: a 163-bit field gives (163 + 7) >>> 3 = 21 bytes,
    // and a 256-bit field gives 32.
    return (getField().getFieldSize() + 7) >>> 3;
  }

  /**
   * Writes a field element into <code>out</code> as an unsigned big-endian number of fixed length.
   *
   * @param element the element.
   * @param out the output array.
   * @param offset where to write.
   * @param length the number of bytes to write.
   */
  private static void writeElement(final GenericFieldElement element, final byte[] out, final int offset,
      final int length) {
    final byte[] value = element.toByteArray();
    int start = 0;
    // Only zero bytes beyond length are skipped, so a 22-byte value starting with 0 is written as
    // its last 21 bytes for length 21; a nonzero byte is never dropped.
    while (value.length - start > length && value[start] == 0) {
      ++start;
    }
    final int count = value.length - start;
    // The value is right-aligned, and bytes before it are left as they were, which are zeros in
    // the freshly allocated arrays used here. For count 20 and length 21 the copy starts at offset
    // + 1.
    System.arraycopy(value, start, out, offset + length - count, count);
  }

  /**
   * {@inheritDoc}
   * <p>
   * The neutral point is encoded as the single byte 0; other points as 0x04 || x || y, or, compressed,
   * as prefix || x.
   * </p>
   */
  @Override
  public byte[] encodePoint(final ECPoint point, final PointEncoders encoder) {
    // The neutral point gets the one-byte form whichever encoder is asked for.
    if (isNeutralPoint(point)) {
      return new byte[] { NEUTRAL_PREFIX };
    }
    if (encoder == PointEncoders.COMPRESSED) {
      // The compressor gets a clone, so whatever it does to the point does not reach the caller's
      // object.
      return getCompressorDecompressor().encodePoint(point.clone());
    }
    // Scaling to Z = 1 works on a clone, which leaves the caller's point in its current
    // coordinates.
    final PointCoordinates affine = point.clone().scalePoint().coordinates;
    final int length = coordinateLength();
    // One prefix byte plus two coordinates: 65 bytes for 32-byte coordinates.
    final byte[] result = new byte[1 + (length << 1)];
    result[0] = UNCOMPRESSED_PREFIX;
    writeElement(affine.getX(), result, 1, length);
    writeElement(affine.getY(), result, 1 + length, length);
    return result;
  }

  /**
   * Reads a coordinate and checks that its encoding is canonical.
   *
   * @param encoding the encoding.
   * @param offset the start of the coordinate.
   * @param length its length.
   * @return the field element.
   * @throws DecodingException if the value is not an element of the field.
   */
  private GenericFieldElement readElement(final byte[] encoding, final int offset, final int length)
      throws DecodingException {
    // This is a round-trip check. The bytes become an element and are written back at the same
    // length, and any input whose element does not re-encode to exactly the same bytes is
    // rejected, so each coordinate has only one accepted encoding.
    final byte[] value = Arrays.copyOfRange(encoding, offset, offset + length);
    final GenericFieldElement element = getField().toElement(value);
    final byte[] check = new byte[length];
    writeElement(element, check, 0, length);
    if (!Arrays.equals(check, value)) {
      throw new DecodingException("Coordinate out of range!");
    }
    return element;
  }

  /**
   * {@inheritDoc}
   * <p>
   * Reads the encodings written by {@link #encodePoint(ECPoint, PointEncoders)}.
   * </p>
   */
  @Override
  public ECPoint decodePoint(final byte[] encoding) throws DecodingException {
    // Null and empty input are rejected first, so that reading encoding[0] below cannot fail.
    if (encoding == null || encoding.length == 0) {
      throw new DecodingException("Empty point encoding!");
    }
    final int length = coordinateLength();
    final byte prefix = encoding[0];
    // Prefix 0 means the neutral point only for one-byte input; a longer input starting with 0
    // falls through to the invalid-encoding error.
    if (prefix == NEUTRAL_PREFIX && encoding.length == 1) {
      return getNeutralPoint();
    }
    final ECPoint result;
    // Each form is accepted only at its exact length; for 32-byte coordinates that is 65 bytes
    // uncompressed and 33 bytes compressed.
    if (prefix == UNCOMPRESSED_PREFIX && encoding.length == 1 + (length << 1)) {
      result = getPoint(readElement(encoding, 1, length), readElement(encoding, 1 + length, length));
    } else if ((prefix & ~1) == COMPRESSED_PREFIX && encoding.length == 1 + length) {
      result = getPoint(readElement(encoding, 1, length), prefix & 1);
    } else {
      throw new DecodingException("Invalid point encoding!");
    }
    // Either getPoint returns null when the coordinates are off the curve or no y exists for x.
    if (result == null) {
      throw new DecodingException("The point is not on the curve!");
    }
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    // The class is compared exactly, so curves of different subclasses never compare equal even
    // when their parameters match.
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    final AbstractEllipticCurve other = (AbstractEllipticCurve) obj;
    // The order may be null on both sides and is compared with that in mind; the generator takes
    // no part in equality.
    final BigInteger order = getOrder();
    return getField().equals(other.getField()) && getCoefficientAGeneric().equals(other.getCoefficientAGeneric())
        && getCoefficientBGeneric().equals(other.getCoefficientBGeneric())
        && (order == null ? other.getOrder() == null : order.equals(other.getOrder()));
  }

  @Override
  public int hashCode() {
    // The order is left out of the hash, which keeps the hash consistent with equals, since equal
    // curves already share their field, a and b.
    return getField().hashCode() ^ (getCoefficientAGeneric().hashCode() << 8)
        ^ (getCoefficientBGeneric().hashCode() << 16);
  }
}
