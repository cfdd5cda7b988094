/*
 * Runs the curves BinaryWeierstrassCurveFactory builds from BouncyCastle's K-163 and B-163
 * parameters against a small reference of the affine group law on y^2 + xy = x^3 + ax^2 + b, with
 * field elements held as polynomials over GF(2) in the bits of a BigInteger. Ref reads the named
 * parameters once, builds the provider's field from the same polynomial, and hands each test a
 * factory curve for any coordinate type together with the reference add and times. The tests
 * compare single and simultaneous products, the tau-adic multipliers of the Koblitz curve and
 * uncompressed and compressed encodings, each across every value of BinaryCurveTypes.
 */
package iaik.security.ec.math.curve;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldByIrreducibleFactory;

import java.math.BigInteger;
import java.util.Random;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.junit.jupiter.api.Test;

/**
 * Binary curves from {@link BinaryWeierstrassCurveFactory} in all coordinate types, on NIST K-163
 * (Koblitz, tau-adic multipliers) and B-163, checked against affine arithmetic on polynomials held in
 * BigIntegers. The curve data comes from BouncyCastle's table of named curves.
 */
class BinaryCurveTest {

  /**
   * Fixed seed, so the scalars and any failure repeat from run to run.
   */
  private static final Random RANDOM = new Random(2);

  /** A named curve with its reference arithmetic; points are BigInteger[]{x, y}, null is the neutral point. */
  private static final class Ref {
    /**
     * The field degree; reduced elements have degree below m.
     */
    final int m;
    /**
     * f is the reduction polynomial; a, b, n and h are the curve coefficients, the order and the
     * cofactor.
     */
    final BigInteger f, a, b, n, h;
    final BigInteger[] g;
    final BinaryField field;

    Ref(String name) {
      X9ECParameters params = ECNamedCurveTable.getByName(name);
      ECCurve.F2m c = (ECCurve.F2m) params.getCurve();
      m = c.getM();
      // Builds x^m + x^k1 + x^k2 + x^k3 + 1 from BouncyCastle's exponents; where k2 and k3 are 0,
      // setting bit 0 again changes nothing.
      f = BigInteger.ONE.setBit(m).setBit(c.getK1()).setBit(c.getK2()).setBit(c.getK3());
      a = c.getA().toBigInteger();
      b = c.getB().toBigInteger();
      n = params.getN();
      h = params.getH();
      g = new BigInteger[] { params.getG().getAffineXCoord().toBigInteger(),
          params.getG().getAffineYCoord().toBigInteger() };
      // The provider's field for the same polynomial, shared by every curve this Ref makes.
      field = BinaryFieldByIrreducibleFactory.getField(f);
    }

    EllipticCurve curve(BinaryCurveTypes type) throws InvalidCurveException {
      // The type may be any value of BinaryCurveTypes; a, b, n and h go in unchanged and the last
      // argument is null.
      return BinaryWeierstrassCurveFactory.getCurve(type, field, a, b, n, h, null);
    }

    /**
     * Multiplies in GF(2^m): a carry-less shift-and-xor product, then the top term is cancelled
     * with a shifted f while the degree is m or more. With m = 3, f = x^3 + x + 1 and r = x^4, one
     * step xors f·x and leaves x^2 + x.
     */
    BigInteger mul(BigInteger x, BigInteger y) {
      BigInteger r = BigInteger.ZERO;
      for (int i = 0; i < y.bitLength(); i++) {
        if (y.testBit(i)) {
          r = r.xor(x.shiftLeft(i));
        }
      }
      while (r.bitLength() > m) {
        r = r.xor(f.shiftLeft(r.bitLength() - 1 - m));
      }
      return r;
    }

    /** Inversion by the extended Euclidean algorithm in GF(2)[x]. */
    BigInteger inv(BigInteger x) {
      // Keeps g1·x ≡ u and g2·x ≡ v mod f; each step cancels the top term of u with v shifted by
      // the degree gap, swapping the pairs first when v has the higher degree. When u reaches 1,
      // g1 is the inverse. x must be a nonzero field element.
      BigInteger u = x, v = f, g1 = BigInteger.ONE, g2 = BigInteger.ZERO;
      while (!u.equals(BigInteger.ONE)) {
        int j = u.bitLength() - v.bitLength();
        if (j < 0) {
          BigInteger t = u; u = v; v = t;
          t = g1; g1 = g2; g2 = t;
          j = -j;
        }
        u = u.xor(v.shiftLeft(j));
        g1 = g1.xor(g2.shiftLeft(j));
      }
      // Multiplying by one only runs the reduction, bringing g1 below degree m.
      return mul(g1, BigInteger.ONE);
    }

