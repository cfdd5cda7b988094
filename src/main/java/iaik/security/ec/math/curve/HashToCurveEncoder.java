package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.PrimeCharacteristicField;
import iaik.security.ec.math.field.PrimeCharacteristicFieldElement;

import java.security.MessageDigest;

/**
 * {@link PointHasher} implementation that maps the hash of the input to a
 * point on a curve y^2 = x^3 + b, choosing among three candidate
 * x-coordinates the first one for which x^3 + b is a square.
 */
final class HashToCurveEncoder implements PointHasher {
  /**
   * The curve on which points are to be hashed
   */
  private final AbstractWeierstrassCurve curve;

  /**
   * The field of the {@link #curve}, exposed as a member for
   * convenience
   */
  private final PrimeCharacteristicField field;

  /**
   * The hash function used to initially hash a {@code byte[]} to
   * a field element
   */
  private final MessageDigest digest;

  /**
   * A square root of -3 in the field of {@link #curve}
   *
   */
  private final PrimeCharacteristicFieldElement sqrtMinusThree;
  /**
   * The primitive cube root of unity (sqrt(-3) - 1) / 2 in the field of
   * {@link #curve}
   *
   */
  private final PrimeCharacteristicFieldElement cubeRootOfUnity;

  public HashToCurveEncoder(AbstractWeierstrassCurve curve, MessageDigest hashAlgorithm) {
    this.curve = curve;
    this.field = curve.getCharacteristicField();
    this.digest = hashAlgorithm;
    this.sqrtMinusThree = this.field.getOne().multiplyBy3()
        .negate().squareRoot(false);
    // This value is computed once per encoder and shared by every call, so hashToPoint must not
    // modify it.
    this.cubeRootOfUnity = this.sqrtMinusThree
        .subtractOutOfPlace(this.field.getOne()).divideBy2();
  }


  @Override
  public final ECPoint hashToPoint(byte[] input) {

    PrimeCharacteristicFieldElement fieldElementU =
        this.field.toElement(this.digest.digest(input));

    //v = sqrt(-3) * u * inverse(1 + b + u^2)
    PrimeCharacteristicFieldElement fieldElementV;
    // The out-of-place square keeps u intact, because u is needed again for x_1 and for the sign
    // of y.
    fieldElementV = fieldElementU.squareOutOfPlace()
        .add(this.curve.getCoeffB()).add(this.field.getOne());
    fieldElementV = fieldElementV.invert();
    fieldElementV = fieldElementV.multiply(fieldElementU);
    fieldElementV = fieldElementV.multiply(this.sqrtMinusThree);

    //x_1 = cube_root_of_unity - u * v
    PrimeCharacteristicFieldElement fieldElementX1;
    // Working out of place keeps v intact for x_3.
    fieldElementX1 =
        fieldElementV.multiplyOutOfPlace(fieldElementU);

    // Subtracting out of place leaves the shared cube root of unity unchanged across calls.
    fieldElementX1 =
        this.cubeRootOfUnity.subtractOutOfPlace(fieldElementX1);
    //x_2 = -(1 + x_1)
    PrimeCharacteristicFieldElement fieldElementX2 =
        this.field.getOne().add(fieldElementX1).negate();

    //random non-zero squares that blind the quadratic character computations
    PrimeCharacteristicFieldElement random1 =
        this.field.getUniformlyRandomNonZeroElement();
    PrimeCharacteristicFieldElement random2 =
        this.field.getUniformlyRandomNonZeroElement();
    PrimeCharacteristicFieldElement random3 =
        this.field.getUniformlyRandomNonZeroElement();
    // Squaring makes each blind a nonzero square. Multiplying by it never changes a value's
    // quadratic character.
    PrimeCharacteristicFieldElement blind1 = random1.square();
    PrimeCharacteristicFieldElement blind2 = random2.square();
    PrimeCharacteristicFieldElement blind3 = random3.square();

    // The clone keeps x_1 unchanged for use as the returned x-coordinate.
    PrimeCharacteristicFieldElement x1Cubed =
        fieldElementX1.clone().exponentiate(3);
    // Since the blinds preserve the character, the index works out as follows. If g1 is a square:
    // 0 * c = 0. If g1 is a non-square and g2 a square: (-2 % 3 + 3) % 3 = 1. If both are
    // non-squares: (2 % 3 + 3) % 3 = 2. The + 3 is needed because Java's % keeps the sign of the
    // dividend.
    int legendreOfG1 = x1Cubed.addOutOfPlace(this.curve.getCoeffB())
        .multiply(blind1).getQuadraticCharacter();
    PrimeCharacteristicFieldElement x2Cubed =
        fieldElementX2.clone().exponentiate(3);

    //index of the candidate: 0 if x_1^3 + b is a square, else 1 if
    //x_2^3 + b is a square, else 2
    int index = ((legendreOfG1 - 1)
        * x2Cubed.addOutOfPlace(this.curve.getCoeffB()).multiply(blind2)
            .getQuadraticCharacter() % 3 + 3) % 3;

    // x_3 is only computed when selected, and v is not needed afterwards.
    PrimeCharacteristicFieldElement fieldElementX3 = null;
    PrimeCharacteristicFieldElement x3Cubed;
    if (index == 2) {
      //x_3 = 1 + 1 / v^2
      fieldElementX3 =
          fieldElementV.square().invert().add(this.field.getOne());
      x3Cubed = fieldElementX3.clone().exponentiate(3);
    } else {
      x3Cubed = null;
    }

    // The null entries at index 2 are never read, because index is 2 only when x_3 has been set.
    PrimeCharacteristicFieldElement[] xCandidates =
        {fieldElementX1, fieldElementX2, fieldElementX3};
    PrimeCharacteristicFieldElement[] cubeCandidates =
        {x1Cubed, x2Cubed, x3Cubed};

    //the sign of y follows the quadratic character of u
    PrimeCharacteristicFieldElement blindedU = blind3.multiply(fieldElementU);

    //calculate y
    PrimeCharacteristicFieldElement fieldElementY =
        cubeCandidates[index].add(this.curve.getCoeffB()).squareRoot(false);
    // y is negated exactly when u is a non-square. blind3 does not change u's character.
    fieldElementY = blindedU.getQuadraticCharacter() < 0 ? fieldElementY.negate() : fieldElementY;

    return this.curve.newPoint(xCandidates[index], fieldElementY);
  }
}
