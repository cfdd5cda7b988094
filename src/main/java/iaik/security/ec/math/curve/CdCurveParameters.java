package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.ExtensionFieldFactory;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.security.ec.math.field.QuadraticExtensionField;
import iaik.security.ec.math.field.QuadraticExtensionFieldByPrimeFactory;
import iaik.security.ec.math.field.QuadraticExtensionFieldElement;
import iaik.security.ec.math.field.SexticOverQuadraticTowerExtensionField;

import java.math.BigInteger;

/**
 * Barreto-Naehrig elliptic curve parameters given by the loop parameter x and
 * the two coefficients c and d of the chosen CD type.
 */
final class CdCurveParameters extends BarretoNaehrigCurveParameters {
  private final BigInteger paramB;
  private final BigInteger paramC;
  private final BarretoNaehrigCurveCDType cdType;

  CdCurveParameters(BigInteger x, BigInteger paramB, BigInteger paramC, BarretoNaehrigCurveCDType type) {
    super(x);

    this.paramB = paramB;
    this.paramC = paramC;
    this.cdType = type;
  }

  @Override
  public final PointCoordinates getGenerator(PrimeCurveTypes coordinateType) {
    AbstractPrimeField baseField = getPrimeField();
    PrimeFieldElement B = baseField.newElement(paramB);
    PrimeFieldElement C = baseField.newElement(paramC);
    PrimeFieldElement B2 = B.square();
    PrimeFieldElement C2 = C.square();
    PrimeFieldElement gX = null, gY = null;

    switch (cdType) {
    // x = -C^2
    // y = B^2
    case C4D6:
      // On the curve: y^2 = B^4 and x^3 + b = -C^6 + B^4 + C^6 = B^4.
      gX = C2.negate();
      gY = B2;
      break;

    // x = -B^2
    // y = 2C^2
    case C64D4:
      // On the curve: y^2 = 4C^4 and x^3 + b = -B^6 + B^6 + 4C^4.
      gX = B2.negate();
      gY = C2.multiplyBy2();
      break;
    default:
      break;
    }

    return createPoint(coordinateType, gX, gY);
  }

  @Override
  public final PointCoordinates getTwistPoint(PrimeCurveTypes coordinateType) {
    AbstractPrimeField baseField = getPrimeField();
    QuadraticExtensionField baseField2 = getQuadraticField();
    PrimeFieldElement B = baseField.newElement(paramB);
    PrimeFieldElement C = baseField.newElement(paramC);
    QuadraticExtensionFieldElement gX = null, gY = null;

    switch (cdType) {
    // x = 0 + (-C) * i
    // y = B + 0 * i
    case C4D6:
      // With i^2 = -1 and twist coefficient B^2 - C^3 i, x^3 = C^3 i, so x^3 + b' = B^2 = y^2.
      gX = baseField2.newElement(baseField.getZero(), C.negate());
      gY = baseField2.newElementFromBaseField(B);
      break;

    // x = -B + 0 * i
    // y = C * (1 - i)
    case C64D4:
      // With twist coefficient B^3 - 2C^2 i, y^2 = C^2(1 - i)^2 = -2C^2 i and x^3 + b' = -B^3 +
      // B^3 - 2C^2 i.
      gX = baseField2.newElementFromBaseField(B.negate());
      gY = baseField2.newElement(baseField.getOne(), baseField.getOne().negate()).multiplyByBase(C);
      break;
    default:
      break;
    }

    return createPoint(coordinateType, gX, gY);
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this)
      return true;
    if (o == null || o.getClass() != CdCurveParameters.class)
      return false;

