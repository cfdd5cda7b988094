/*
 * Checks arithmetic of F_p^2 and of a degree-12 tower over it. Quadratic products, squares,
 * inverses and Frobenius are compared with formulas evaluated in BigInteger; the tower's inverse,
 * square root, Frobenius, sparse products and cyclotomic operations are compared with identities
 * recomputed from general multiplication. The tower f12 is built per test instance from the
 * quadratic field over P with the element 9 + i and degree 6. randomElement and randomLine draw
 * from one seeded Random, so values depend on the order of draws within each test. power, using
 * only multiplyOutOfPlace, is the independent reference for exponentiation.
 */
package iaik.security.ec.math.field;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * F_p^2 against BigInteger arithmetic, and F_p^12 = F_p^2[w]/(w^6 - (9 + i)) over the prime of the
 * Barreto-Naehrig curve with x = 0x44e992b44a6909f1 against its own definitions.
 */
class ExtensionFieldArithmeticTest {

  /**
   * P below is derived from this value, and it is also the exponent in the cyclotomic test.
   */
  private static final BigInteger X = new BigInteger("44e992b44a6909f1", 16);

  /** p = 36x^4 + 36x^3 + 24x^2 + 6x + 1, = 3 (mod 4), so F_p^2 uses s^2 = -1. */
  private static final BigInteger P = X.pow(4).multiply(BigInteger.valueOf(36))
      .add(X.pow(3).multiply(BigInteger.valueOf(36))).add(X.pow(2).multiply(BigInteger.valueOf(24)))
      .add(X.multiply(BigInteger.valueOf(6))).add(BigInteger.ONE);

  /**
   * JUnit creates a new instance for each test method by default, so every test starts from this
   * same seed.
   */
  private final Random random = new Random(12);

  /**
   * The cast throws ClassCastException in the initializer, failing every test, unless the factory
   * returns this tower type for a quadratic base field and degree 6.
   */
  private final SexticOverQuadraticTowerExtensionField f12 = (SexticOverQuadraticTowerExtensionField)
      ExtensionFieldFactory.getField(QuadraticExtensionFieldByPrimeFactory.getField(P),
          QuadraticExtensionFieldByPrimeFactory.getField(P).newElement(
              new BigInteger[] {BigInteger.valueOf(9), BigInteger.ONE}), 6);

  private SexticExtensionFieldElement randomElement() {
    final BigInteger[] v = new BigInteger[12];
    for (int i = 0; i < 12; i++) {
      // Drawing 8 bits more than P and then reducing keeps the bias small; each coefficient ends
      // up in [0, P).
      v[i] = new BigInteger(P.bitLength() + 8, random).mod(P);
    }
    return f12.newElement(v);
  }

  /** The line shape with the coefficients of w^i, i in indices, random and the others zero. */
  private SexticExtensionFieldElement randomLine(final int... indices) {
    // Coefficient i of w sits at v[2i] and v[2i+1], its two F_p^2 components; for example, shape
    // {0, 2, 3} fills v[0], v[1], v[4], v[5], v[6] and v[7].
    final BigInteger[] v = new BigInteger[12];
    // All other positions must be exactly zero, so that the element has the sparse shape the
    // sparse multiplications expect.
    java.util.Arrays.fill(v, BigInteger.ZERO);
    for (final int i : indices) {
      // With bitLength - 1 bits the value is below 2^(bitLength-1), which is at most P, so no
      // reduction is needed.
      v[2 * i] = new BigInteger(P.bitLength() - 1, random);
      v[2 * i + 1] = new BigInteger(P.bitLength() - 1, random);
    }
    return f12.newElement(v);
  }

  private static SexticExtensionFieldElement power(final SexticExtensionFieldElement x, final BigInteger e) {
    SexticExtensionFieldElement result = x.getField().getOne();
    // Scans e from its top bit, squaring each step and multiplying by x on a set bit; e = 5 (101b)
    // goes 1, x, x^2, x^4, x^5. For e = 0 the loop is skipped and one is returned.
    for (int i = e.bitLength() - 1; i >= 0; i--) {
      result = result.multiplyOutOfPlace(result);
      if (e.testBit(i)) {
        result = result.multiplyOutOfPlace(x);
      }
    }
    return result;
  }

