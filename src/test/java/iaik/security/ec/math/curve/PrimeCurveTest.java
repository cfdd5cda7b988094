/*
 * Compares the curves PrimeWeierstrassCurveFactory builds with a BigInteger reference of the
 * affine group law on y^2 = x^3 + ax + b: addition, doubling, negation, subtraction, every
 * multiplication and precomputation method, the simultaneous multipliers, the ECDSA-style
 * multiply-and-compare helper, and point encoding and decoding. Each Ref owns one factory curve
 * and its reference arithmetic, and curves() makes fresh Refs on every call, so a method or table
 * set in one test does not carry into another. Points move between the two sides as JDK ECPoint
 * values and are checked by their affine coordinates.
 */
package iaik.security.ec.math.curve;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Prime curves from {@link PrimeWeierstrassCurveFactory}, checked against affine arithmetic with
 * BigInteger, on P-256 (a = -3), on y^2 = x^3 + 2x + 3 over F_97 (general a) and on y^2 = x^3 + 7
 * over F_109 (a = 0).
 */
class PrimeCurveTest {

  /**
   * Fixed seed, so the scalars and any failure repeat from run to run.
   */
  private static final Random RANDOM = new Random(1);

  /** A curve under test together with its reference arithmetic; points are BigInteger[]{x, y}, null is the neutral point. */
  private static final class Ref {
    /**
     * p, a and b define the curve; n is the order of g, given or counted.
     */
    final BigInteger p, a, b, n;
    final BigInteger[] g;
    /**
     * The factory curve under test, built once per Ref.
     */
    final EllipticCurve curve;

    Ref(PrimeCurveTypes type, BigInteger p, BigInteger a, BigInteger b, BigInteger[] g, BigInteger n)
        throws InvalidCurveException {
      this.p = p;
      this.a = a;
      this.b = b;
      this.g = g;
      // an order given as null is counted here by adding g until the neutral point is reached
      BigInteger order = n;
      if (order == null) {
        order = BigInteger.ONE;
        // For a g of order 2 the loop runs once, raising order to 2, and add(g, g) then returns
        // null. Counting visits all n multiples, so it is used only for the small fields.
        for (BigInteger[] q = g; q != null; q = add(q, g)) {
          order = order.add(BigInteger.ONE);
        }
      }
      this.n = order;
      AbstractPrimeField field = PrimeFieldByPrimeFactory.getField(p);
      // The cofactor is passed as one for every curve.
      this.curve = PrimeWeierstrassCurveFactory.getCurve(type, field, a, b, order, BigInteger.ONE, null);
    }

    BigInteger[] add(BigInteger[] P, BigInteger[] Q) {
      if (P == null) {
        return Q;
      }
      if (Q == null) {
        return P;
      }
      BigInteger l;
      if (P[0].equals(Q[0])) {
        // Equal x with y1 + y2 ≡ 0 means Q = -P and a neutral sum; this also covers doubling a
        // point with y = 0, so the inverse of 2y below is never taken of zero.
        if (P[1].add(Q[1]).mod(p).signum() == 0) {
          return null;
        }
        // Tangent slope (3x^2 + a)/(2y); l stays unreduced, the reduction mod p comes with x and
        // y.
        l = P[0].pow(2).multiply(BigInteger.valueOf(3)).add(a).multiply(P[1].shiftLeft(1).modInverse(p));
      } else {
        // Chord slope (y2 - y1)/(x2 - x1); the x values differ here, so the inverse exists.
        l = Q[1].subtract(P[1]).multiply(Q[0].subtract(P[0]).modInverse(p));
      }
      // x3 = l^2 - x1 - x2 and y3 = l(x1 - x3) - y1, both brought into [0, p).
      BigInteger x = l.pow(2).subtract(P[0]).subtract(Q[0]).mod(p);
      return new BigInteger[] { x, l.multiply(P[0].subtract(x)).subtract(P[1]).mod(p) };
    }

    /**
     * Left-to-right double-and-add; k = 6 (binary 110) passes through P, 3P and 6P, and k = 0
     * returns null.
     */
    BigInteger[] mul(BigInteger k, BigInteger[] P) {
      BigInteger[] r = null;
      for (int i = k.bitLength() - 1; i >= 0; --i) {
        r = add(r, r);
        if (k.testBit(i)) {
          r = add(r, P);
        }
      }
      return r;
    }

