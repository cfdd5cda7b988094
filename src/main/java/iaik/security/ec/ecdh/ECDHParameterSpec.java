package iaik.security.ec.ecdh;

import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.KDFParameterSpec;

/**
 * This class specifies the parameters used to compute an elliptic curve Diffie-Hellman shared
 * secret.
 * 
 */
public final class ECDHParameterSpec extends ECParameterSpec {

  /** Parameters for the default key derivation function of the Diffie-Hellman secret. */
  private final KDFParameterSpec kdfParams;

  /**
   * Constructor that allows setting all predefined parameters.
   * 
   * @param ecParams
   *          the predefined elliptic curve parameters
   */
  public ECDHParameterSpec(ECParameterSpec ecParams) {
    // Delegates with no KDF parameters, so getKDFParams returns null for specs built this way.
    this(ecParams, null);
  }

  /**
   * Constructor that allows setting all parameters. Pass null for {@code kdfParams} if no
   * optional key derivation function parameters need to be specified.
   * 
   * @param ecParams
   *          the predefined elliptic curve parameters
   * @param kdfParams
   *          optional key derivation function parameters
   */
  public ECDHParameterSpec(ECParameterSpec ecParams, KDFParameterSpec kdfParams) {
    // Copies each curve field from ecParams, so the result is a plain ECDHParameterSpec whatever
    // subclass ecParams is; a null ecParams throws NullPointerException here.
    super(ecParams.getCurve(), ecParams.getGenerator(), ecParams.getOrder(), ecParams
        .getCofactor(), ecParams.getHashAlgorithmID(), ecParams.getOID());
    this.kdfParams = kdfParams;
  }

  /**
   * Indicates whether some other {@code AlgorithmParameterSpec} is "equal to" this one.
   * 
   * @param obj
   *          the object to test for equality
   * @return {@code true} if the given object is equal to this parameter set, {@code false}
   *         otherwise
   */
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    // Only another ECDHParameterSpec can match from this side, even if a plain ECParameterSpec has
    // identical curve fields.
    if ((obj == null) || !(obj instanceof ECDHParameterSpec)) {
      return false;
    }

    ECDHParameterSpec other = (ECDHParameterSpec) obj;
    boolean eq = super.equals(other);

    if (eq) {
      // Two specs without KDF parameters are equal; one with and one without never are.
      if (this.kdfParams != null) {
        eq = this.kdfParams.equals(other.kdfParams);
      } else {
        eq = (other.kdfParams == null);
      }
    }

    return eq;
  }

  /**
   * Get the parameters of the default key derivation function used for the Diffie-Hellman shared
   * secret. If no explicit default key derivation function parameters have been set, {@code null}
   * will be returned.
   * 
   * @return the default key derivation function parameters for this Diffie-Hellman shared secret
   */
  public final KDFParameterSpec getKDFParams() {
    return this.kdfParams;
  }

  /**
   * Returns a hash code value for the parameters.
   * 
   * @return a hash code value for the parameters
   */
  @Override
  public final int hashCode() {
    // The base hash is shifted left by 16 and the KDF hash added; both parts come from the fields
    // equals compares, so equal specs hash alike.
    return (super.hashCode() << 16) + (this.kdfParams != null ? this.kdfParams.hashCode() : 0);
  }

}
