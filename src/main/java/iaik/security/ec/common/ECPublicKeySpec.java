/*
 * Public key spec whose domain parameters are this package's ECParameterSpec. The point is the JDK
 * ECPoint, and getParams is narrowed to the package type.
 */
package iaik.security.ec.common;

import java.security.spec.ECPoint;

/**
 * Specification of an elliptic curve public key with {@link ECParameterSpec} domain parameters.
 */
public class ECPublicKeySpec extends java.security.spec.ECPublicKeySpec {

  /**
   * Creates a new public key specification.
   *
   * @param w
   *          the public point
   * @param params
   *          the domain parameters
   */
  public ECPublicKeySpec(final ECPoint w, final ECParameterSpec params) {
    super(w, params);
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
