/*
 * Checks the provider's EC AlgorithmParameters in both encodings. A curve given by name encodes to
 * the same bytes as SunEC's and decodes back to its canonical name. Explicit parameters from
 * BouncyCastle decode to matching numbers and re-encode as explicit parameters, not as a name.
 */
package iaik.security.ec.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.security.ec.provider.ECCelerate;

import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.junit.jupiter.api.Test;

/**
 * AlgorithmParameters "EC" through the provider for a named curve (against the JDK's encoding)
 * and for explicit parameters (BouncyCastle's explicit encoding of P-256, seed included).
 */
class ECParametersTest {

  @Test
  void namedCurveEncodesAsTheJdkDoes() throws Exception {
    final AlgorithmParameters params =
        AlgorithmParameters.getInstance("EC", ECCelerate.getInstance());
    // "P-384" is an alias, yet the bytes must equal those SunEC produces for secp384r1.
    params.init(new ECGenParameterSpec("P-384"));
    final AlgorithmParameters jdk = AlgorithmParameters.getInstance("EC", "SunEC");
    jdk.init(new ECGenParameterSpec("secp384r1"));
    assertArrayEquals(jdk.getEncoded(), params.getEncoded());

    final AlgorithmParameters decoded =
        AlgorithmParameters.getInstance("EC", ECCelerate.getInstance());
    decoded.init(jdk.getEncoded());
    // Decoding returns the canonical name secp384r1, not the alias used at init.
    assertEquals("secp384r1", decoded.getParameterSpec(ECGenParameterSpec.class).getName());
  }

  @Test
  void explicitCurve() throws Exception {
    final X9ECParameters bc = ECNamedCurveTable.getByName("P-256");
    final AlgorithmParameters params =
        AlgorithmParameters.getInstance("EC", ECCelerate.getInstance());
    params.init(bc.getEncoded());

    // ECParameterSpec here is the JDK class; its order, generator x and coefficient b are compared
    // with BouncyCastle's values.
    final ECParameterSpec spec = params.getParameterSpec(ECParameterSpec.class);
    assertEquals(bc.getN(), spec.getOrder());
    assertEquals(bc.getG().getAffineXCoord().toBigInteger(), spec.getGenerator().getAffineX());
    assertEquals(bc.getCurve().getB().toBigInteger(), spec.getCurve().getB());
    // explicit parameters stay explicit and have no name
    final X9ECParameters reencoded = X9ECParameters.getInstance(params.getEncoded());
    assertEquals(bc.getN(), reencoded.getN());
    assertEquals(bc.getG(), reencoded.getG());
    // With no name attached, asking for an ECGenParameterSpec fails with
    // InvalidParameterSpecException.
    assertThrows(InvalidParameterSpecException.class,
        () -> params.getParameterSpec(ECGenParameterSpec.class));
  }
}
