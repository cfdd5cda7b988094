/*
 * Private key spec whose domain parameters are this package's ECParameterSpec. It stores
 * everything in the JDK superclass and narrows getParams to that type.
 */
package iaik.security.ec.common;

import java.math.BigInteger;

/**
 * Specification of an elliptic curve private key with {@link ECParameterSpec} domain parameters.
 */
public class ECPrivateKeySpec extends java.security.spec.ECPrivateKeySpec {

  /**
   * Creates a new private key specification.
   *
   * @param s
   *          the private scalar
   * @param params
   *          the domain parameters
   */
  public ECPrivateKeySpec(final BigInteger s, final ECParameterSpec params) {
    super(s, params);
  }

  /**
   * Returns the domain parameters.
   *
   * @return the domain parameters
   */
  @Override
  public ECParameterSpec getParams() {
    // The cast holds because the only constructor accepts this package's ECParameterSpec, and the
    // JDK superclass returns the object it was given.
    return (ECParameterSpec) super.getParams();
  }

}
