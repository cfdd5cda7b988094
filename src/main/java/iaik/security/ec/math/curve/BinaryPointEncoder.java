package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.FieldTypes;

/**
 * Compressed encoder for points on binary curves: the prefix byte is combined
 * with the lowest bit of y/x.
 */
final class BinaryPointEncoder extends AbstractPointEncoder {
	/**
	 * Construct a new encoder for the given curve.
	 * 
	 * @param host the curve instance
	 */
	BinaryPointEncoder(AbstractBinaryCurve host) {
		super(host);
	}

	/**
	 * Encode the point in compressed form.
	 * 
	 * @return the encoded point
	 */
	@Override
	public final byte[] encodePoint(ECPoint m) {
		// Only points over the binary base field are encoded. Other field types raise an
		// exception.
		if (curve.getField().getFieldType() != FieldTypes.BINARY_FIELD) {
			throw new UnsupportedOperationException(
					"point encoding is currently only supported for base fields!");
		}

		// The point is scaled so that X and Y are affine before they are serialised.
		PointCoordinates coordinates = m.scalePoint().getCoordinate();
		BinaryFieldElement x = (BinaryFieldElement) coordinates.getX();
		BinaryFieldElement y = (BinaryFieldElement) coordinates.getY();

		byte[] result = x.toByteArray();
		// The normal output is one prefix byte followed by the bytes of x.
		byte[] encoded = new byte[result.length + 1];
		System.arraycopy(result, 0, encoded, 1, result.length);
		encoded[0] = compressionPrefix;

		// For x = 0 the prefixed array is dropped, and only the bytes of x are returned, one byte
		// shorter than the normal output.
		if (x.isZero()) {
			// y/x is undefined, only the x coordinate is returned
			return result;
		}

		y = y.divide(x);
		// The lowest bit of y/x is XORed into the prefix byte, and this bit is the only part of y
		// that is kept.
		encoded[0] = (byte) (encoded[0] ^ y.getBit(0));

		return encoded;
	}
}
