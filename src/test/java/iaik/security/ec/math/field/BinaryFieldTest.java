package iaik.security.ec.math.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Binary field arithmetic checked against plain polynomial arithmetic on bit vectors. The NIST
 * degrees take their dedicated reductions and the table-driven quadratic solver; 100 and 131 are
 * generic fields (a trinomial and a pentanomial from the lookup).
 */
class BinaryFieldTest {

  private static final int[] DEGREES = { 163, 233, 283, 409, 571, 100, 131 };

  private final Random random = new Random(5);

  private static BigInteger clmul(final BigInteger a, final BigInteger b) {
    BigInteger r = BigInteger.ZERO;
    for (int i = 0; i < b.bitLength(); i++) {
      if (b.testBit(i)) {
        r = r.xor(a.shiftLeft(i));
      }
    }
    return r;
  }

  private static BigInteger mod(BigInteger a, final BigInteger f) {
    while (a.bitLength() >= f.bitLength()) {
      a = a.xor(f.shiftLeft(a.bitLength() - f.bitLength()));
    }
    return a;
  }

  private static BigInteger mulMod(final BigInteger a, final BigInteger b, final BigInteger f) {
    return mod(clmul(a, b), f);
  }

  private static int trace(final BigInteger a, final BinaryField field) {
    final BigInteger f = field.getReductionPolynomial();
    BigInteger t = BigInteger.ZERO;
    BigInteger p = a;
    for (int i = 0; i < field.getM(); i++) {
      t = t.xor(p);
      p = mulMod(p, p, f);
    }
    return t.intValue();
  }

  private BinaryFieldElement randomElement(final BinaryField field) {
    return field.newElement(new BigInteger(field.getM(), this.random));
  }

  @Test
  void multiplyAndSquareMatchPolynomialArithmetic() {
    for (final int m : DEGREES) {
      final BinaryField field = BinaryFieldByBitLengthFactory.getField(m);
      final BigInteger f = field.getReductionPolynomial();
      for (int i = 0; i < 4; i++) {
        final BinaryFieldElement a = randomElement(field);
        final BinaryFieldElement b = randomElement(field);
        final BigInteger expected = mulMod(a.toBigInteger(), b.toBigInteger(), f);
        assertEquals(expected, a.multiplyOutOfPlace(b).toBigInteger(), "F_2^" + m);
        assertEquals(expected, a.multiplyOutOfPlace(b.getPrecomputationData()).toBigInteger());
        assertEquals(expected, a.clone().multiply(b.getExtendedPrecomputationData()).toBigInteger());
        assertEquals(mulMod(a.toBigInteger(), a.toBigInteger(), f), a.square().toBigInteger());
      }
    }
  }

  @Test
  void invertAndDivideMatchPolynomialArithmetic() {
    for (final int m : DEGREES) {
      final BinaryField field = BinaryFieldByBitLengthFactory.getField(m);
      final BigInteger f = field.getReductionPolynomial();
      for (int i = 0; i < 4; i++) {
        final BinaryFieldElement a = randomElement(field);
        final BinaryFieldElement b = randomElement(field);
        final BigInteger inverse = b.clone().invert().toBigInteger();
        assertEquals(BigInteger.ONE, mulMod(b.toBigInteger(), inverse, f), "F_2^" + m);
        assertEquals(mulMod(a.toBigInteger(), inverse, f), a.divide(b).toBigInteger());
      }
    }
  }

  @Test
  void squareRootSquaresBack() {
    for (final int m : DEGREES) {
      final BinaryField field = BinaryFieldByBitLengthFactory.getField(m);
      for (int i = 0; i < 4; i++) {
        final BinaryFieldElement a = randomElement(field);
        final BigInteger root = a.squareRoot().toBigInteger();
        assertEquals(a.toBigInteger(), mulMod(root, root, field.getReductionPolynomial()), "F_2^" + m);
      }
    }
  }

  @Test
  void quadraticSolverFindsBothRootsOrNone() {
    for (final int m : DEGREES) {
      final BinaryField field = BinaryFieldByBitLengthFactory.getField(m);
      final BigInteger f = field.getReductionPolynomial();
      for (int i = 0; i < 6; i++) {
        final BinaryFieldElement c = randomElement(field);
        final BinaryFieldElement[] roots = field.solveEquation(c);
        if (trace(c.toBigInteger(), field) == 1) {
          assertNull(roots, "F_2^" + m);
          continue;
        }
        for (final BinaryFieldElement z : roots) {
          final BigInteger zv = z.toBigInteger();
          assertEquals(c.toBigInteger(), mulMod(zv, zv, f).xor(zv), "F_2^" + m);
        }
        assertEquals(BigInteger.ONE, roots[0].toBigInteger().xor(roots[1].toBigInteger()));
      }
    }
  }

  @Test
  void reducibleModulusIsRejected() {
    // x^5 + x^4 + 1 = (x^2 + x + 1)(x^3 + x + 1) has no linear factor
    assertThrows(IllegalArgumentException.class,
        () -> BinaryFieldByIrreducibleFactory.getField(BigInteger.valueOf(0x31)));
  }
}