    BigInteger[] neg(BigInteger[] P) {
      // mod p after negate keeps y in [0, p): y = 0 stays 0 and any other y becomes p - y.
      return P == null ? null : new BigInteger[] { P[0], P[1].negate().mod(p) };
    }

    ECPoint point(BigInteger[] P) {
      // The neutral point has no affine form, so null maps to the curve's own neutral point.
      return P == null ? curve.getNeutralPoint()
          : curve.newPoint(new java.security.spec.ECPoint(P[0], P[1]));
    }

    BigInteger scalar() {
      // A scalar in [1, n - 1]; the eight extra bits keep the bias of the reduction small.
      return new BigInteger(n.bitLength() + 8, RANDOM).mod(n.subtract(BigInteger.ONE)).add(BigInteger.ONE);
    }

    void check(BigInteger[] expected, ECPoint actual) {
      // Null expects the neutral point; otherwise both affine coordinates must match.
      if (expected == null) {
        assertTrue(actual.isNeutralPoint());
      } else {
        java.security.spec.ECPoint jdk = actual.toJDKECPoint();
        assertEquals(expected[0], jdk.getAffineX());
        assertEquals(expected[1], jdk.getAffineY());
      }
    }
  }

  private static List<Ref> curves() throws InvalidCurveException {
    // The P-256 prime, generator, order and coefficient b, as the curve's parameters; a follows
    // below as p - 3.
    BigInteger p256 = new BigInteger("ffffffff00000001000000000000000000000000ffffffffffffffffffffffff", 16);
    BigInteger[] g256 = {
        new BigInteger("6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296", 16),
        new BigInteger("4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5", 16) };
    BigInteger n256 = new BigInteger("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551", 16);
    BigInteger b256 = new BigInteger("5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b", 16);
    List<Ref> list = new ArrayList<>();
    // P-256 in two coordinate types, with a passed as p - 3, that is -3 mod p.
    list.add(new Ref(PrimeCurveTypes.JACOBIAN, p256, p256.subtract(BigInteger.valueOf(3)), b256, g256, n256));
    list.add(new Ref(PrimeCurveTypes.EXTENDED_JACOBIAN, p256, p256.subtract(BigInteger.valueOf(3)), b256, g256,
        n256));
    // (3, 6) lies on y^2 = x^3 + 2x + 3 over F_97: 36 = 27 + 6 + 3. Type and order are null, so
    // the factory gets no type and the order of g is counted.
    BigInteger[] g97 = { BigInteger.valueOf(3), BigInteger.valueOf(6) };
    list.add(new Ref(null, BigInteger.valueOf(97), BigInteger.TWO, BigInteger.valueOf(3), g97, null));
    // (2, 48) lies on y^2 = x^3 + 7 over F_109: 48^2 = 2304 ≡ 15 and 8 + 7 = 15.
    BigInteger[] g109 = { BigInteger.TWO, BigInteger.valueOf(48) };
    list.add(new Ref(PrimeCurveTypes.EXTENDED_JACOBIAN, BigInteger.valueOf(109), BigInteger.ZERO,
        BigInteger.valueOf(7), g109, null));
    return list;
  }

  @Test
  void groupLawMatchesAffineArithmetic() throws Exception {
    for (Ref r : curves()) {
      for (int i = 0; i < 5; ++i) {
        // P and Q are fresh random multiples of g in each of five rounds per curve.
        BigInteger[] P = r.mul(r.scalar(), r.g);
        BigInteger[] Q = r.mul(r.scalar(), r.g);
        EllipticCurve c = r.curve;
        r.check(r.add(P, Q), c.addPoint(r.point(P), r.point(Q)));
        r.check(r.add(P, r.add(Q, Q)), c.addPoint(r.point(P), c.doublePoint(r.point(Q))));
        r.check(r.add(P, P), c.doublePoint(r.point(P)));
        r.check(r.neg(P), c.negatePoint(r.point(P)));
        r.check(r.add(P, r.neg(Q)), c.subtractPoint(r.point(P), r.point(Q)));
        r.check(r.add(P, P), c.addPoint(r.point(P), r.point(P)));
        // P + (-P) must come out as the neutral point rather than an affine point.
        r.check(null, c.addPoint(r.point(P), r.point(r.neg(P))));
        r.check(P, c.addPoint(c.getNeutralPoint(), r.point(P)));
        assertTrue(c.containsPoint(r.point(P).toJDKECPoint()));
      }
    }
  }