  private void assertSame12(final SexticExtensionFieldElement expected, final SexticExtensionFieldElement actual) {
    // Equality is judged on the twelve coefficients from f12.toBigIntegers, not on the elements'
    // own equals.
    assertArrayEquals(f12.toBigIntegers(expected), f12.toBigIntegers(actual));
  }

  /**
   * Product, square, inverse and Frobenius for the non-residues -1 (p = 7 mod 8), -2 (p = 5 mod 8) and an
   * odd prime (p = 1 mod 8), each against (a0 + a1 s)(b0 + b1 s) = a0 b0 + q a1 b1 + (a0 b1 +
   * a1 b0) s computed with BigInteger.
   */
  @ParameterizedTest
  @ValueSource(ints = {7, 5, 1})
  void quadraticArithmeticMatchesBigInteger(final int residueMod8) {
    // P is odd and prime, and it is 7 mod 8 because x = 1 (mod 8) gives 5 + 2x = 7, so this loop
    // leaves it unchanged. The other cases step up from 2^200 to the first odd probable prime with
    // the wanted residue.
    BigInteger p = (residueMod8 == 7) ? P : BigInteger.ONE.shiftLeft(200);
    while (!p.testBit(0) || p.mod(BigInteger.valueOf(8)).intValue() != residueMod8 || !p.isProbablePrime(60)) {
      p = p.add(BigInteger.ONE);
    }
    final QuadraticExtensionField f2 = QuadraticExtensionFieldByPrimeFactory.getField(p);
    // q is the value with s^2 = q, reduced mod p so it can enter the BigInteger formulas below.
    final BigInteger q = QuadraticExtensionField.chooseNonResidue(f2.getBaseField()).mod(p);
    // 190-bit values lie below both kinds of modulus, which exceed 2^200, so they are already
    // reduced.
    final BigInteger[] a = {new BigInteger(190, random), new BigInteger(190, random)};
    final BigInteger[] b = {new BigInteger(190, random), new BigInteger(190, random)};
    final QuadraticExtensionFieldElement x = f2.newElement(a);
    final QuadraticExtensionFieldElement y = f2.newElement(b);

    // Expanded with s^2 = q; the square is the case a = b, with s-coefficient 2 a0 a1.
    final BigInteger[] product = {a[0].multiply(b[0]).add(q.multiply(a[1]).multiply(b[1])).mod(p),
        a[0].multiply(b[1]).add(a[1].multiply(b[0])).mod(p)};
    final BigInteger[] square = {a[0].pow(2).add(q.multiply(a[1].pow(2))).mod(p),
        a[0].multiply(a[1]).shiftLeft(1).mod(p)};
    assertArrayEquals(product, f2.toBigIntegers(x.multiplyOutOfPlace(y)));
    assertArrayEquals(square, f2.toBigIntegers(x.squareOutOfPlace()));
    // The inverse is taken on a clone, so x stays the original factor; the result must be exactly
    // the pair (1, 0).
    assertArrayEquals(new BigInteger[] {BigInteger.ONE, BigInteger.ZERO},
        f2.toBigIntegers(x.clone().invert().multiply(x)));
    // x^p = a0 - a1 s, since s^(p-1) = q^((p-1)/2) = -1
    assertArrayEquals(new BigInteger[] {a[0], a[1].negate().mod(p)},
        f2.toBigIntegers(f2.applyFrobenius(x.clone(), 1)));
  }

  /** The chosen xi is neither a square nor a cube in F_p^2, so w^6 - xi is irreducible. */
  @Test
  void chosenNonResidueIsNoSquareAndNoCube() {
    // Here the tower is requested from the prime field with degree 12, so the factory chooses xi
    // itself and the test reads it back.
    final QuadraticExtensionFieldElement xi = ((SexticOverQuadraticTowerExtensionField)
        ExtensionFieldFactory.getField(PrimeFieldByPrimeFactory.getField(P), 12)).getNonResidue();
    // The multiplicative group of F_p^2 has order p^2 - 1. xi is a square iff xi^(order/2) = 1 and
    // a cube iff xi^(order/3) = 1; 3 divides p^2 - 1 for any prime p other than 3.
    final BigInteger order = P.pow(2).subtract(BigInteger.ONE);
    assertFalse(xi.clone().exponentiate(order.divide(BigInteger.valueOf(2))).isOne());
    assertFalse(xi.clone().exponentiate(order.divide(BigInteger.valueOf(3))).isOne());
  }

