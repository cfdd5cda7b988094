/*
 * Generates key pairs through the provider by bit length, by curve name or from an explicit JDK
 * parameter spec. Each public point is checked against an independent multiplication on
 * BouncyCastle's copy of the curve. Two tests change global provider settings, side-channel
 * protection and optimization level, around the explicit-curve case. They restore the defaults in
 * finally blocks so later tests in the same JVM run with the usual settings.
 */
package iaik.security.ec.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.security.ec.provider.ECCelerate;
import iaik.security.ec.provider.OptimizationLevel;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * KeyPairGenerator "EC" through the provider: the public point must be s &middot; G, computed
 * independently with BouncyCastle on its own copy of the named curve.
 */
class ECKeyPairGeneratorTest {

  @ParameterizedTest
  @CsvSource({"256, secp256r1", "secp256k1, secp256k1", "B-163, sect163r2", "K-233, sect233k1"})
  void publicPointIsPrivateScalarTimesGenerator(final String init, final String curve)
      throws Exception {
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    // A leading digit marks a bit-length row. For the row "256, secp256r1" the point is then
    // checked on secp256r1, so the provider must pick that curve for 256 bits.
    if (Character.isDigit(init.charAt(0))) {
      kpg.initialize(Integer.parseInt(init));
    } else {
      kpg.initialize(new ECGenParameterSpec(init));
    }
    final KeyPair kp = kpg.generateKeyPair();
    final ECPrivateKey priv = (ECPrivateKey) kp.getPrivate();
    final ECPublicKey pub = (ECPublicKey) kp.getPublic();

    // normalize brings BouncyCastle's result to affine coordinates, which getAffineXCoord and
    // getAffineYCoord read.
    final ECPoint q = ECNamedCurveTable.getParameterSpec(curve).getG().multiply(priv.getS())
        .normalize();
    assertEquals(q.getAffineXCoord().toBigInteger(), pub.getW().getAffineX());
    assertEquals(q.getAffineYCoord().toBigInteger(), pub.getW().getAffineY());
    // The order check ties the key's parameters to the named curve, not merely the point.
    assertEquals(ECNamedCurveTable.getParameterSpec(curve).getN(), pub.getParams().getOrder());
  }

  /** brainpoolP256r1 is none of the named curves here; its JDK form carries no seed. */
  private static final ECNamedCurveParameterSpec BC_CUSTOM =
      ECNamedCurveTable.getParameterSpec("brainpoolP256r1");

  /** Generates a key pair on the custom curve, a new curve object each time. */
  private static KeyPair customCurveKeyPair() throws Exception {
    final ECNamedCurveParameterSpec bc = BC_CUSTOM;
    // The JDK spec is built field by field from BouncyCastle's prime, a, b, G, n and cofactor, so
    // the provider receives explicit parameters with no name attached.
    final ECFieldFp field = new ECFieldFp(bc.getCurve().getField().getCharacteristic());
    final java.security.spec.ECParameterSpec spec = new java.security.spec.ECParameterSpec(
        new java.security.spec.EllipticCurve(field, bc.getCurve().getA().toBigInteger(),
            bc.getCurve().getB().toBigInteger()),
        new java.security.spec.ECPoint(bc.getG().getAffineXCoord().toBigInteger(),
            bc.getG().getAffineYCoord().toBigInteger()), bc.getN(), bc.getH().intValue());
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    kpg.initialize(spec);
    final KeyPair kp = kpg.generateKeyPair();
    final ECPoint q = bc.getG().multiply(((ECPrivateKey) kp.getPrivate()).getS()).normalize();
    assertEquals(q.getAffineXCoord().toBigInteger(),
        ((ECPublicKey) kp.getPublic()).getW().getAffineX());
    return kp;
  }

  @Test
  void customCurveWithSideChannelProtection() throws Exception {
    // The flag is global on ECCelerate, so the finally block turns it off again even when the key
    // pair check fails.
    ECCelerate.enableSideChannelProtection(true);
    try {
      customCurveKeyPair();
    } finally {
      ECCelerate.enableSideChannelProtection(false);
    }
  }

  @Test
  void customCurveAtLowestOptimizationLevel() throws Exception {
    // a curve made at this level multiplies with NAF and precomputes with wNAF
    ECCelerate.setOptimizationLevel(OptimizationLevel.LIMITED_MEMORY);
    try {
      customCurveKeyPair();
    } finally {
      // Restores DEFAULT so curves built by later tests use the usual level.
      ECCelerate.setOptimizationLevel(OptimizationLevel.DEFAULT);
    }
  }

  @Test
  void bitLengthWithoutCurveRefused() throws Exception {
    final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
    // 255 matches no curve, so initialize throws IllegalArgumentException instead of choosing one.
    assertThrows(IllegalArgumentException.class, () -> kpg.initialize(255));
  }
}
