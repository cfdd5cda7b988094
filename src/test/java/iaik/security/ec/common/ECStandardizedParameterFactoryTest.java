/*
 * Checks the lookups of ECStandardizedParameterFactory by OID, by name and from parameters back to
 * a name. It also checks the secp256k1 endomorphism constants the factory stores, using
 * BouncyCastle only for point arithmetic.
 */
package iaik.security.ec.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigInteger;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.jupiter.api.Test;

/**
 * Named curves by OID and names, and the endomorphism values of secp256k1, checked with
 * BouncyCastle's point arithmetic: lambda &middot; G = (beta &middot; x, y).
 */
class ECStandardizedParameterFactoryTest {

  @Test
  void lookups() {
    final ECParameterSpec p256 =
        ECStandardizedParameterFactory.getParametersByOID("1.2.840.10045.3.1.7");
    // assertSame shows that an OID and its aliases return one shared instance, not equal copies.
    assertSame(p256, ECStandardizedParameterFactory.getParameters(new ECGenParameterSpec("P-256")));
    assertSame(p256,
        ECStandardizedParameterFactory.getParameters(new ECGenParameterSpec("prime256v1")));
    // getName maps the instance back to secp256r1, although it was found by OID.
    assertEquals("secp256r1", ECStandardizedParameterFactory.getName(p256));
    // An OID the factory does not hold yields null, not an exception.
    assertNull(ECStandardizedParameterFactory.getParametersByOID("1.3.132.0.6"));
    assertNull(
        ECStandardizedParameterFactory.getParameters(new ECGenParameterSpec("brainpoolP256r1")));
  }

  @Test
  void secp256k1Endomorphism() {
    final ECParameterSpec params =
        ECStandardizedParameterFactory.getParameters(new ECGenParameterSpec("secp256k1"));
    final ECNamedCurveParameterSpec bc = ECNamedCurveTable.getParameterSpec("secp256k1");
    final ECPoint g = bc.getG();
    // getEndomorphismAux1 serves as the scalar lambda and getEndomorphismAux0 as the field value
    // beta, so the check passes only if both belong to the same endomorphism.
    final ECPoint lambdaG = g.multiply(params.getEndomorphismAux1()).normalize();
    final BigInteger p = bc.getCurve().getField().getCharacteristic();
    // The product is reduced mod p, the prime taken from BouncyCastle's field.
    assertEquals(g.getAffineXCoord().toBigInteger().multiply(params.getEndomorphismAux0()).mod(p),
        lambdaG.getAffineXCoord().toBigInteger());
    assertEquals(g.getAffineYCoord().toBigInteger(), lambdaG.getAffineYCoord().toBigInteger());
  }
}
