/*
 * Holds the numbers that define one Barreto-Naehrig curve, all derived from the loop parameter x.
 * The prime p and the order n are evaluated once in the constructor by the same Horner polynomial
 * with a different x^2 coefficient, the prime field is created on first request, and the twist
 * order follows from p and n. Subclasses provide the coefficients, the twist and target fields,
 * the twist type and the points. The generator of the second group can be stored later through
 * setTwistGenerator and is handed out as fresh points of the coordinate type the caller asks for.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;
import iaik.security.ec.math.field.PrimeFieldElement;

import java.math.BigInteger;

/**
 * The parameters of a Barreto-Naehrig curve <em>y<sup>2</sup></em> = <em>x<sup>3</sup> + b</em>
 * over the prime field of <em>p</em> = 36<em>x<sup>4</sup></em> + 36<em>x<sup>3</sup></em> +
 * 24<em>x<sup>2</sup></em> + 6<em>x</em> + 1, of prime order <em>n</em> =
 * 36<em>x<sup>4</sup></em> + 36<em>x<sup>3</sup></em> + 18<em>x<sup>2</sup></em> + 6<em>x</em> + 1,
 * together with its sextic twist over the quadratic extension field and the target field of
 * degree 12.
 */
abstract class BarretoNaehrigCurveParameters {

  /**
   * The types of sextic twists: for a D-type twist the twist coefficient is <em>b</em> /
   * <em>xi</em>, for an M-type twist it is <em>b</em> &middot; <em>xi</em>, <em>xi</em> being the
   * non-residue that defines the target field.
   */
  public enum TwistTypes {
    /** the divisive twist. */
    TYPE_D,
    /** the multiplicative twist. */
    TYPE_M
  }

  /** the loop parameter x. */
  final BigInteger x;

  /** the prime p. */
  private final BigInteger prime;

  /** the order n of the curve. */
  private final BigInteger order;

  /** the prime field, created on first use. */
  private AbstractPrimeField primeField;

  /** the x-coordinate of the generator of the second group, or null if none is known yet. */
  private GenericFieldElement twistGeneratorX;

  /** the y-coordinate of the generator of the second group. */
  private GenericFieldElement twistGeneratorY;

  /**
   * Creates the parameters for the loop parameter x.
   *
   * @param x the loop parameter.
   */
  BarretoNaehrigCurveParameters(final BigInteger x) {
    this.x = x;
    // p and n are computed eagerly, so getPrime and getOrder are plain field reads.
    this.prime = computePrime(x);
    this.order = computeOrder(x);
  }

  /**
   * Computes the prime <em>p</em> = 36<em>x<sup>4</sup></em> + 36<em>x<sup>3</sup></em> +
   * 24<em>x<sup>2</sup></em> + 6<em>x</em> + 1.
   *
   * @param x the loop parameter.
   * @return the prime p.
   */
  static BigInteger computePrime(final BigInteger x) {
    // For x = 1: 36 + 36 + 24 + 6 + 1 = 103.
    return evaluate(x, 24);
  }

  /**
   * Computes the order <em>n</em> = 36<em>x<sup>4</sup></em> + 36<em>x<sup>3</sup></em> +
   * 18<em>x<sup>2</sup></em> + 6<em>x</em> + 1 of the curve.
   *
   * @param x the loop parameter.
   * @return the order n.
   */
  static BigInteger computeOrder(final BigInteger x) {
    // For x = 1: 36 + 36 + 18 + 6 + 1 = 97, which differs from p by 6x^2 = 6.
    return evaluate(x, 18);
  }

  /**
   * Computes the prime field of the prime <em>p</em> for x.
   *
   * @param x the loop parameter.
   * @return the prime field.
   */
  static AbstractPrimeField computePrimeField(final BigInteger x) {
    // This static variant recomputes p and asks the factory on every call, unlike the cached
    // getPrimeField.
    return PrimeFieldByPrimeFactory.getField(computePrime(x));
  }

  /**
   * Evaluates 36<em>x<sup>4</sup></em> + 36<em>x<sup>3</sup></em> + c<em>x<sup>2</sup></em> +
   * 6<em>x</em> + 1 by Horner's rule.
   */
  private static BigInteger evaluate(final BigInteger x, final int c) {
    // Nested as (((36x + 36)x + c)x + 6)x + 1 with four multiplications by x; for x = 1 and c = 24
    // the steps give 72, 96, 102, 103.
    return x.multiply(BigInteger.valueOf(36)).add(BigInteger.valueOf(36)).multiply(x)
        .add(BigInteger.valueOf(c)).multiply(x).add(BigInteger.valueOf(6)).multiply(x)
        .add(BigInteger.ONE);
  }

