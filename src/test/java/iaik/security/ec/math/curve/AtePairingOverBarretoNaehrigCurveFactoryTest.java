/*
 * Checks pairings from AtePairingOverBarretoNaehrigCurveFactory: non-degeneracy, order n and
 * bilinearity of the pairing value, point encoding and the isomorphism of group 2 for Type-2
 * pairings, refusal of an unknown parameter name, and hashing into group 1. The parameterized
 * tests take their pairings from the static stream methods through MethodSource, so each test runs
 * once for every pairing its stream yields.
 */
package iaik.security.ec.math.curve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionFieldElement;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Tests the optimal ate pairing for a named parameter set (M-type twist) and for a set chosen by
 * bit length (D-type twist), each as Type-2 and Type-3 pairing.
 */
class AtePairingOverBarretoNaehrigCurveFactoryTest {

  /**
   * Unseeded, so the scalars differ from run to run and a failure need not repeat with the same
   * values.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * Two pairings of the given type: one from a named parameter set, one chosen by the bit length
   * 254.
   */
  static Stream<Pairing> pairings(final PairingTypes type) {
    return Stream.of(AtePairingOverBarretoNaehrigCurveFactory.getPairing(type, "TPM_ECC_BN_P256"),
        AtePairingOverBarretoNaehrigCurveFactory.getPairing(type, 254));
  }

  /**
   * Four pairings in all: the two of Type 2 followed by the two of Type 3.
   */
  static Stream<Pairing> pairings() {
    return Stream.concat(pairings(PairingTypes.TYPE_2), pairings(PairingTypes.TYPE_3));
  }

  /**
   * Only Type-2 pairings, for the tests of the group 2 encoding and of applyIsomorphism.
   */
  static Stream<Pairing> type2Pairings() {
    return pairings(PairingTypes.TYPE_2);
  }

  /**
   * Returns a value in [1, n - 1]: the 16 extra random bits keep the bias of the reduction small,
   * and adding one after reducing mod n - 1 excludes zero. For n = 7 the remainder mod 6 lies in
   * 0..5, giving 1..6.
   */
  private static BigInteger randomScalar(final BigInteger n) {
    return new BigInteger(n.bitLength() + 16, RANDOM).mod(n.subtract(BigInteger.ONE))
        .add(BigInteger.ONE);
  }

  @ParameterizedTest
  @MethodSource("pairings")
  void pairingIsBilinearAndNonDegenerateOfOrderN(final Pairing pairing) {
    final BigInteger n = pairing.getGroup1().getOrder();
    final ECPoint p = pairing.getGroup1().getGenerator();
    final ECPoint q = pairing.getGroup2().getGenerator();
    final BigInteger a = randomScalar(n);
    final BigInteger b = randomScalar(n);

    // The pairing of the two generators must not be one, which would make the pairing degenerate,
    // and raised to n it must give one, so its order divides n.
    final ExtensionFieldElement e = pairing.pair(p.clone(), q.clone());
    assertFalse(e.isOne());
    assertTrue(e.clone().exponentiate(n).isOne());

    // Bilinearity: e(aP, bQ) must equal e(P, Q)^(ab); reducing ab mod n leaves the value unchanged
    // because e^n = 1, and keeps the exponent short.
    final ExtensionFieldElement eab = pairing.pair(p.clone().multiplyPoint(a),
        q.clone().multiplyPoint(b));
    assertEquals(e.clone().exponentiate(a.multiply(b).mod(n)), eab);
  }

  @ParameterizedTest
  @MethodSource("type2Pairings")
  void pairPointEncodingRoundTrips(final Pairing pairing) throws DecodingException {
    final EllipticCurve curve = pairing.getGroup2();
    // A random multiple of the generator, so the round trip covers more than the generator itself.
    final ECPoint q = curve.getGenerator().multiplyPoint(randomScalar(curve.getOrder()));
    final byte[] encoded = curve.encodePoint(q, PointEncoders.UNCOMPRESSED);
    assertEquals(q, curve.decodePoint(encoded));

    // Overwriting the leading format byte with 0, while the coordinate bytes stay, must make the
    // decoder refuse the encoding.
    encoded[0] = 0;
    assertThrows(DecodingException.class, () -> curve.decodePoint(encoded));
  }

  @ParameterizedTest
  @MethodSource("type2Pairings")
  void isomorphismMapsPairToFirstComponent(final Pairing pairing) {
    final ECPoint q = pairing.getGroup2().getGenerator();
    // The isomorphism must take the generator of group 2 to the generator of group 1, and must
    // refuse a point of group 1 as input.
    assertEquals(pairing.getGroup1().getGenerator(), pairing.applyIsomorphism(q));
    assertThrows(IllegalArgumentException.class,
        () -> pairing.applyIsomorphism(pairing.getGroup1().getGenerator()));
  }

  @Test
  void unknownNameIsRefused() {
    // BN_P255 is not a known name, so the factory throws instead of returning a pairing.
    assertThrows(IllegalArgumentException.class,
        () -> AtePairingOverBarretoNaehrigCurveFactory.getPairing(PairingTypes.TYPE_3, "BN_P255"));
  }

  @Test
  void messagesHashToPointsOfTheFirstGroup() {
    final EllipticCurve curve = AtePairingOverBarretoNaehrigCurveFactory
        .getPairing(PairingTypes.TYPE_3, "TPM_ECC_BN_P256").getGroup1();
    // The coefficient b is recovered from the generator as y^2 - x^3 mod p, which takes the curve
    // as y^2 = x^3 + b with no x term.
    final BigInteger p = ((AbstractPrimeField) curve.getField()).getP();
    final java.security.spec.ECPoint g = curve.getGenerator().toJDKECPoint();
    final BigInteger b = g.getAffineY().pow(2).subtract(g.getAffineX().pow(3)).mod(p);

    final ECPoint h = curve.hashToPoint(new byte[] {1, 2, 3});
    final java.security.spec.ECPoint affine = h.toJDKECPoint();
    // The hashed point must satisfy that equation, the same input must map to the same point, and
    // an input differing in one byte must map to another point.
    assertEquals(affine.getAffineY().pow(2).mod(p), affine.getAffineX().pow(3).add(b).mod(p));
    assertEquals(h, curve.hashToPoint(new byte[] {1, 2, 3}));
    assertNotEquals(h, curve.hashToPoint(new byte[] {1, 2, 4}));
  }
}
