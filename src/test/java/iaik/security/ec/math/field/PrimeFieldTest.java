/*
 * Checks the prime field classes chosen by the factories against java.math.BigInteger. Each test
 * obtains a field, asserts the implementing class where a specific one is expected, and runs
 * checkArithmetic. That method compares every operation on twelve random pairs, with p - 1 as the
 * edge value, and checks the zero-inverse and out-of-range errors. The Random seeded with 42 makes
 * the draws repeatable. The last test checks cubic residuosity of small values in fields from
 * PrimeFieldSumABFactory against Euler's criterion for cubes.
 */
package iaik.security.ec.math.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;

import java.math.BigInteger;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Prime field arithmetic checked against plain BigInteger arithmetic.
 */
class PrimeFieldTest {

  private final Random random = new Random(42);

  /**
   * Rejection sampling: draws bitLength bits and retries on values of at least p, giving a uniform
   * value in [0, p). Since p >= 2^(bitLength-1), at most about half of the draws are rejected.
   */
  private BigInteger randomBelow(final BigInteger p) {
    BigInteger r;
    do {
      r = new BigInteger(p.bitLength(), random);
    } while (r.compareTo(p) >= 0);
    return r;
  }

  /**
   * Checks the field operations on random elements (and on p - 1) against BigInteger results.
   */
  private void checkArithmetic(final AbstractPrimeField field) {
    final BigInteger p = field.getP();
    for (int round = 0; round < 12; round++) {
      // Rounds 0 and 1 set a and b to p - 1, the largest residue, to exercise reduction at the
      // top. Otherwise b is at least 1, so that modInverse and invert are defined.
      final BigInteger a = round == 0 ? p.subtract(BigInteger.ONE) : randomBelow(p);
      final BigInteger b = round == 1 ? p.subtract(BigInteger.ONE) : randomBelow(p).max(BigInteger.ONE);
      final PrimeFieldElement x = field.newElement(a);
      final PrimeFieldElement y = field.newElement(b);

      assertEquals(a.add(b).mod(p), x.addOutOfPlace(y).toBigInteger());
      assertEquals(a.subtract(b).mod(p), x.subtractOutOfPlace(y).toBigInteger());
      assertEquals(a.multiply(b).mod(p), x.multiplyOutOfPlace(y).toBigInteger());
      assertEquals(a.multiply(a).mod(p), x.squareOutOfPlace().toBigInteger());
      assertEquals(b.modInverse(p), y.clone().invert().toBigInteger());
      assertEquals(a.negate().mod(p), x.clone().negate().toBigInteger());
      assertEquals(a.multiply(BigInteger.valueOf(3)).mod(p), x.multiplyBy3OutOfPlace().toBigInteger());
      assertEquals(a.shiftLeft(7).mod(p), x.multiplyByPowerOf2OutOfPlace(7).toBigInteger());
      // Halving is compared with multiplication by the inverse of 2 mod p; for p = 7, 3 / 2 = 3 *
      // 4 = 12 = 5.
      assertEquals(a.multiply(BigInteger.TWO.modInverse(p)).mod(p), x.clone().divideBy2().toBigInteger());
      assertEquals(a.modPow(b, p), x.clone().exponentiate(b).toBigInteger());
      assertEquals(a, field.newElement(x.toByteArray()).toBigInteger());

      // square roots: of a square, and none of a non-residue
      final PrimeFieldElement root = x.squareOutOfPlace().squareRoot();
      // Either root of a^2 passes, since only its square is compared.
      assertEquals(a.multiply(a).mod(p), root.toBigInteger().pow(2).mod(p));
      final int character = x.getQuadraticCharacter();
      // Euler's criterion as reference: a^(p >> 1) is 1 for nonzero squares, because p >> 1 = (p -
      // 1)/2 for odd p. Zero gives 0 and all others give -1.
      assertEquals(a.modPow(p.shiftRight(1), p).equals(BigInteger.ONE) ? 1 : a.signum() == 0 ? 0 : -1,
          character);
      if (character == -1) {
        assertNull(x.squareRoot());
      }
    }
    // Zero has no inverse, and p itself is rejected as an element value instead of being reduced.
    assertThrows(IllegalArithmeticalOperationException.class, () -> field.getZero().invert());
    assertThrows(IllegalArgumentException.class, () -> field.newElement(p));
  }

  @Test
  void nistFields() {
    // P-256 and P-384 use the sqrt for p = 3 (mod 4), P-224 Tonelli-Shanks
    for (final int bits : new int[] {192, 224, 256, 384}) {
      // The field found by bit length must equal the one found by its prime.
      final AbstractPrimeField field = PrimeFieldByBitLengthFactory.getField(bits);
      assertEquals(field, PrimeFieldByPrimeFactory.getField(field.getP()));
      checkArithmetic(field);
    }
  }

  @Test
  void p521() {
    final AbstractPrimeField field = PrimeFieldByBitLengthFactory.getField(521);
    assertInstanceOf(Prime521Field.class, field);
    checkArithmetic(field);
  }

  @Test
  void montgomeryField() {
    // A random 250-bit prime has no special form, so the factory is expected to choose
    // PrimeFieldWithTable.
    final BigInteger p = BigInteger.probablePrime(250, random);
    final AbstractPrimeField field = PrimeFieldByPrimeFactory.getField(p);
    assertInstanceOf(PrimeFieldWithTable.class, field);
    checkArithmetic(field);
  }

  @Test
  void specialModulusField() {
    // p = 2^255 - 19 is 5 (mod 8)
    final BigInteger p = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
    final AbstractPrimeField field = PrimeFieldByPrimeFactory.getField(p);
    assertInstanceOf(SpecialModulusPrimeField.class, field);
    checkArithmetic(field);
  }

  @Test
  void cubicResiduesOfSumABField() {
    // several (a, b) pairs so that the small elements are sometimes cubes and sometimes not
    int checked = 0;
    // a counts up from 1000 with b = 7a + 3; pairs whose computed p is composite are skipped
    // without counting, until six fields have been checked.
    for (int a = 1000; checked < 6; a++) {
      final BigInteger bigA = BigInteger.valueOf(a);
      final BigInteger bigB = BigInteger.valueOf(a * 7L + 3);
      final BigInteger p = SumABPrimeField.computePrime(bigA, bigB);
      if (!p.isProbablePrime(50)) {
        continue;
      }
      final AbstractPrimeField field = PrimeFieldSumABFactory.getField(bigA, bigB);
      // For p = 1 (mod 3), a nonzero v is a cube iff v^((p-1)/3) = 1.
      final BigInteger cubeExponent = p.subtract(BigInteger.ONE).divide(BigInteger.valueOf(3));
      for (final int v : new int[] {2, 3, 5, 6, 7, 11}) {
        final BigInteger value = BigInteger.valueOf(v);
        assertEquals(value.modPow(cubeExponent, p).equals(BigInteger.ONE),
            field.isQthResidue(field.newElement(value), 3), "p = " + p + ", element " + v);
      }
      checked++;
    }
  }
}