  @Test
  void orderTimesGeneratorIsNeutral() throws Exception {
    for (Ref r : curves()) {
      ECPoint g = r.point(r.g);
      assertTrue(r.curve.multiplyPoint(g, r.n).isNeutralPoint());
      // (n - 1)·g must equal -g, a check at the top of the scalar range.
      r.check(r.neg(r.g), r.curve.multiplyPoint(g, r.n.subtract(BigInteger.ONE)));
    }
  }

  @Test
  void everyMultiplicationAndPrecomputationMethodAgrees() throws Exception {
    for (Ref r : curves()) {
      EllipticCurve c = r.curve;
      BigInteger[] P = r.mul(r.scalar(), r.g);
      // Each method in turn is set on the same curve and checked with three scalars.
      for (MultiplicationMethod m : MultiplicationMethod.values()) {
        c.setMultiplicationMethod(m);
        for (int i = 0; i < 3; ++i) {
          BigInteger k = r.scalar();
          r.check(r.mul(k, P), c.multiplyPoint(r.point(P), k));
        }
      }
      for (PrecomputationMethod m : PrecomputationMethod.values()) {
        c.setPrecomputationMethod(m);
        // Without a table multiplyPrecomputedPoint must throw, even after an earlier round
        // precomputed under another method, so setting a method leaves no usable table.
        assertThrows(IllegalStateException.class, () -> c.multiplyPrecomputedPoint(BigInteger.ONE));
        c.precompute(r.point(P));
        for (int i = 0; i < 3; ++i) {
          BigInteger k = r.scalar();
          r.check(r.mul(k, P), c.multiplyPrecomputedPoint(k));
        }
      }
    }
  }

  @Test
  void simultaneousMultiplicationAgrees() throws Exception {
    for (Ref r : curves()) {
      EllipticCurve c = r.curve;
      BigInteger[] P = r.mul(r.scalar(), r.g);
      BigInteger[] Q = r.mul(r.scalar(), r.g);
      BigInteger k = r.scalar();
      BigInteger l = r.scalar();
      // k·P + l·Q from the reference, the target of every simultaneous product below.
      BigInteger[] expected = r.add(r.mul(k, P), r.mul(l, Q));
      r.check(expected, c.multiplySimultaneously(r.point(P), k, r.point(Q), l));
      r.check(expected, c.multiplySimultaneously(new BigInteger[] { k, l }, new ECPoint[] { r.point(P), r.point(Q) }));
      // The table of P built here serves as the first point of
      // multiplySimultaneouslyWithPrecomputedPoint.
      c.precompute(r.point(P));
      r.check(expected, c.multiplySimultaneouslyWithPrecomputedPoint(k, r.point(Q), l));

      // Each arithmetic gets P and Q as fixed bases and must agree on the pair product, on a zero
      // second scalar (giving k·P), on the product using only the first table, on two free points,
      // and on a three-term sum that adds g once.
      CurveArithmetic[] arithmetics = { new DefaultSimultaneousMultiplier(c), new CombMultiplier(c),
        new OrderedCurveArithmetic((AbstractWeierstrassCurve) c) };
      for (CurveArithmetic s : arithmetics) {
        s.setFirstBase(r.point(P));
        s.setSecondBase(r.point(Q));
        r.check(expected, s.multiplyFixedPair(k, l));
        r.check(r.mul(k, P), s.multiplyFixedPair(k, BigInteger.ZERO));
        r.check(expected, s.multiplyWithFirstTable(k, r.point(Q), l));
        r.check(expected, s.multiplyTwoPoints(r.point(P), k, r.point(Q), l));
        r.check(r.add(expected, r.g), s.multiplyMany(new BigInteger[] { k, l, BigInteger.ONE },
            new ECPoint[] { r.point(P), r.point(Q), r.point(r.g) }));
      }

      ECDSAMultiplySimultaneouslyAndCompareHelper helper = new ECDSAMultiplySimultaneouslyAndCompareHelper(c);
      // The curve is precomputed for g and the helper for Q; multiplyAndCompare must be true when
      // x, the x coordinate of k·g + l·Q reduced mod n, is given, and false for x + 1.
      c.precompute(r.point(r.g));
      helper.precomputeSecondPoint(r.point(Q));
      BigInteger x = r.add(r.mul(k, r.g), r.mul(l, Q))[0].mod(r.n);
      assertTrue(helper.multiplyAndCompare(k, l, x));
      assertFalse(helper.multiplyAndCompare(k, l, x.add(BigInteger.ONE)));
    }
  }

