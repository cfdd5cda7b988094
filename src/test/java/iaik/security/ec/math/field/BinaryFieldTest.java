/*
 * Checks BinaryField and its elements, made by BinaryFieldByBitLengthFactory, against a reference
 * of carry-less multiplication and reduction written with BigInteger bit operations. forAllFields
 * feeds five pairs of random reduced elements per degree to a Check, and each test states its
 * property as such a Check: products in three forms and squares, inverses and quotients, square
 * roots, and roots of z^2 + z = c. Two more tests cover the X9.62 encoding of a pentanomial field
 * and the refusal of reducible moduli.
 */
package iaik.security.ec.math.field;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.asn1.DerCoder;
import iaik.asn1.SEQUENCE;

import java.math.BigInteger;
import java.util.Random;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x9.X9FieldID;
import org.junit.jupiter.api.Test;

/**
 * Binary field arithmetic checked against plain polynomial arithmetic on bit vectors. The NIST
 * degrees take their dedicated reductions and the table-driven quadratic solver; 100 and 131 are
 * generic fields (a trinomial and a pentanomial from the lookup).
 */
class BinaryFieldTest {

  private static final int[] DEGREES = { 163, 233, 283, 409, 571, 100, 131 };

  /**
   * Seeded, so the random elements and any failure repeat; one generator serves all fields of a
   * test.
   */
  private final Random random = new Random(5);

  /**
   * Carry-less product: each set bit i of b xors in a shifted by i, with no reduction.
   */
  private static BigInteger clmul(final BigInteger a, final BigInteger b) {
    BigInteger r = BigInteger.ZERO;
    for (int i = 0; i < b.bitLength(); i++) {
      if (b.testBit(i)) {
        r = r.xor(a.shiftLeft(i));
      }
    }
    return r;
  }

  /**
   * Cancels the top term while deg a ≥ deg f; with f = x^3 + x + 1 (1011) and a = x^3 (1000), one
   * step leaves 0011, that is x + 1.
   */
  private static BigInteger mod(BigInteger a, final BigInteger f) {
    while (a.bitLength() >= f.bitLength()) {
      a = a.xor(f.shiftLeft(a.bitLength() - f.bitLength()));
    }
    return a;
  }

  private static BigInteger mulMod(final BigInteger a, final BigInteger b, final BigInteger f) {
    return mod(clmul(a, b), f);
  }

  /**
   * Trace Tr(a) = a + a^2 + a^4 + ... + a^(2^(m-1)); the sum is 0 or 1, so intValue gives the bit.
   */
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

  /**
   * A check run on pairs of random elements of one field with modulus <code>f</code>.
   */
  private interface Check {
    void run(BinaryField field, BigInteger f, BinaryFieldElement a, BinaryFieldElement b);
  }

  /**
   * new BigInteger(m, random) is below 2^m, so every element is already reduced.
   */
  private void forAllFields(final Check check) {
    for (final int m : DEGREES) {
      final BinaryField field = BinaryFieldByBitLengthFactory.getField(m);
      for (int i = 0; i < 5; i++) {
        check.run(field, field.getReductionPolynomial(),
            field.newElement(new BigInteger(m, this.random)),
            field.newElement(new BigInteger(m, this.random)));
      }
    }
  }

  @Test
  void multiplyAndSquareMatchPolynomialArithmetic() {
    forAllFields((field, f, a, b) -> {
      final BigInteger expected = mulMod(a.toBigInteger(), b.toBigInteger(), f);
      // The same product must come from multiplyOutOfPlace with an element and with b's
      // precomputation data, and from multiply on a clone with the extended data.
      assertEquals(expected, a.multiplyOutOfPlace(b).toBigInteger(), field.toString());
      assertEquals(expected, a.multiplyOutOfPlace(b.getPrecomputationData()).toBigInteger());
      assertEquals(expected, a.clone().multiply(b.getExtendedPrecomputationData()).toBigInteger());
      assertEquals(mulMod(a.toBigInteger(), a.toBigInteger(), f), a.square().toBigInteger());
    });
  }

  @Test
  void invertAndDivideMatchPolynomialArithmetic() {
    forAllFields((field, f, a, b) -> {
      final BigInteger inverse = b.clone().invert().toBigInteger();
      // b·b^-1 must reduce to one and a/b must equal a·b^-1; the inverse is taken on a clone of b.
      assertEquals(BigInteger.ONE, mulMod(b.toBigInteger(), inverse, f), field.toString());
      assertEquals(mulMod(a.toBigInteger(), inverse, f), a.divide(b).toBigInteger());
    });
  }

  @Test
  void squareRootSquaresBack() {
    forAllFields((field, f, a, b) -> {
      final BigInteger root = a.squareRoot().toBigInteger();
      // Squaring the root must give back a; in GF(2^m) every element has exactly one square root.
      assertEquals(a.toBigInteger(), mulMod(root, root, f), field.toString());
    });
  }

  @Test
  void quadraticSolverFindsBothRootsOrNone() {
    forAllFields((field, f, c, b) -> {
      // z^2 + z = c has a solution exactly when Tr(c) = 0, and then the two roots are z and z + 1,
      // so their xor must be one; for trace 1 solveEquation must return null.
      final BinaryFieldElement[] roots = field.solveEquation(c);
      if (trace(c.toBigInteger(), field) == 1) {
        assertNull(roots, field.toString());
        return;
      }
      for (final BinaryFieldElement z : roots) {
        final BigInteger zv = z.toBigInteger();
        assertEquals(c.toBigInteger(), mulMod(zv, zv, f).xor(zv), field.toString());
      }
      assertEquals(BigInteger.ONE, roots[0].toBigInteger().xor(roots[1].toBigInteger()));
    });
  }

  @Test
  void pentanomialFieldEncodingIsX962() throws Exception {
    final BinaryField field = BinaryFieldByBitLengthFactory.getField(163);
    final SEQUENCE encoded = field.toASN1Object();
    // X9FieldID(163, 3, 6, 7) is BouncyCastle's DER field ID of x^163 + x^7 + x^6 + x^3 + 1, which
    // the provider's encoding must match byte for byte.
    assertArrayEquals(new X9FieldID(163, 3, 6, 7).getEncoded(ASN1Encoding.DER),
        DerCoder.encode(encoded));
    // Decoding the same SEQUENCE must return the very instance the bit-length factory gave, not
    // just an equal one.
    assertSame(field, BinaryFieldByIrreducibleFactory.getField(encoded));
  }

  @Test
  void reducibleModulusIsRejected() {
    // x^5 + x^4 + 1 = (x^2 + x + 1)(x^3 + x + 1) has no linear factor
    assertThrows(IllegalArgumentException.class,
        () -> BinaryFieldByIrreducibleFactory.getField(BigInteger.valueOf(0x31)));
    // x^163 + 1, of a standard degree but without its middle terms, is divisible by x + 1
    assertThrows(IllegalArgumentException.class,
        () -> BinaryFieldByIrreducibleFactory.getField(BigInteger.ONE.shiftLeft(163).setBit(0)));
  }
}