    CdCurveParameters p = (CdCurveParameters) o;
    return this.x.equals(p.x) && this.paramB.equals(p.paramB) && this.paramC.equals(p.paramC);
  }

  /**
   * Compute the field element <i>b</i> in the Barreto-Naehrig equation
   * <i>y<sup>2</sup></i> = <i>x<sup>3</sup> + b</i>.
   * 
   * @return the field element <em>b</em> = B<sup>4</sup> + C<sup>6</sup> (C4D6
   *         type) or B<sup>6</sup> + 4C<sup>4</sup> (C64D4 type).
   */
  @Override
  public final PrimeFieldElement getCoefficientB() {
    AbstractPrimeField baseField = getPrimeField();
    PrimeFieldElement B = baseField.newElement(paramB);
    PrimeFieldElement C = baseField.newElement(paramC);

    switch (cdType) {
    case C4D6:
      // exponentiateByPowerOf2(2) raises to 2^2 = 4 and multiplyByPowerOf2(2) multiplies by 4.
      // Example: B = C = 1 gives b = 2 for C4D6 and b = 5 for C64D4.
      B = B.exponentiateByPowerOf2(2);
      C = C.exponentiate(6);
      break;
    case C64D4:
      C = C.exponentiateByPowerOf2(2).multiplyByPowerOf2(2);
      B = B.exponentiate(6);
      break;
    default:
    }

    return B.add(C);
  }

  /**
   * Get the coefficient of the twisted curve.
   * 
   * @return the conjugate of the non-residue of the tower extension field.
   * @see #getTargetField()
   */
  @Override
  public final ExtensionFieldElement getTwistCoefficientB() {
    // The conjugate is B^2 - C^3 i (C4D6) or B^3 - 2C^2 i (C64D4), the coefficient that
    // getTwistPoint's points satisfy.
    return ((SexticOverQuadraticTowerExtensionField) getTargetField()).getNonResidue().conjugate();
  }

  /**
   * Get the sextic extension field over the quadratic extension field.
   * 
   * @return a sextic tower extension field over
   *         <em>F<sub>q<sup>2</sup></sub></em>.
   * @see MTwistCurveParameters
   * @see DTwistCurveParameters
   */
  @Override
  public final ExtensionField getTargetField() {
    AbstractPrimeField baseField = getPrimeField();
    PrimeFieldElement B = baseField.newElement(paramB);
    PrimeFieldElement C = baseField.newElement(paramC);

    // non-residue (B^2, C^3) for C4D6, (B^3, 2C^2) for C64D4
    switch (cdType) {
    case C4D6:
      B = B.square();
      C = C.exponentiate(3);
      break;
    case C64D4:
      B = B.exponentiate(3);
      C = C.square().multiplyBy2();
      break;
    default:
    }

    QuadraticExtensionField baseField2 = getQuadraticField();

    // The field is rebuilt from paramB and paramC on every call.
    return ExtensionFieldFactory.getField( /* q^2 */baseField2, baseField2.newElement(B, C), 6);
  }

  @Override
  public final int hashCode() {
    // Shifts bind tighter than XOR, so this is x ^ (B << 16) ^ (C << 24).
    return x.hashCode() ^ paramB.hashCode() << 16 ^ paramC.hashCode() << 24;
  }

  @Override
  public final ExtensionField getTwistField() {
    return getQuadraticField();
  }

  @Override
  public final TwistTypes getTwistType() {
    return TwistTypes.TYPE_D;
  }

  /**
   * @return the {@link BarretoNaehrigCurveCDType}.
   */
  public final BarretoNaehrigCurveCDType getCdType() {
    return this.cdType;
  }

  /**
   * @return the <em>c</em> parameter of the Complex Multiplication term.
   */
  public final BigInteger getParamB() {
    return paramB;
  }

  /**
   * @return the <em>d</em> parameter of the Complex Multiplication term.
   */
  public final BigInteger getParamC() {
    return paramC;
  }

  public final QuadraticExtensionField getQuadraticField() {
    // -1 defines i with i^2 = -1. It is a non-residue only for primes p ≡ 3 (mod 4), which the
    // factory checks first.
    return QuadraticExtensionFieldByPrimeFactory.getField(/* p = */this.getPrimeField(), Constants.BIG_M1);
  }

  @Override
  public final String toString() {
    return "BN parameter x = " + x + ", b = " + getCoefficientB().toBigInteger() + " with c = " + paramB + ", d = " + paramC;
  }
}
