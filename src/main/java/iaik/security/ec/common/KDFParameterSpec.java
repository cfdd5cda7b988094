package iaik.security.ec.common;

import iaik.asn1.ASN1Object;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameters of a {@link KeyDerivationFunction}.
 */
public interface KDFParameterSpec extends AlgorithmParameterSpec {

  /**
   * Returns the ASN.1 representation of these parameters.
   *
   * @return the ASN.1 representation of these parameters
   */
  ASN1Object toASN1Object();

}
