/*
 * Overrides only the private-scalar step of the inherited ECDH engine, so the agreement uses h
 * times d reduced modulo n.
 */
package iaik.security.ec.ecdh;

import java.math.BigInteger;

/**
 * Implementation of the ECDH key agreement engine with cofactor multiplication: the private scalar
 * is the private key value multiplied by the cofactor (modulo the order).
 * 
 */
public final class ECDHWithCofactorKeyAgreement extends ECDHKeyAgreement {

  /**
   * Generates the private scalar h &middot; d mod n.
   * 
   * @return the generated private scalar
   */
  @Override
  BigInteger generatePrivateScalar() {
    // For h = 4, d = 5 and n = 7, this gives 20 mod 7 = 6, which always lies in [0, n).
    return this.privateKey.getS().multiply(BigInteger.valueOf(this.params.getCofactor()))
        .mod(this.params.getOrder());
  }

}
