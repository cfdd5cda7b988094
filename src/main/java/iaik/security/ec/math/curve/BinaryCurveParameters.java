package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;

import java.math.BigInteger;

/**
 * The parameters and operations of a Koblitz curve y<sup>2</sup> + xy = x<sup>3</sup> + ax<sup>2</sup> + 1
 * (a = 0 or 1) over GF(2<sup>m</sup>) that the tau-adic multipliers use. The Frobenius map
 * &tau;(x, y) = (x<sup>2</sup>, y<sup>2</sup>) satisfies &tau;<sup>2</sup> - &mu;&tau; + 2 = 0 with
 * &mu; = (-1)<sup>1-a</sup>.
 */
interface BinaryCurveParameters {

  /**
   * @return the order n of the generator.
   */
  BigInteger getOrder();

  /**
   * @return the degree m of the field GF(2<sup>m</sup>).
   */
  int getFieldDegree();

  /**
   * @return the cofactor h: 4 if a is zero, otherwise 2.
   */
  int getCofactor();

  /**
   * @return the coefficient a (zero or one).
   */
  BinaryFieldElement getCoefficientA();

  /**
   * @return &mu;: -1 if a is zero, otherwise 1.
   */
  int getTraceSign();

  /**
   * @return s<sub>0</sub>, the first constant of the reduction modulo (&tau;<sup>m</sup> - 1)/(&tau; - 1).
   */
  BigInteger getReductionA();

  /**
   * @return s<sub>1</sub>, the second constant of the reduction modulo (&tau;<sup>m</sup> - 1)/(&tau; - 1).
   */
  BigInteger getReductionB();

  /**
   * @return the splitter that reduces scalars to tau-adic form for this curve.
   */
  ScalarSplitter getScalarSplitter();

  /**
   * @return the field GF(2<sup>m</sup>).
   */
  BinaryField getBinaryField();

  /**
   * @return a new neutral point.
   */
  ECPoint getNeutralPoint();

  /**
   * Applies the Frobenius map &tau; to the given point in place.
   *
   * @param p the point.
   * @return <code>p</code>, now holding &tau;(p).
   */
  ECPoint applyFrobenius(ECPoint p);

  /**
   * Squares the x and y coordinates of the given point in place. For a point with scaled coordinates
   * this is the Frobenius map.
   *
   * @param p the point.
   * @return <code>p</code>.
   */
  ECPoint squareTwoCoordinates(ECPoint p);

  /**
   * @return the method used for fixed-point multiplication.
   */
  PrecomputationMethod getPrecomputationMethod();

  /**
   * @return the multiplier used for fixed-point multiplication.
   */
  PointMultiplier getPrecomputation();
}