    /**
     * Affine addition on y^2 + xy = x^3 + ax^2 + b, where the negative of (x, y) is (x, x + y).
     */
    BigInteger[] add(BigInteger[] p, BigInteger[] q) {
      // Null is the neutral point, so the other operand is returned as it is.
      if (p == null || q == null) {
        return p == null ? q : p;
      }
      BigInteger lambda;
      if (p[0].equals(q[0])) {
        // Q is the negative of P, so the sum is neutral; this also catches doubling a point with x
        // = 0, so inv is never called with zero on the next line.
        if (p[1].equals(q[1].xor(q[0]))) {
          return null;
        }
        // Tangent slope for doubling: lambda = x + y/x.
        lambda = p[0].xor(mul(p[1], inv(p[0])));
      } else {
        // Chord slope: lambda = (y1 + y2)/(x1 + x2); the x values differ here, so the divisor is
        // nonzero.
        lambda = mul(p[1].xor(q[1]), inv(p[0].xor(q[0])));
      }
      // x3 = lambda^2 + lambda + x1 + x2 + a and y3 = lambda(x1 + x3) + x3 + y1, every addition
      // being an xor.
      BigInteger x = mul(lambda, lambda).xor(lambda).xor(p[0]).xor(q[0]).xor(a);
      return new BigInteger[] { x, mul(lambda, p[0].xor(x)).xor(x).xor(p[1]) };
    }

    /**
     * Left-to-right double-and-add: k = 5 (binary 101) passes through P, 2P and 4P + P. A zero k
     * returns null, the neutral point.
     */
    BigInteger[] times(BigInteger k, BigInteger[] p) {
      BigInteger[] r = null;
      for (int i = k.bitLength() - 1; i >= 0; i--) {
        r = add(r, r);
        if (k.testBit(i)) {
          r = add(r, p);
        }
      }
      return r;
    }
  }

  /**
   * Built once for all tests, each Ref reading its parameters from BouncyCastle's table when the
   * class loads.
   */
  private static final Ref[] CURVES = { new Ref("K-163"), new Ref("B-163") };

  /**
   * Moves a reference point onto the given curve through the JDK point type; p must not be null,
   * since the neutral point has no affine form.
   */
  private static ECPoint point(EllipticCurve curve, BigInteger[] p) {
    return curve.newPoint(new java.security.spec.ECPoint(p[0], p[1]));
  }

  /**
   * Compares affine coordinates, so any projective representation of actual passes as long as it
   * scales to expected.
   */
  private static void assertPoint(BigInteger[] expected, ECPoint actual) {
    java.security.spec.ECPoint q = actual.toJDKECPoint();
    assertEquals(expected[0], q.getAffineX());
    assertEquals(expected[1], q.getAffineY());
  }

  /**
   * A scalar in [1, n - 1], drawn with as many random bits as n has.
   */
  private static BigInteger scalar(Ref ref) {
    return new BigInteger(ref.n.bitLength(), RANDOM).mod(ref.n.subtract(BigInteger.ONE)).add(BigInteger.ONE);
  }

  @Test
  void orderTimesGeneratorIsNeutral() throws InvalidCurveException {
    for (Ref ref : CURVES) {
      // First checks the reference itself: n times g must give its neutral null.
      assertEquals(null, ref.times(ref.n, ref.g));
      for (BinaryCurveTypes type : BinaryCurveTypes.values()) {
        EllipticCurve curve = ref.curve(type);
        // The type name is the failure message, telling which coordinate type failed.
        assertTrue(curve.multiplyPoint(point(curve, ref.g), ref.n).isNeutralPoint(), type.name());
      }
    }
  }

  @Test
  void factoryChecksCoefficientsAndNeedsTheOrderForTauAdicCurves() throws InvalidCurveException {
    Ref ref = CURVES[0];
    // b = 0 gives a singular curve and must be refused.
    assertThrows(InvalidCurveException.class,
        () -> BinaryWeierstrassCurveFactory.getCurve(null, ref.field, ref.a, BigInteger.ZERO, ref.n, ref.h, null));
    // a = f has degree m, which no field element reaches, and must be refused.
    assertThrows(InvalidCurveException.class,
        () -> BinaryWeierstrassCurveFactory.getCurve(null, ref.field, ref.f, ref.b, ref.n, ref.h, null));
    // a custom curve (no type) without order gets the general arithmetic
    EllipticCurve curve = BinaryWeierstrassCurveFactory.getCurve(null, ref.field, ref.a, ref.b, null, null, null);
    // With no type and no order the result is not a BinaryCurveParameters, yet it must still map
    // n·g to the neutral point.
    assertFalse(curve instanceof BinaryCurveParameters);
    assertTrue(curve.multiplyPoint(point(curve, ref.g), ref.n).isNeutralPoint());
  }