  /**
   * @return the loop parameter x.
   */
  BigInteger getX() {
    return this.x;
  }

  /**
   * @return the prime p.
   */
  BigInteger getPrime() {
    return this.prime;
  }

  /**
   * @return the order n of the curve and of the second group.
   */
  BigInteger getOrder() {
    return this.order;
  }

  /**
   * The order of the twist over the quadratic extension field is <em>n</em> (2<em>p</em> -
   * <em>n</em>).
   *
   * @return the order of the twist.
   */
  BigInteger getTwistOrder() {
    // 2p is formed by a left shift. For x = 1, p = 103 and n = 97 give 97 * (206 - 97) = 97 * 109
    // = 10573.
    return this.order.multiply(this.prime.shiftLeft(1).subtract(this.order));
  }

  /**
   * @return the prime field of p.
   */
  AbstractPrimeField getPrimeField() {
    // The field is read into a local once; on first use it is fetched from the factory and stored,
    // and later calls return the stored instance.
    AbstractPrimeField field = this.primeField;
    if (field == null) {
      field = PrimeFieldByPrimeFactory.getField(this.prime);
      this.primeField = field;
    }
    return field;
  }

  /**
   * @return the coefficient b of the curve.
   */
  abstract PrimeFieldElement getCoefficientB();

  /**
   * @return the coefficient of the twist.
   */
  abstract ExtensionFieldElement getTwistCoefficientB();

  /**
   * @return the quadratic extension field over which the twist is defined.
   */
  abstract ExtensionField getTwistField();

  /**
   * @return the extension field of degree 12 that holds the pairing values.
   */
  abstract ExtensionField getTargetField();

  /**
   * @return the type of the twist.
   */
  abstract TwistTypes getTwistType();

  /**
   * Returns a generator of the curve over the prime field.
   *
   * @param type the coordinate type of the result.
   * @return the generator, or null if none can be given.
   */
  abstract PointCoordinates getGenerator(PrimeCurveTypes type);

  /**
   * Returns a point on the twist from which a generator of the second group can be derived.
   *
   * @param type the coordinate type of the result.
   * @return the point, or null if none can be given.
   */
  abstract PointCoordinates getTwistPoint(PrimeCurveTypes type);

  /**
   * Returns the generator of the second group, a subgroup of order n of the twist.
   *
   * @param type the coordinate type of the result.
   * @return the generator, or null if none has been set.
   */
  PointCoordinates getTwistGenerator(final PrimeCurveTypes type) {
    // Only X is tested because setTwistGenerator always sets X and Y together.
    if (this.twistGeneratorX == null) {
      return null;
    }
    // Clones go into the new point, so each call yields a separate point that the caller can
    // change without altering the stored generator.
    return createPoint(type, this.twistGeneratorX.clone(), this.twistGeneratorY.clone());
  }

  /**
   * Sets the generator of the second group.
   *
   * @param generator the generator in normalized coordinates.
   */
  void setTwistGenerator(final PointCoordinates generator) {
    // Only X and Y are copied and Z is dropped, which is why the generator must already be
    // normalized. The clones keep later changes to the argument away from the stored values.
    this.twistGeneratorX = generator.getX().clone();
    this.twistGeneratorY = generator.getY().clone();
  }

  /**
   * Creates a point of the given coordinate type from affine coordinates.
   *
   * @param type the coordinate type.
   * @param x the affine x-coordinate.
   * @param y the affine y-coordinate.
   * @return the point.
   */
  static PointCoordinates createPoint(final PrimeCurveTypes type, final GenericFieldElement x,
      final GenericFieldElement y) {
    // A null type makes the switch throw NullPointerException, and any type not listed gives a
    // ProjectivePoint.
    switch (type) {
      case AFFINE:
        return new AffinePoint(x, y);
      case JACOBIAN:
        return new ProjectiveExtensionPoint(x, y);
      case EXTENDED_JACOBIAN:
        return new ExtendedProjectivePoint(x, y);
      default:
        return new ProjectivePoint(x, y);
    }
  }
}
