package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.GenericFieldElement;

/**
 * Elliptic curve point over a finite field represented in projective coordinates.
 *
 */
class ProjectiveExtensionPoint extends ProjectivePoint {

    public ProjectiveExtensionPoint(GenericFieldElement x, GenericFieldElement y) {
        // Z starts at one, so x and y are taken as affine values.
        super(x, y, x.getField().getOne());
    }

    public ProjectiveExtensionPoint(GenericFieldElement x, GenericFieldElement y, GenericFieldElement z) {
        super(x, y, z);
    }

    @Override
    public Object clone() {
        return copyExtensionPoint();
    }

    @Override
    public GenericFieldElement getZ() {
        // Returns a new element holding Z squared, not the stored coordinate.
        return this.zCoord.squareOutOfPlace();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof ProjectiveExtensionPoint)) {
            return false;
        }
        // u1 and u2 below are fresh from squareOutOfPlace, so their in-place multiply calls leave
        // the coordinates untouched.
        ProjectiveExtensionPoint that = (ProjectiveExtensionPoint) other;

        // u1 = zThis^2
        GenericFieldElement u1 = this.zCoord.squareOutOfPlace();
        // u2 = zThat^2
        GenericFieldElement u2 = that.zCoord.squareOutOfPlace();
        // if ( xThis * zThat^2 == xThat * zThis^2)
        if (!xCoord.multiplyOutOfPlace(u2).equals(that.xCoord.multiplyOutOfPlace(u1))) {
            return false;
        }

        // v1 = zThis^3
        u1 = u1.multiply(zCoord);

        // v2 = zThat^3
        u2 = u2.multiply(that.zCoord);

        // if ( zThat^3 * yThis == zThis^3 * yThat)
        return u2.multiply(this.yCoord).equals(u1.multiply(that.yCoord));

    }

    /**
     * Returns a copy with x = X/Z^2, y = Y/Z^3 and Z = 1.
     */
    @Override
    public PointCoordinates normalize() {
        GenericFieldElement zInv = zCoord.clone().invert();
        GenericFieldElement zInv2 = zInv.squareOutOfPlace();
        return new ProjectiveExtensionPoint(xCoord.multiplyOutOfPlace(zInv2),
                yCoord.multiplyOutOfPlace(zInv2.multiply(zInv)));
    }

    @Override
    public PointCoordinates copyAsPoint() {
        return copyExtensionPoint();
    }

    public ProjectiveExtensionPoint copyExtensionPoint() {
        // Deep copy: each coordinate is cloned.
        return new ProjectiveExtensionPoint(xCoord.clone(), yCoord.clone(), zCoord.clone());
    }

    @Override
    public ProjectivePoint copy() {
        return copyExtensionPoint();
    }

    @Override
    public int hashCode() {
        return (this.yCoord.hashCode() << 24) + (this.zCoord.hashCode() << 8) + this.xCoord.hashCode() + 1;
    }


}
