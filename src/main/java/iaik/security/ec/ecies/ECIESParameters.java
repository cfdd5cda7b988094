package iaik.security.ec.ecies;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * Algorithm parameters for Elliptic Curve Integrated Encryption Scheme (
 * {@link ECIES}).<br>
 * This class may be used to negotiate ECIES parameters with other parties
 * using the Java algorithm parameter API.
 * 
 * <p>
 * ECIESParameters does not implement any further encoding schemes.
 * </p>
 */
public final class ECIESParameters extends AlgorithmParametersSpi {

  /** The ECIES parameters specification to exchange with other algorithm parameters instances. */
  private ECIESParameterSpec spec;

  /**
   * Create new ECIESParameters
   */
  public ECIESParameters() {
  }

  /**
   * Decode ASN.1 encoded parameters.
   * 
   * @param asn1Params
   *          DER encoded ASN.1 parameters
   */
  final void decodeSpec(final ASN1Object asn1Params) {
    if (asn1Params == null) {
      throw new NullPointerException("asn1Params must not be null!");
    }
    // The MAC encoding parameter is not part of the ASN.1 form, so the decoded spec has none.
    this.spec = ECIESParameterSpec.decode(asn1Params);
  }

  /**
   * Get this parameters DER encoded.
   * 
   * @return the encoded {@link ECIESParameterSpec}. Never <code>null</code>.
   */
  protected final byte[] engineGetEncoded() {
    // Throws NullPointerException, through toASN1Object, when no spec has been set.
    return DerCoder.encode(toASN1Object());
  }

  /**
   * Get this parameters DER encoded.<br>
   * param format parameter encoding format (ignored)
   * 
   * @return the encoded {@link ECIESParameterSpec}. Never <code>null</code>.
   */
  protected final byte[] engineGetEncoded(final String format) {
    return engineGetEncoded();
  }

  /**
   * Retrieve the encapsulated parameter specification.
   * 
   * @param paramSpec
   *          the specification to cast to; {@link ECIESParameterSpec} class
   *          will return the {@link ECIESParameterSpec} object
   * @return the requested {@link ECIESParameterSpec}, or <code>null</code> if
   *         not initialized.
   * @throws InvalidParameterSpecException
   *           if requested specification is not supported.
   */
  protected final AlgorithmParameterSpec engineGetParameterSpec(final Class paramSpec)
      throws InvalidParameterSpecException {
    // isAssignableFrom accepts ECIESParameterSpec or any supertype of it, such as
    // AlgorithmParameterSpec.
    if (!paramSpec.isAssignableFrom(ECIESParameterSpec.class)) {
      throw new InvalidParameterSpecException("Unsupported AlgorithmParameterSpec!");
    }
    // This is null if neither engineInit has succeeded yet.
    return this.spec;
  }

  /**
   * Initialize with the specified {@link ECIESParameterSpec}.
   */
  protected final void engineInit(final AlgorithmParameterSpec paramSpec)
      throws InvalidParameterSpecException {
    // Cleared first, so a rejected spec does not leave an earlier spec in place.
    this.spec = null;
    if (paramSpec instanceof ECIESParameterSpec) {
      this.spec = (ECIESParameterSpec) paramSpec;
    } else {
      throw new InvalidParameterSpecException(
          "Parameter must be of type ECIESParameterSpec!");
    }
  }

  /**
   * Initialize ECIESParameterSpec with specified encoded parameters
   * 
   * @param bytes
   *          the encoded params. Must not be <code>null</code>.
   */
  protected final void engineInit(final byte[] bytes) throws IOException {
    try {
      // Only DER decoding errors become IOException. Invalid ECIES structure surfaces as the
      // IllegalArgumentException thrown by decode.
      decodeSpec(DerCoder.decode(bytes));
    } catch (final CodingException x) {
      throw new IOException("Parsing error: " + x);
    }
  }

  /**
   * Initialize ECIESParameterSpec with specified encoded parameters
   * 
   * @param bytes
   *          the encoded params. Must not be <code>null</code>.
   * @param format
   *          ignored.
   */
  protected final void engineInit(final byte[] bytes, final String format)
      throws IOException {
    // Every format is handled the same way as the plain DER form.
    engineInit(bytes);
  }

  /**
   * Return a string representation of the encapsulated parameters. If no
   * parameters have been initialized yet, an empty string is returned.
   * 
   * @return the string representation of the parameters.
   */
  protected final String engineToString() {
    if (this.spec == null) {
      return "";
    } else {
      return this.spec.toString();
    }
  }

  /**
   * Returns this ECIESParameterSpec as ASN.1 structure.
   * 
   * @return The encoded {@link ECIESParameterSpec}
   */
  public final ASN1Object toASN1Object() {
    ECIESParameterSpec params = this.spec;
    if (params == null) {
      // do not throw an IllegalStateException, throw a NullPointer instead
      throw new NullPointerException("Cannot encode null params!");
    } else {
      return params.toASN1Object();
    }
  }
}