  @Test
  void sexticInverse() {
    final SexticExtensionFieldElement x = randomElement();
    // Inverting a clone leaves x as the original factor in multiply, whatever invert does to its
    // receiver.
    assertTrue(x.clone().invert().multiply(x).isOne());
  }

  /**
   * A square gives a root of itself; a non-square, found by the Euler criterion x^((q-1)/2) != 1,
   * gives null.
   */
  @Test
  void sexticSquareRoot() {
    // square() of a random element is a square by construction; the root is checked only up to
    // sign, by squaring it again.
    final SexticExtensionFieldElement square = randomElement().square();
    assertSame12(square, square.clone().squareRoot().square());
    SexticExtensionFieldElement nonSquare = randomElement();
    // For odd cardinality q, q >> 1 equals (q - 1)/2. Adding one tries another candidate until
    // Euler's criterion reports a non-square; about half of all elements qualify.
    while (power(nonSquare, f12.getCardinality().shiftRight(1)).isOne()) {
      nonSquare = nonSquare.add(f12.getOne());
    }
    assertNull(nonSquare.squareRoot());
  }

  /** x^(p^k) for k = 1 ... 6, each power of p raised by square-and-multiply. */
  @Test
  void frobeniusIsPowerOfP() {
    final SexticExtensionFieldElement x = randomElement();
    SexticExtensionFieldElement expected = x;
    // After step k, expected holds x^(p^k), each step raising the previous value to P.
    for (int k = 1; k <= 6; k++) {
      expected = power(expected, P);
      assertSame12(expected, x.clone().applyFrobenius(k));
    }
    // After the loop, expected is x^(p^6), which conjugate(3) must reproduce.
    assertSame12(expected, x.clone().conjugate(3));
    // x^(p^6) equals x only on the subfield F_p^6, where a random element is not expected to lie;
    // this rejects a sixth Frobenius that returns x unchanged.
    assertFalse(expected.equals(x));
  }

  @Test
  void sparseProductsEqualDenseProducts() {
    final SexticExtensionFieldElement x = randomElement();
    // Nonzero coefficients at w^0, w^2, w^3 and at w^0, w^3, w^4, matching the 023 and 034 method
    // pairs.
    final int[][] shapes = {{0, 2, 3}, {0, 3, 4}};
    for (final int[] shape : shapes) {
      final SexticExtensionFieldElement l1 = randomLine(shape);
      final SexticExtensionFieldElement l2 = randomLine(shape);
      // The second index is enough to tell the two shapes apart.
      final boolean is023 = shape[1] == 2;
      final SexticExtensionFieldElement dense = is023 ? x.clone().multiplyDenseSparse023(l1)
          : x.clone().multiplyDenseSparse034(l1);
      final SexticExtensionFieldElement sparse = is023 ? l1.clone().multiplySparse023(l2)
          : l1.clone().multiplySparse034(l2);
      // The general product is the reference both for dense times line and for the product of two
      // lines of the same shape.
      assertSame12(x.multiplyOutOfPlace(l1), dense);
      assertSame12(l1.multiplyOutOfPlace(l2), sparse);
    }
  }

  /**
   * On the unitary element u = x^((p^6 - 1)(p^2 + 1)) the cyclotomic square and exponentiation
   * agree with the general ones.
   */
  @Test
  void cyclotomicOperationsOnUnitaryElement() {
    final SexticExtensionFieldElement x = randomElement();
    // conjugate(3) is the p^6-power map, as frobeniusIsPowerOfP checks, so v = x^(p^6) / x =
    // x^(p^6 - 1).
    final SexticExtensionFieldElement v = x.clone().conjugate(3).multiply(x.clone().invert());
    // u = v^(p^2) v = v^(p^2 + 1), an element of the cyclotomic subgroup, where the special square
    // and exponentiation apply.
    final SexticExtensionFieldElement u = v.clone().applyFrobenius(2).multiply(v);
    assertSame12(u.squareOutOfPlace(), u.clone().squareUni());
    assertSame12(power(u, X), u.clone().exponentiateUni(X));
    // A negative exponent must give the inverse of u^X, so the product with u^X is one.
    assertTrue(u.clone().exponentiateUni(X.negate()).multiply(power(u, X)).isOne());
  }
}
