/*
 * Holds the coefficient b of a Barreto-Naehrig curve y² = x³ + b beside the parameter x kept by
 * the superclass, and derives from them a base point, a point on the twist over GF(p²) and the
 * field tower used by pairings. Both points fix the x-coordinate to one and take a square root of
 * 1 + b, or of 1 + b' on the twist. The target field is a degree-6 extension built over the
 * quadratic twist field.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.ExtensionFieldFactory;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.security.ec.math.field.QuadraticExtensionField;
import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

import java.math.BigInteger;

abstract class AbstractBarretoNaehrigParameters extends
    BarretoNaehrigCurveParameters
{

    final BigInteger curveB;

    AbstractBarretoNaehrigParameters (BigInteger newX, BigInteger newB)
    {
        super(newX);

        this.curveB = newB;
    }

    @Override
    public PointCoordinates getGenerator (final PrimeCurveTypes type)
    {
        // With x = 1, y² = x³ + b reduces to y² = b + 1.
        final PrimeFieldElement curveX = getCoefficientB();
        PrimeFieldElement curveY = curveX.add(curveX.getField().getOne());
        // generate square root y to create point in GF(p)
        curveY = curveY.squareRoot();
        // A null root leaves no point with x = 1, and the caller receives null.
        if (curveY == null)
        {
            return null;
        }
        // create the point (1, y)
        return createPoint(type, curveY.getField().getOne(), curveY);
    }

    @Override
    public PointCoordinates getTwistPoint (final PrimeCurveTypes type)
    {
        final ExtensionFieldElement curveX = getQuadraticField().getOne();
        // On the twist, y² = b' + 1³ in GF(p²), with b' the twist coefficient.
        ExtensionFieldElement curveY = getTwistCoefficientB().add(
            curveX.clone().exponentiate(3));
        // generate square root y to create point in GF(p²)
        curveY = curveY.squareRoot();
        if (curveY == null)
        {
            return null;
        }
        // create the point (1, y)
        return createPoint(type, curveX, curveY);
    }

    @Override
    public boolean equals (Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof AbstractBarretoNaehrigParameters))
        {
            return false;
        }

        final AbstractBarretoNaehrigParameters other = (AbstractBarretoNaehrigParameters) obj;
        // Only x, b and the twist type are compared, so instances of different subclasses with the
        // same values are equal.
        return this.x.equals(other.x) && this.curveB.equals(other.curveB)
            && this.getTwistType().equals(other.getTwistType());
    }

    @Override
    public PrimeFieldElement getCoefficientB ()
    {
        return getPrimeField().newElement(this.curveB);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExtensionField getTargetField ()
    {
        return getSexticField();
    }

    @Override
    public int hashCode ()
    {
        // Shifts bind tighter than ^, giving x ^ (b << 16) ^ (twist << 24) over the hash codes of
        // the same values equals compares.
        return this.x.hashCode() ^ this.curveB.hashCode() << 16
            ^ this.getTwistType().hashCode() << 24;
    }

    @Override
    public ExtensionField getTwistField ()
    {
        return getQuadraticField();
    }

    public SexticOverQuadraticTowerExtensionField getSexticField ()
    {
        return (SexticOverQuadraticTowerExtensionField) ExtensionFieldFactory
                .getField(this.getQuadraticField(), 6);
    }

    public QuadraticExtensionField getQuadraticField ()
    {
        return (QuadraticExtensionField) ExtensionFieldFactory.getField(this.getPrimeField(), 2);
    }

    @Override
    public String toString ()
    {
        return "BN parameter x = " + this.x + ", b = " + this.curveB + " (twists type: " + this.getTwistType() + ")";
    }
}
