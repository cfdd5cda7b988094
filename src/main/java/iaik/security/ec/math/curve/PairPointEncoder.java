/*
 * Converts points of a PairCurve to and from one byte layout: a flag byte, the x-coordinates of
 * the first and second component, then their y-coordinates in the same order. The constructor
 * fixes a coordinate byte length for each component from its field. decode uses those lengths to
 * check the input size and to slice it, then rebuilds the point through
 * PairCurve.pointFromCoordinates. encode scales the point to affine form and concatenates the
 * coordinate bytes behind the flag. PairCurve creates one instance lazily and reuses it for both
 * directions.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.field.PrimeCharacteristicField;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

/**
 * Encodes and decodes points of a {@link PairCurve}. The encoding consists of the flag byte followed by
 * the x-coordinates of both components and then the y-coordinates of both components.
 */
final class PairPointEncoder implements PointCodec {

    final PrimeCharacteristicField firstField;
    final PrimeCharacteristicField secondField;
    final private EncodingSizes sizes;
    final PairCurve pair;

    /**
     * Deny instantiation of this instance.
     */
    private PairPointEncoder(PairCurve curve) {
        this.pair = curve;
        this.firstField = (PrimeCharacteristicField) curve.firstCurve().getField();
        this.secondField = (PrimeCharacteristicField) curve.secondCurve().getField();

        // Each component's coordinate length is the byte length of its field's one element, so the
        // two components may use different slice sizes.
        int firstFieldSize = firstField.getOne().toByteArray().length;
        int secondFieldSize = secondField.getOne().toByteArray().length;
        this.sizes = new EncodingSizes(firstFieldSize, secondFieldSize);

    }

    public static PairPointEncoder create(PairCurve curve) {
        return new PairPointEncoder(curve);
    }

    @Override
    public final ECPoint decode(byte[] encoded) throws DecodingException {

        // Rejecting null input or a wrong total length before any indexing keeps the four array
        // copies below within bounds.
        if (encoded == null || encoded.length != sizes.totalSize) {
            throw new DecodingException("Invalidly encoded EC point!");
        }
      final byte firstByte = encoded[0];
        EncodingSizes coordinateSizes = sizes;
        // Byte 0 must carry the flag bit; PairCurve.decodePoint checks the same bit before it
        // delegates here.
        boolean notEncoded = (firstByte & PointCodec.ENCODING_FLAG) == 0;
      if (notEncoded) {
          throw new DecodingException("Invalidly encoded EC point!");
      }
      byte[] xOneRaw = new byte[coordinateSizes.firstSize];
      byte[] xTwoRaw = new byte[coordinateSizes.secondSize];
      byte[] yOneRaw = new byte[coordinateSizes.firstSize];
      byte[] yTwoRaw = new byte[coordinateSizes.secondSize];
      // The slices follow the layout: with sizes 32 and 48, x1 is bytes 1–32, x2 bytes 33–80, y1
      // bytes 81–112 and y2 bytes 113–160.
      System.arraycopy(encoded, 1, xOneRaw, 0, xOneRaw.length);
      System.arraycopy(encoded, 1 + xOneRaw.length, xTwoRaw, 0, xTwoRaw.length);
      System.arraycopy(encoded, 1 + xOneRaw.length + xTwoRaw.length, yOneRaw, 0,
              yOneRaw.length);
      System.arraycopy(encoded, 1 + xOneRaw.length + xTwoRaw.length + yOneRaw.length, yTwoRaw, 0,
              yTwoRaw.length);

      // convert to coordinates
        PrimeCharacteristicFieldElement[] x = new PrimeCharacteristicFieldElement[]{firstField.newElement(xOneRaw), secondField.newElement(xTwoRaw)};
        PrimeCharacteristicFieldElement[] y = new PrimeCharacteristicFieldElement[]{firstField.newElement(yOneRaw),
                secondField.newElement(yTwoRaw)};
        // This yields null rather than throwing when either component curve's newPoint yields null
        // for its coordinates.
        return pair.pointFromCoordinates(x, y);
    }

    @Override
    public final byte[] encode(ECPoint p) {
        // Scaling first makes getX and getY return affine values; x holds the first component
        // point and y the second.
        PairPoint affineCoordinates = (PairPoint) p.scalePoint().coordinates;
        ECPoint x = (ECPoint) affineCoordinates.points.getFirst();
        ECPoint y = (ECPoint) affineCoordinates.points.getSecond();
        byte[] xOneRaw =  x.coordinates.getX().toByteArray();
        byte[] xTwoRaw = y.coordinates.getX().toByteArray();
        byte[] yOneRaw =  x.coordinates.getY().toByteArray();
        byte[] yTwoRaw = y.coordinates.getY().toByteArray();
      byte[] encodedPoint = new byte[1 + xOneRaw.length + xTwoRaw.length + yOneRaw.length
              + yTwoRaw.length];
      // Offsets start at 1, leaving byte 0 free for the flag written after the copies.
      System.arraycopy(xOneRaw,0,encodedPoint, 1, xOneRaw.length);
      System.arraycopy(xTwoRaw, 0, encodedPoint, 1 + xOneRaw.length, xTwoRaw.length);
      System.arraycopy(yOneRaw, 0, encodedPoint, 1 + xOneRaw.length + xTwoRaw.length, yOneRaw.length);
      System.arraycopy(yTwoRaw, 0, encodedPoint, 1 + xOneRaw.length + xTwoRaw.length + yOneRaw.length,
                yTwoRaw.length);
      encodedPoint[0] = ENCODING_FLAG;
      return encodedPoint;
    }

}
