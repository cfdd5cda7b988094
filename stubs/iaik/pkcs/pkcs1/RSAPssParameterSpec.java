// Stand-in for the outside JCE library's RSAPssParameterSpec: the parameters of RSASSA-PSS (PKCS
// #1) as algorithm identifiers of hash and mask generation function, and the salt length.
package iaik.pkcs.pkcs1;

import iaik.asn1.structures.AlgorithmID;

import java.security.spec.AlgorithmParameterSpec;

/**
 * RSASSA-PSS parameters.
 */
public class RSAPssParameterSpec implements AlgorithmParameterSpec {

  private final AlgorithmID hashAlgorithm;

  private final AlgorithmID maskGenAlgorithm;

  private final int saltLength;

  /**
   * Creates the parameters.
   *
   * @param hashAlgorithm the hash algorithm, for example {@link AlgorithmID#sha256}
   * @param maskGenAlgorithm the mask generation function, {@link AlgorithmID#mgf1} with the
   *          algorithm identifier of its hash as parameter
   * @param saltLength the salt length in bytes
   */
  public RSAPssParameterSpec(final AlgorithmID hashAlgorithm, final AlgorithmID maskGenAlgorithm,
      final int saltLength) {
    this.hashAlgorithm = hashAlgorithm;
    this.maskGenAlgorithm = maskGenAlgorithm;
    this.saltLength = saltLength;
  }

  /**
   * Returns the hash algorithm.
   *
   * @return the hash algorithm
   */
  public AlgorithmID getHashAlgorithm() {
    return hashAlgorithm;
  }

  /**
   * Returns the mask generation function.
   *
   * @return the mask generation function
   */
  public AlgorithmID getMaskGenAlgorithm() {
    return maskGenAlgorithm;
  }

  /**
   * Returns the salt length.
   *
   * @return the salt length in bytes
   */
  public int getSaltLength() {
    return saltLength;
  }
}
