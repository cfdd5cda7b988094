// Stand-in for the outside JCE library's signature engine "RawRSASSA-PSS": RSASSA-PSS over a hash
// value computed by the caller, parameterised by RSAPssParameterSpec; handed on to BouncyCastle's
// PSSSigner.
package iaik.security.provider;

import iaik.asn1.CodingException;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs1.RSAPssParameterSpec;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.jcajce.provider.util.DigestFactory;

/**
 * RSASSA-PSS whose input is the hash value itself. The parameters must be set before signing or
 * verifying.
 */
final class RawRsaPssSignature extends SignatureSpi {

  private final ByteArrayOutputStream hash = new ByteArrayOutputStream();

  private RSAPssParameterSpec params;

  private CipherParameters key;

  private boolean forSigning;

  @Override
  protected void engineInitSign(final PrivateKey privateKey) throws InvalidKeyException {
    engineInitSign(privateKey, null);
  }

  @Override
  protected void engineInitSign(final PrivateKey privateKey, final SecureRandom random)
      throws InvalidKeyException {
    final CipherParameters k;
    if (privateKey instanceof RSAPrivateCrtKey) {
      final RSAPrivateCrtKey c = (RSAPrivateCrtKey) privateKey;
      k = new RSAPrivateCrtKeyParameters(c.getModulus(), c.getPublicExponent(),
          c.getPrivateExponent(), c.getPrimeP(), c.getPrimeQ(), c.getPrimeExponentP(),
          c.getPrimeExponentQ(), c.getCrtCoefficient());
    } else if (privateKey instanceof RSAPrivateKey) {
      final RSAPrivateKey p = (RSAPrivateKey) privateKey;
      k = new RSAKeyParameters(true, p.getModulus(), p.getPrivateExponent());
    } else {
      throw new InvalidKeyException("No RSA private key");
    }
    key = (random == null) ? k : new ParametersWithRandom(k, random);
    forSigning = true;
    hash.reset();
  }

  @Override
  protected void engineInitVerify(final PublicKey publicKey) throws InvalidKeyException {
    if (!(publicKey instanceof RSAPublicKey)) {
      throw new InvalidKeyException("No RSA public key");
    }
    final RSAPublicKey p = (RSAPublicKey) publicKey;
    key = new RSAKeyParameters(false, p.getModulus(), p.getPublicExponent());
    forSigning = false;
    hash.reset();
  }

  @Override
  protected void engineSetParameter(final AlgorithmParameterSpec spec)
      throws InvalidAlgorithmParameterException {
    if (!(spec instanceof RSAPssParameterSpec)) {
      throw new InvalidAlgorithmParameterException("RSAPssParameterSpec required");
    }
    params = (RSAPssParameterSpec) spec;
  }

  @Override
  protected void engineUpdate(final byte b) {
    hash.write(b);
  }

  @Override
  protected void engineUpdate(final byte[] b, final int off, final int len) {
    hash.write(b, off, len);
  }

  private PSSSigner signer() throws SignatureException {
    if (params == null) {
      throw new SignatureException("No RSAPssParameterSpec set");
    }
    if (key == null) {
      throw new SignatureException("Not initialized");
    }
    final String mgfHash;
    try {
      mgfHash = new AlgorithmID(params.getMaskGenAlgorithm().getParameter()).getName();
    } catch (CodingException e) {
      throw new SignatureException("Invalid MGF1 parameters: " + e.getMessage());
    }
    final PSSSigner signer = PSSSigner.createRawSigner(new RSABlindedEngine(),
        DigestFactory.getDigest(params.getHashAlgorithm().getName()),
        DigestFactory.getDigest(mgfHash), params.getSaltLength(), PSSSigner.TRAILER_IMPLICIT);
    signer.init(forSigning, key);
    final byte[] h = hash.toByteArray();
    hash.reset();
    signer.update(h, 0, h.length);
    return signer;
  }

  @Override
  protected byte[] engineSign() throws SignatureException {
    try {
      return signer().generateSignature();
    } catch (CryptoException | RuntimeException e) {
      throw new SignatureException("Signing failed: " + e.getMessage(), e);
    }
  }

  @Override
  protected boolean engineVerify(final byte[] sigBytes) throws SignatureException {
    return signer().verifySignature(sigBytes);
  }

  @Override
  @Deprecated
  protected void engineSetParameter(final String param, final Object value) {
    throw new InvalidParameterException("Use setParameter(AlgorithmParameterSpec)");
  }

  @Override
  @Deprecated
  protected Object engineGetParameter(final String param) {
    throw new InvalidParameterException("Not supported");
  }
}