  @Test
  void multiplicationAgreesAcrossCoordinatesAndMethods() throws InvalidCurveException {
    for (Ref ref : CURVES) {
      // q is a random multiple of g, expected = k·g and sum = k·g + l·q, all from the reference
      // and shared by every type and method below.
      BigInteger k = scalar(ref);
      BigInteger l = scalar(ref);
      BigInteger[] q = ref.times(scalar(ref), ref.g);
      BigInteger[] expected = ref.times(k, ref.g);
      BigInteger[] sum = ref.add(expected, ref.times(l, q));
      for (BinaryCurveTypes type : BinaryCurveTypes.values()) {
        EllipticCurve curve = ref.curve(type);
        ECPoint g = point(curve, ref.g);
        for (MultiplicationMethod method : MultiplicationMethod.values()) {
          curve.setMultiplicationMethod(method);
          assertPoint(expected, curve.multiplyPoint(g, k));
        }
        for (PrecomputationMethod method : PrecomputationMethod.values()) {
          curve.setPrecomputationMethod(method);
          // precompute must come before multiplyPrecomputedPoint and is redone for each
          // precomputation method.
          curve.precompute(g);
          assertPoint(expected, curve.multiplyPrecomputedPoint(k));
        }
        assertPoint(sum, curve.multiplySimultaneously(g, k, point(curve, q), l));
        // the Koblitz curve K-163 gets the tau-adic multipliers in every coordinate type
        assertEquals(ref.b.equals(BigInteger.ONE), curve instanceof BinaryCurveParameters, type.name());
        if (curve instanceof BinaryCurveParameters) {
          BinaryCurveParameters koblitz = (BinaryCurveParameters) curve;
          // The tau-adic multipliers are built directly on the curve, and each must precompute g
          // before its product is compared with k·g.
          PointMultiplier[] multipliers = { new BinaryWnafMethod(koblitz, false), new NafWindowMultiplier(koblitz),
              new WindowedScalarMultiplier(koblitz) };
          for (PointMultiplier multiplier : multipliers) {
            multiplier.precompute(g);
            assertPoint(expected, multiplier.multiplyPrecomputedPoint(k));
          }
          // WnafMultiplier's two-point product must also give k·g + l·q.
          assertPoint(sum, new WnafMultiplier(koblitz).multiplyTwoPoints(g, k, point(curve, q), l));
        }
      }
    }
  }

  @Test
  void encodingsRoundTrip() throws InvalidCurveException, DecodingException {
    for (Ref ref : CURVES) {
      BigInteger k = scalar(ref);
      BigInteger[] p = ref.times(k, ref.g);
      // Bytes per coordinate, ceil(m/8): for m = 163 that is 21, so an uncompressed point takes 43
      // bytes and a compressed one 22.
      int length = (ref.m + 7) / 8;
      byte[] uncompressed = new byte[1 + 2 * length];
      uncompressed[0] = 4;
      for (int i = 0; i < 2; i++) {
        // toByteArray may add a leading zero sign byte, giving length + 1 bytes, which skip drops;
        // the rest is right-aligned in the coordinate's slot. A 20-byte x lands at offset 1 + 21 -
        // 20 = 2.
        byte[] c = p[i].toByteArray();
        int skip = c.length > length ? 1 : 0;
        System.arraycopy(c, skip, uncompressed, 1 + (i + 1) * length - (c.length - skip), c.length - skip);
      }
      byte[] compressed = new byte[1 + length];
      // The compressed prefix is 2 or 3, chosen by the lowest bit of y·x^-1.
      compressed[0] = (byte) (2 | (ref.mul(p[1], ref.inv(p[0])).testBit(0) ? 1 : 0));
      // The compressed body is x, copied from the uncompressed encoding.
      System.arraycopy(uncompressed, 1, compressed, 1, length);
      for (BinaryCurveTypes type : BinaryCurveTypes.values()) {
        EllipticCurve curve = ref.curve(type);
        // a product, so that projective coordinates are not yet scaled
        ECPoint point = curve.multiplyPoint(point(curve, ref.g), k);
        // The clone keeps point as the product for the compressed encoding and the coordinate
        // check, whatever encoding does to the representation it is given.
        assertArrayEquals(uncompressed, curve.encodePoint(point.clone(), PointEncoders.UNCOMPRESSED));
        assertArrayEquals(compressed, curve.encodePoint(point, PointEncoders.COMPRESSED));
        assertPoint(p, point);
        assertPoint(p, curve.decodePoint(uncompressed));
        assertPoint(p, curve.decodePoint(compressed));
        byte[] offCurve = uncompressed.clone();
        // Flipping the last bit of y changes y^2 + xy by x + 1, so the point leaves the curve for
        // any x other than 1.
        offCurve[offCurve.length - 1] ^= 1;
        assertThrows(DecodingException.class, () -> curve.decodePoint(offCurve));
      }
    }
  }
}
