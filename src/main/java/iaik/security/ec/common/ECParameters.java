package iaik.security.ec.common;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * An implementation of AlgorithmParametersSpi for EC (Elliptic Curves) curves.
 * <p>
 * For initialization with an <code>AlgorithmParameterSpec</code> the
 * parameter must be an instance of <code>java.security.spec.ECParameterSpec</code>
 * or <code>java.security.spec.ECGenParameterSpec</code>.
 * <p>
 * {@link #engineInit(byte[] params)} and
 * {@link #engineInit(byte[] params, String format)} expect DER-encoded data;
 * the format argument is ignored.
 * <p>
 * {@link #engineGetEncoded()} and {@link #engineGetEncoded(String format)}
 * return the DER-encoded parameters; the format argument is ignored.
 * <p>
 * Valid class-types for {@link #engineGetParameterSpec(Class paramSpec)} are
 * <code>iaik.security.ec.common.ECParameterSpec</code>,
 * <code>java.security.spec.ECParameterSpec</code> and
 * <code>java.security.spec.ECGenParameterSpec</code>.
 */
public final class ECParameters extends AlgorithmParametersSpi {

  /**
   * Public constructor.
   */
  public ECParameters() {

  }

  /**
   * Helper method to init EC parameters with ASN.1 encoded data.
   * 
   * @param asn1Params
   *          to use.
   * @throws CodingException
   *           on parsing errors or an unknown parameter oid.
   */
  final void decodeParameters(final ASN1Object asn1Params)
      throws CodingException {
    // Parameters are either a bare OID naming a standardized curve or an explicit parameter
    // structure; anything else goes to ECParameterSpec.decode.
    if (asn1Params == null) {
      throw new NullPointerException("asn1Params must not be null!");
    }
    final ECParameterSpec ecSpec;
    if (asn1Params.isA(ASN.ObjectID)) {
      ObjectID oid = (ObjectID) asn1Params;
      // The lookup returns null for an OID it does not know, so that case has to become a
      // CodingException here.
      ecSpec = ECStandardizedParameterFactory.getParametersByOID((String) oid.getValue());
      if (ecSpec == null) {
        throw new CodingException("Unknown parameter oid " + oid);
      }
    } else {
      ecSpec = ECParameterSpec.decode(asn1Params);
    }

    // The field is assigned only after the lookup or decode has succeeded, so a failed decode
    // leaves any earlier parameters in place.
    this.parameterSpec = ecSpec;
  }

  @Override
  protected final byte[] engineGetEncoded() {
    return DerCoder.encode(toASN1Object());
  }

  @Override
  protected final byte[] engineGetEncoded(String format) {
    return engineGetEncoded();
  }

  /*
   * valid class-types: java.security.spec.ECParameterSpec
   * java.security.spec.ECGenParameterSpec iaik.security.ec.common.ECParameterSpec
   */
  @Override
  protected final AlgorithmParameterSpec engineGetParameterSpec(final Class paramSpec)
      throws InvalidParameterSpecException {
    // Any class that this package's ECParameterSpec can be assigned to, AlgorithmParameterSpec
    // included, gets the stored object itself and not a copy.
    if (paramSpec.isAssignableFrom(ECParameterSpec.class)) {
      return this.parameterSpec;
    }
    if (paramSpec.isAssignableFrom(java.security.spec.ECParameterSpec.class)) {
      // Any other request for a JDK spec gets a new java.security.spec.ECParameterSpec built from
      // the four domain values.
      return new java.security.spec.ECParameterSpec(this.parameterSpec.getCurve(),
                                                    this.parameterSpec.getGenerator(),
                                                    this.parameterSpec.getOrder(),
                                                    this.parameterSpec.getCofactor());
    }
    if (paramSpec.isAssignableFrom(ECGenParameterSpec.class)) {
      // The generated spec only carries the name that the factory finds for the stored parameters.
      final String name = ECStandardizedParameterFactory.getName(this.parameterSpec);
      if (name == null) {
        throw new InvalidParameterSpecException("Not a named curve!");
      }
      return new ECGenParameterSpec(name);
    }
    throw new InvalidParameterSpecException("Unsupported AlgorithmParameterSpec!");
  }

  @Override
  protected final void engineInit(final AlgorithmParameterSpec paramSpec)
      throws InvalidParameterSpecException {
    
    // The old value is cleared first, so an init that throws leaves the object uninitialized
    // instead of holding the previous parameters.
    this.parameterSpec = null;
        
    final ECParameterSpec ps;
    if (paramSpec instanceof java.security.spec.ECParameterSpec) {
      // This package's own spec is used as is; other JDK specs are converted, and any failure
      // while converting is reported as InvalidParameterSpecException.
      if (paramSpec instanceof ECParameterSpec) {
        ps = (ECParameterSpec) paramSpec;
      } else {
        try {
          ps = ECParameterSpec.getParameterSpec((java.security.spec.ECParameterSpec)paramSpec);
        } catch (Exception e) {
          throw new InvalidParameterSpecException("Invalid curve or curve parameters: " + e);
        }
      }
    } else if (paramSpec instanceof ECGenParameterSpec) {
      ps = ECStandardizedParameterFactory.getParameters((ECGenParameterSpec) paramSpec);
    } else {
      throw new InvalidParameterSpecException("Parameter must be of type ECParameterSpec!");
    }

    this.parameterSpec = ps; 
  }

  @Override
  protected final void engineInit(final byte[] params) throws IOException {
    try {
      final ASN1Object asn1 = DerCoder.decode(params);
      decodeParameters(asn1);
    } catch (CodingException ce) {
      // The SPI signature only allows IOException, so ASN.1 errors are wrapped in one.
      throw new IOException("Parsing error: " + ce);
    }
  }

  @Override
  protected final void engineInit(final byte[] params, final String format)
      throws IOException {
    // we do not support different formats, i.e. always assume ASN
    engineInit(params);
  }

  @Override
  protected final String engineToString() {
    // An uninitialized object prints as an empty string and does not throw.
    return parameterSpec == null? "" : parameterSpec.toString();
  }

  /**
   * Returns an ASN.1 representation of these parameters.
   * 
   * @return the ASN.1 representation of the parameters.
   */
  public final ASN1Object toASN1Object() {
    // Encoding before any successful init fails here, and engineGetEncoded fails the same way.
    if (parameterSpec == null) {
      throw new NullPointerException("Cannot encode null params!");
    }
    return parameterSpec.toASN1Object();
  }
  private ECParameterSpec parameterSpec;
  
}
