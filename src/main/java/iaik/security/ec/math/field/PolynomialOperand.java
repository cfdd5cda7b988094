package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

import java.math.BigInteger;

/**
 * A binary polynomial as an operand of the polynomial arithmetic of this package. Operations
 * named "in place" change and return this operand; the others leave it unchanged.
 */
interface PolynomialOperand {

  /**
   * Adds the given summand to this polynomial in place.
   *
   * @param summand
   *          the summand, left unchanged
   * @return this polynomial
   */
  PolynomialOperand addInPlace(PolynomialOperand summand);

  /**
   * Adds the given summand to this polynomial in place.
   *
   * @param summand
   *          the summand
   * @param keepSmaller
   *          if <code>false</code> and the summand is longer, the summand's words are reused for
   *          the result
   * @return this polynomial
   */
  PolynomialOperand addInPlace(PolynomialOperand summand, boolean keepSmaller);

  /**
   * Multiplies this polynomial by the one the given data was precomputed for.
   *
   * @param data
   *          the precomputed data of the multiplier
   * @return the product, a new polynomial
   */
  PolynomialOperand multiplyNew(PrecomputationData data);

  /**
   * Multiplies this polynomial in place by the given multiplier.
   *
   * @param multiplier
   *          the multiplier
   * @return this polynomial
   */
  PolynomialOperand multiply(PolynomialOperand multiplier);

  /**
   * Precomputes the data for multiplying by this polynomial.
   *
   * @return the precomputed data
   */
  PrecomputationData precomputeForSquaring();

  /**
   * Multiplies this polynomial by the given multiplier.
   *
   * @param multiplier
   *          the multiplier
   * @return the product, a new polynomial
   */
  PolynomialOperand multiplyCopy(PolynomialOperand multiplier);

  /**
   * Squares this polynomial in place.
   *
   * @return this polynomial
   */
  PolynomialOperand squareInPlace();

  /**
   * Squares this polynomial.
   *
   * @return the square, a new polynomial
   */
  PolynomialOperand squareCopy();

  /**
   * Returns the degree of the lowest term, at most <code>upTo</code>.
   *
   * @param upTo
   *          the limit of the search
   * @return the degree of the lowest term
   */
  int lowestSetBitFrom(int upTo);

  /**
   * Keeps the terms of degree below <code>deg</code>, in place.
   *
   * @param deg
   *          the bound
   * @return this polynomial
   */
  PolynomialOperand truncateInPlace(int deg);

  /**
   * Encodes this polynomial big-endian into the given number of bytes.
   *
   * @param length
   *          the number of bytes
   * @return the encoding
   */
  byte[] toBytes(int length);

  /**
   * Returns the bits of this polynomial as a non-negative integer.
   *
   * @return the integer
   */
  BigInteger toBigInteger();
}