  @Test
  void encodingRoundTripsAndRejectsPointsOffTheCurve() throws Exception {
    for (Ref r : curves()) {
      EllipticCurve c = r.curve;
      // Bytes per coordinate, ceil(bit length of p / 8): 32 for P-256, 1 for the primes 97 and
      // 109.
      int len = (r.p.bitLength() + 7) / 8;
      for (int i = 0; i < 5; ++i) {
        BigInteger k = r.scalar();
        BigInteger[] P = r.mul(k, r.g);
        ECPoint point = c.multiplyPoint(r.point(r.g), k);
        // The uncompressed encoding must equal plain(r, P) byte for byte, and the compressed
        // prefix must be 2 plus the lowest bit of y.
        byte[] plain = point.encodePoint(PointEncoders.UNCOMPRESSED);
        assertArrayEquals(plain(r, P), plain);
        byte[] compressed = c.encodePoint(point, PointEncoders.COMPRESSED);
        assertEquals(2 + (P[1].testBit(0) ? 1 : 0), compressed[0]);
        assertEquals(point, c.decodePoint(plain));
        assertEquals(point, c.decodePoint(compressed));
      }
      // The neutral point, encoded with the default encoder, must decode back to the neutral
      // point.
      assertTrue(c.decodePoint(c.encodePoint(c.getNeutralPoint())).isNeutralPoint());
      // (x, y + 1) is not on the curve
      byte[] bad = c.encodePoint(r.point(r.g), PointEncoders.UNCOMPRESSED);
      bad[bad.length - 1] ^= 1;
      assertThrows(DecodingException.class, () -> c.decodePoint(bad));
      // Prefix 4 with a single data byte is too short for a point and must be refused.
      assertThrows(DecodingException.class, () -> c.decodePoint(new byte[] { 4, 1 }));
      // a compressed x with no point: x^3 + ax + b is a non-square
      BigInteger x = BigInteger.ZERO;
      // Euler's criterion: v^((p-1)/2) ≡ -1 mod p holds only for non-squares, and p shifted right
      // by one is (p - 1)/2 for odd p. A v ≡ 0 gives 0, so the search moves on.
      while (!x.pow(3).add(r.a.multiply(x)).add(r.b).modPow(r.p.shiftRight(1), r.p).equals(r.p.subtract(BigInteger.ONE))) {
        x = x.add(BigInteger.ONE);
      }
      byte[] noPoint = new byte[1 + len];
      noPoint[0] = 2;
      byte[] xb = x.toByteArray();
      // x is right-aligned after the prefix 2, leaving zeros in front.
      System.arraycopy(xb, 0, noPoint, noPoint.length - xb.length, xb.length);
      assertThrows(DecodingException.class, () -> c.decodePoint(noPoint));
      // getPoint must return null for the same x rather than throw.
      assertNull(c.getPoint(c.getField().toElement(xb), 0));
    }
  }

  /**
   * Reference uncompressed encoding: 4, then x and y each right-aligned in len bytes; copying only
   * the last min(v.length, len) bytes drops a leading sign byte from toByteArray.
   */
  private static byte[] plain(Ref r, BigInteger[] P) {
    int len = (r.p.bitLength() + 7) / 8;
    byte[] out = new byte[1 + 2 * len];
    out[0] = 4;
    for (int i = 0; i < 2; ++i) {
      byte[] v = P[i].toByteArray();
      int n = Math.min(v.length, len);
      System.arraycopy(v, v.length - n, out, 1 + (i + 1) * len - n, n);
    }
    return out;
  }

  @Test
  void factoryRejectsSingularCurvesAndCoefficientsOutOfRange() {
    // The field of order 97, where the 94 below is -3.
    AbstractPrimeField f = PrimeFieldByPrimeFactory.getField(BigInteger.valueOf(97));
    // 4a^3 + 27b^2 = 0 for a = -3, b = 2
    assertThrows(InvalidCurveException.class, () -> PrimeWeierstrassCurveFactory.getCurve(null, f,
        BigInteger.valueOf(94), BigInteger.TWO, null, null, null));
    // b = 97 equals p and lies outside [0, p), so it must be refused.
    assertThrows(InvalidCurveException.class, () -> PrimeWeierstrassCurveFactory.getCurve(null, f,
        BigInteger.ONE, BigInteger.valueOf(97), null, null, null));
  }
}
