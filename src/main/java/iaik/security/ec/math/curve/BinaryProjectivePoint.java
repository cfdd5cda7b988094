/*
 * Represents a point on a curve over a binary field by three coordinates X, Y and Z, where the
 * affine point is x = X/Z and y = Y/Z^2, as both normalize and equals assume. getX, getY and the
 * getBinary accessors hand out clones of the stored elements, so callers cannot change a point
 * through them. equals compares two points without inverting Z by cross-multiplying.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

/**
 * Elliptic curve point over a binary field represented in projective coordinates.
 */
class BinaryProjectivePoint extends ProjectivePoint {

    public BinaryProjectivePoint(BinaryFieldElement x, BinaryFieldElement y) {
        // Z is set to the field's one, so the point is already in affine form and normalize would
        // return the same x and y.
        super(x, y, x.getField().getOne());
    }

    public BinaryProjectivePoint(BinaryFieldElement x, BinaryFieldElement y, BinaryFieldElement z) {
        super(x, y, z);
    }

    @Override
    public GenericFieldElement getX() {
        return getBinaryX();
    }

    @Override
    public GenericFieldElement getY() {
        return getBinaryY();
    }

    /**
     * Clone a projective point.
     *
     * @return The cloned point.
     */
    @Override
    public Object clone() {
        return copyBinaryPoint();
    }

    @Override
    public GenericFieldElement getZ() {
        return getAuxiliary();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof BinaryProjectivePoint)) {
            return false;
        }
        BinaryProjectivePoint that = (BinaryProjectivePoint) other;

        // xThis * zThat == xThat * zThis ... x-parts are equal
        if (!xCoord.multiplyOutOfPlace(that.zCoord).equals(that.xCoord.multiplyOutOfPlace(zCoord))) {
            return false;
        }

        // Because Y carries Z^2, the y-parts match when Y1*Z2^2 equals Y2*Z1^2; uZ1 and uZ2 are
        // fresh squares, so multiplying them leaves the stored Z values as they were.
        GenericFieldElement uZ1 = zCoord.squareOutOfPlace();

        GenericFieldElement uZ2 = that.zCoord.squareOutOfPlace();

        return uZ2.multiply(this.yCoord).equals(uZ1.multiply(that.yCoord));
    }

    /**
     * Returns a copy with x = X/Z, y = Y/Z^2 and Z = 1.
     */
    @Override
    public PointCoordinates normalize() {
        // getBinaryZ hands back a clone, so invert does not change this point's Z; with Z = z the
        // result is (X/z, Y/z^2) with Z = 1.
        BinaryFieldElement zInv = getBinaryZ().invert();
        return new BinaryProjectivePoint(getBinaryX().multiply(zInv), getBinaryY().multiply(zInv.square()));
    }

    @Override
    public PointCoordinates copyAsPoint() {
        return copyBinaryPoint();
    }

    public BinaryProjectivePoint copyBinaryPoint() {
        // Each coordinate is cloned, so later changes to the copy never reach this point.
        return new BinaryProjectivePoint((BinaryFieldElement) this.xCoord.clone(),
                (BinaryFieldElement) this.yCoord.clone(), (BinaryFieldElement) this.zCoord.clone());
    }

    @Override
    public ProjectivePoint copy() {
        return copyBinaryPoint();
    }

    @Override
    public int hashCode() {
        return (this.yCoord.hashCode() << 24) + (this.zCoord.hashCode() << 8)
                + this.xCoord.hashCode() + 2;
    }

    public BinaryFieldElement getBinaryX() {
        return ((BinaryFieldElement) this.xCoord).clone();
    }

    public BinaryFieldElement getBinaryY() {
        return ((BinaryFieldElement) this.yCoord).clone();
    }

    public BinaryFieldElement getBinaryZ() {
        return ((BinaryFieldElement) this.zCoord).clone();
    }

    public BinaryFieldElement getAuxiliary() {
        return null;
    }

    @Override
    public GenericFieldElement getZCoordinate() {
        return getBinaryZ();
    }
}
