/*
 * Implements ECIES as a JCE cipher over elliptic-curve keys. Input is buffered until doFinal,
 * which runs the whole operation at once. To encrypt, it makes an ephemeral key pair and agrees a
 * shared secret with the recipient's public key. An X9.63-style KDF stretches that secret into
 * cipher key material followed by MAC key material. The output is the encoded ephemeral point,
 * then the encrypted data, then the MAC tag. Decryption splits that layout, recomputes the secret
 * from the private key and the decoded point, checks the tag, and only then decrypts.
 */
package iaik.security.ec.ecies;

import iaik.asn1.ObjectID;
import iaik.security.ec.common.ECKey;
import iaik.security.ec.common.ECKeyFactory;
import iaik.security.ec.common.ECKeyPairGenerator;
import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.ECPublicKey;
import iaik.security.ec.common.KDFParameterSpec;
import iaik.security.ec.common.KeyDerivationFunction;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.common.Util;
import iaik.security.ec.common.X963KDFParameterSpec;
import iaik.security.ec.common.X963KeyDerivationFunction;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.provider.IAIK;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * ECIES CipherSpi implementation.
 */
class ECIESCipherSpi
    extends CipherSpi
{
    static final ObjectID eciesOid = new ObjectID("1.3.132.1.8");
    /**
     * Created lazily by getKdf and kept across re-initializations; setEciesParams re-initializes
     * it with the current KDF parameters on each engineInit.
     */
    private KeyDerivationFunction kdf;

    /**
     * The currently set ECIES parameters.
     */
    private ECIESParameterSpec eciesParams = null;

    /**
     * The associated elliptic curve parameters.
     */
    private ECParameterSpec curveParams = null;

    /**
     * Obtained anew on every engineInit; deriveKeyStream re-initializes it with the relevant
     * private key for each operation.
     */
    private KeyAgreement keyAgreement;
    private Mac mac;
    /**
     * Length in bytes of the MAC key taken from the end of the key stream, as given by the ECIES
     * parameters; the tag length itself comes from mac.getMacLength().
     */
    private int macLength;
    private Cipher cipher;
    /**
     * Number of leading key-stream bytes used as the symmetric cipher key; ignored in XOR mode.
     */
    private int cipherKeyLength;

    private transient ECPrivateKey privateKey;
    private transient ECPublicKey publicKey;
    /**
     * Holds the ephemeral pair of the most recent encryption; assembleCiphertext encodes its
     * public half into the output.
     */
    private transient KeyPair keyPair;
    /**
     * During decryption, set by splitCiphertext from the point at the front of the ciphertext, so
     * it is only valid after that call.
     */
    private transient PublicKey ephemeralPublicKey;

    /**
     * Collects all input from update calls; engineDoFinal drains and resets it.
     */
    private ByteArrayOutputStream buffer;
    private int opMode;

    private SecureRandom random;

    private final ECKeyPairGenerator keyPairGenerator;

    /**
     * True when the symmetric cipher name is "XOR": the data is then XORed with key-stream bytes
     * as long as itself, and no block cipher is created.
     */
    private boolean xorMode;

    public ECIESCipherSpi()
    {
        this.keyPairGenerator = new ECKeyPairGenerator();
    }

    /**
     * Translates any supported key form into an EC key and rejects public keys. As a side effect
     * it records the key's curve parameters, which initRandom, key generation and point encoding
     * all rely on.
     */
    private ECPrivateKey toPrivateKey(final Key key)
        throws InvalidKeyException
    {
        if (key == null) {
            throw new NullPointerException();
        }

        final ECKey privKey = ECKeyFactory.translateKey(key);

        if (!(privKey instanceof ECPrivateKey)) {
            throw new InvalidKeyException("Not an EC private key!");
        }
        curveParams = privKey.getParams();
        return (ECPrivateKey) privKey;
    }

    /**
     * Chooses the ECIES parameters and configures the shared KDF. Null parameters, or an ECIES
     * spec without KDF parameters, fall back to the default KDF digest. Any other spec type is
     * rejected. The KDF is initialized before the field is assigned, so a failing KDF init leaves
     * the previous ECIES parameters in place.
     */
    private void setEciesParams(final AlgorithmParameterSpec params)
        throws InvalidAlgorithmParameterException
    {
        final ECIESParameterSpec eciesParams;
        final KeyDerivationFunction kdf;
        final KDFParameterSpec kdfParams;

        if (params == null) {
            eciesParams = new ECIESParameterSpec();
            kdf = getKdf();
            kdfParams = new X963KDFParameterSpec(ECIESParameterSpec.getDefaultKDFMessageDigest());
        }
        else if (params instanceof ECIESParameterSpec) {
            eciesParams = (ECIESParameterSpec) params;
            if (eciesParams.getKDFParams() != null) {
                kdf = getKdf();
                kdfParams = eciesParams.getKDFParams();
            }
            else {
                kdf = getKdf();
                kdfParams = new X963KDFParameterSpec(ECIESParameterSpec.getDefaultKDFMessageDigest());
            }
        }
        else {
            throw new InvalidAlgorithmParameterException("Invalid ECIES parameters!");
        }
        kdf.engineInit(kdfParams);
        this.eciesParams = eciesParams;
    }

    /**
     * Must run after the ECIES setup in engineInit, because toPublicKey supplies the curve
     * parameters that initRandom and generateKeyPair read.
     */
    private void initEncryption(final Key key, final AlgorithmParameterSpec params)
        throws InvalidAlgorithmParameterException, InvalidKeyException
    {
        publicKey = toPublicKey(key);
        initRandom();
        // An ephemeral key pair is created at init and again for every encryption. Its public half
        // is what gets prepended to the ciphertext.
        keyPair = generateKeyPair();
        ephemeralPublicKey = keyPair.getPublic();
        opMode = Cipher.ENCRYPT_MODE;
    }

    private void initDecryption(final Key key, final AlgorithmParameterSpec params)
        throws InvalidKeyException
    {
        privateKey = toPrivateKey(key);
        initRandom();
        opMode = Cipher.DECRYPT_MODE;
    }

    private static KeyAgreement createKeyAgreement()
        throws NoSuchAlgorithmException
    {
        return KeyAgreement.getInstance(ECIESParameterSpec.getKeyAgreementName(), ECCelerate.getInstance());
    }

    /**
     * Picks a SecureRandom matching the security strength implied by the curve order. A
     * caller-supplied instance is kept unless SP 800-57 enforcement is on and the strength check
     * rejects it, in which case a new one is created.
     */
    private void initRandom()
    {
        final SecurityStrength securityStrength = SecurityStrength.getSecurityStrength(curveParams.getOrder());
        final boolean checkStrength = ECCelerate.areSP80057RecommendationsEnforced();

        if (random == null) {
            random = SecurityStrength.getSecureRandom(securityStrength);
        }
        else if (checkStrength) {
            try {
                Util.checkSecureRandom(random, securityStrength);
            }
            catch (IllegalArgumentException e) {
                random = SecurityStrength.getSecureRandom(securityStrength);
            }
        }
    }

    private KeyDerivationFunction getKdf()
    {
        if (kdf == null) {
            kdf = new X963KeyDerivationFunction();
        }
        return kdf;
    }

    /**
     * Runs the key agreement and expands the shared secret into a key stream of (data length in
     * XOR mode, else cipher key length) plus MAC key length bytes. The KDF takes a bit count,
     * hence the shift. Example: a 16-byte cipher key and a 32-byte MAC key give 48 bytes,
     * requested as 384 bits. In block mode it also initializes the symmetric cipher for the
     * current direction, so applyCipher must come after this call.
     */
    private byte[] deriveKeyStream(final PrivateKey privKey, final PublicKey pubKey, final int inputLength)
    {
        final int keyStreamLength = (xorMode ? inputLength : cipherKeyLength) + macLength;

        try {
            keyAgreement.init(privKey);
            keyAgreement.doPhase(pubKey, true);
            final byte[] sharedSecret = keyAgreement.generateSecret();
            final byte[] keyStream = getKdf().engineGenerateKey(sharedSecret, keyStreamLength << 3);

            if (!xorMode) {
                final byte[] nativeKey = new byte[cipherKeyLength];
                System.arraycopy(keyStream, 0, nativeKey, 0, cipherKeyLength);
                final SecretKeySpec skey = new SecretKeySpec(nativeKey, eciesParams.getSymmetricCipherName());
                // The IV is one cipher block of zero bytes; the key is the first cipherKeyLength
                // bytes of the stream.
                final byte[] iv = new byte[cipher.getBlockSize()];
                Arrays.fill(iv, (byte) 0);
                cipher.init(opMode, skey, new IvParameterSpec(iv), random);
            }
            return keyStream;
        }
        catch (Exception e) {
            // Any failure from agreement, KDF or cipher setup becomes an unchecked
            // RuntimeException, so callers see no checked exception from here.
            e.printStackTrace();
            throw new RuntimeException("Key stream generation error: " + e.getMessage());
        }
    }

    /**
     * Uses the curve parameters recorded from the last key passed to init, together with the
     * selected random source.
     */
    KeyPair generateKeyPair()
        throws InvalidAlgorithmParameterException
    {
        keyPairGenerator.initialize(curveParams, random);
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Converts the JCA point into the library's curve point type to obtain its byte encoding; the
     * key is cast, so it must be an ECPublicKey.
     */
    private byte[] encodePublicKey(final PublicKey publicKey)
    {
        final ECPoint q = ((ECPublicKey) publicKey).getW();
        return curveParams.getCurve().getIAIKCurve().newPoint(q).encodePoint();
    }

    /**
     * Each call makes a new ephemeral pair, so two encryptions of the same plaintext give
     * different outputs.
     */
    private byte[] encrypt(final byte[] plaintext)
        throws BadPaddingException, IllegalBlockSizeException
    {
        try {
            keyPair = generateKeyPair();
        }
        catch (InvalidAlgorithmParameterException e) {
            throw new ProviderException("Ephemeral key generation error: " + e.getMessage());
        }
        final byte[] keyStream = deriveKeyStream(keyPair.getPrivate(), publicKey, plaintext.length);
        final byte[] ciphertext = applyCipher(plaintext, keyStream);
        final byte[] mac;

        try {
            mac = computeMac(keyStream, ciphertext);
        }
        catch (InvalidKeyException e) {
            throw new ProviderException("MAC generation error: " + e.getMessage());
        }
        return assembleCiphertext(ciphertext, mac);
    }

    /**
     * In XOR mode, byte i of the output is input[i] XOR keyStream[i]. This relies on the stream
     * having at least as many bytes as the input, which deriveKeyStream ensures. Otherwise the
     * already-initialized block cipher processes the whole input in one doFinal.
     */
    private byte[] applyCipher(final byte[] input, final byte[] keyStream)
        throws BadPaddingException, IllegalBlockSizeException
    {
        final byte[] output;
        if (xorMode) {
            output = new byte[input.length];
            // XOR byte by byte from right to left.
            for (int i = input.length - 1; i >= 0; i--) {
                output[i] = (byte) (input[i] ^ keyStream[i]);
            }
        }
        else {
            output = cipher.doFinal(input);
        }
        return output;
    }

    /**
     * Finds the point length by encoding the curve generator, so every ephemeral point is expected
     * to encode to that same length.
     */
    private int getEncodedPointLength()
    {
        return curveParams.getCurve().encodePoint(curveParams.getGenerator()).length;
    }

    private ECPublicKey toPublicKey(final Key key)
        throws InvalidKeyException
    {
        if (key == null) {
            throw new NullPointerException();
        }

        final ECKey pubKey = ECKeyFactory.translateKey(key);

        if (!(pubKey instanceof ECPublicKey)) {
            throw new InvalidKeyException("Not an EC public key!");
        }
        curveParams = pubKey.getParams();
        return (ECPublicKey) pubKey;
    }

    /**
     * Rejects input shorter than one encoded point plus one tag. Order matters here:
     * splitCiphertext sets ephemeralPublicKey before deriveKeyStream uses it. The tag is compared
     * with MessageDigest.isEqual before any decryption happens.
     */
    private byte[] decrypt(final byte[] ciphertext)
        throws BadPaddingException, IllegalBlockSizeException
    {
        if (ciphertext.length < mac.getMacLength() + getEncodedPointLength()) {
            throw new IllegalBlockSizeException("Ciphertext too short!");
        }
        final byte[][] data = splitCiphertext(ciphertext);
        final byte[] encryptedData = data[0];
        final byte[] macTag = data[1];

        final byte[] keyStream = deriveKeyStream(privateKey, ephemeralPublicKey, encryptedData.length);
        final byte[] mac;

        try {

            mac = computeMac(keyStream, encryptedData);
        }
        catch (InvalidKeyException e) {
            throw new ProviderException("MAC generation error: " + e.getMessage());
        }

        if (!MessageDigest.isEqual(macTag, mac)) {
            throw new BadPaddingException("MAC tag verification failed!");
        }
        return applyCipher(encryptedData, keyStream);
    }

    /**
     * Output layout: encoded point, then cipher output, then tag. Example: a 65-byte point, 20
     * data bytes and a 32-byte tag give a 117-byte result.
     */
    private byte[] assembleCiphertext(final byte[] ciphertext, final byte[] mac)
    {
        final byte[] ePubKey = encodePublicKey(keyPair.getPublic());
        final int ePubKeyLength = ePubKey.length;
        final int macLength = this.mac.getMacLength();
        final int ciphertextLength = ciphertext.length;
        final byte[] result = new byte[ciphertextLength + ePubKeyLength + macLength];
        System.arraycopy(ePubKey, 0, result, 0, ePubKeyLength);
        System.arraycopy(ciphertext, 0, result, ePubKeyLength, ciphertextLength);
        System.arraycopy(mac, 0, result, ePubKeyLength + ciphertextLength, macLength);
        return result;
    }

    /**
     * Any lookup failure, such as an unknown MAC name, is rethrown as a RuntimeException from
     * engineInit.
     */
    private void initMac()
    {
        try {
            mac = Mac.getInstance(eciesParams.getMacName(), IAIK.getInstance());
            macLength = eciesParams.getMacLength();
        }
        catch (Exception e) {
            throw new RuntimeException("ECIES initialization error (MAC): " + e.getMessage());
        }
    }

    /**
     * The MAC key is everything in the key stream after the encryption part. That part is the data
     * length in XOR mode, else the cipher key length. Example: in XOR mode with 20 data bytes and
     * a 52-byte stream, bytes 20..51 form the key. When an encoding parameter is set, it is
     * appended after the input, not placed before it, so the tag covers input followed by
     * parameter.
     */
    private byte[] computeMac(final byte[] keyStream, final byte[] in)
        throws InvalidKeyException
    {
        final byte[] prefix = eciesParams.getMacEncodingParameter();

        final int keyDataOffset;
        if (xorMode) {
            keyDataOffset = in.length;
        }
        else {
            keyDataOffset = cipherKeyLength;
        }
        final byte[] rawMacKey = new byte[keyStream.length - keyDataOffset];
        System.arraycopy(keyStream, keyDataOffset, rawMacKey, 0, rawMacKey.length);
        final SecretKeySpec macKey = new SecretKeySpec(rawMacKey, eciesParams.getMacName());

        mac.init(macKey);

        final byte[] data;
        final int inLength = in.length;

        if (prefix != null) {
            data = new byte[prefix.length + inLength];
            System.arraycopy(in, 0, data, 0, inLength);
            System.arraycopy(prefix, 0, data, inLength, prefix.length);
        }
        else {
            data = in;
        }
        return mac.doFinal(data);
    }

    /**
     * Reverses assembleCiphertext: the point length comes from the curve, the tag length from the
     * MAC, and whatever lies between is the encrypted data. It also decodes and stores the
     * ephemeral public key as a side effect.
     */
    private byte[][] splitCiphertext(final byte[] ciphertext)
    {
        final int macLength = mac.getMacLength();
        final int ePubKeyLength = getEncodedPointLength();
        final int ciphertextLength = ciphertext.length - ePubKeyLength - macLength;

        final byte[] encodedPoint = new byte[ePubKeyLength];
        final byte[] encryptedData = new byte[ciphertextLength];
        final byte[] mac = new byte[macLength];

        System.arraycopy(ciphertext, 0, encodedPoint, 0, ePubKeyLength);
        System.arraycopy(ciphertext, ePubKeyLength, encryptedData, 0, ciphertextLength);
        System.arraycopy(ciphertext, ePubKeyLength + ciphertextLength, mac, 0, macLength);

        ephemeralPublicKey = decodePublicKey(encodedPoint);
        return new byte[][]{encryptedData, mac};
    }

    /**
     * A point that fails to decode surfaces as an unchecked RuntimeException that wraps the
     * DecodingException.
     */
    private PublicKey decodePublicKey(final byte[] encodedPoint)
    {
        try {
            final ECPoint q = curveParams.getCurve().decodePoint(encodedPoint);
            return new ECPublicKey(curveParams, q);
        }
        catch (DecodingException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * The cipher is obtained from the IAIK provider under the name from the ECIES parameters.
     */
    private void initCipher()
    {
        try {
            cipher = Cipher.getInstance(eciesParams.getSymmetricCipherName(), IAIK.getInstance());
            cipherKeyLength = eciesParams.getCipherKeyLength();
        }
        catch (Exception e) {
            throw new RuntimeException("ECIES initialization error (symmetric cipher): " +
                e.getMessage());
        }
    }

    @Override
    protected void engineSetMode(final String mode)
    {

    }

    @Override
    protected void engineSetPadding(final String padding)
    {

    }

    /**
     * Zero is reported because input is never processed in blocks here.
     */
    @Override
    protected int engineGetBlockSize()
    {
        return 0;
    }

    /**
     * Counts both buffered and new input. Example: when encrypting 20 bytes in XOR mode with a
     * 65-byte point and a 32-byte MAC length, the result is 117. Calling this before init throws
     * IllegalStateException.
     */
    @Override
    protected int engineGetOutputSize(final int inputLen)
    {
        // Encryption adds the point and the tag to the data length. In non-XOR mode the data
        // length grows by at most one block of padding; the symmetric cipher itself is only
        // initialized in doFinal, so it cannot be asked.
        if (opMode == Cipher.ENCRYPT_MODE) {
            if (xorMode) {
                return buffer.size() + inputLen + macLength + getEncodedPointLength();
            }
            else {
                return buffer.size() + inputLen + cipher.getBlockSize() + macLength + getEncodedPointLength();
            }
        }
        else if (opMode == Cipher.DECRYPT_MODE) {

            if (xorMode) {
                return buffer.size() + inputLen - macLength - getEncodedPointLength();
            }
            else {
                return buffer.size() + inputLen - macLength - getEncodedPointLength();
            }
        }
        else throw new IllegalStateException("Cipher is not initialized");
    }

    /**
     * No IV is exposed; the symmetric IV is fixed internally.
     */
    @Override
    protected byte[] engineGetIV()
    {
        return null;
    }

    /**
     * Returns null if the parameters cannot be built, such as before init when eciesParams is
     * still null.
     */
    @Override
    protected AlgorithmParameters engineGetParameters()
    {
        try {
            final AlgorithmParameters parameters = AlgorithmParameters.
                getInstance("ECIES", IAIK.getInstance());
            parameters.init(eciesParams);
            return parameters;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts a parameter error into InvalidKeyException, because this JCE overload may only
     * throw that type.
     */
    @Override
    protected void engineInit(final int opmode, final Key key, final SecureRandom random)
        throws InvalidKeyException
    {
        try {
            engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
        }
        catch (InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException(e);
        }
    }

    /**
     * Null parameters fall back to defaults. Parameters that cannot be read as an ECIES spec cause
     * a RuntimeException rather than InvalidAlgorithmParameterException.
     */
    @Override
    protected void engineInit(final int opmode, final Key key, final AlgorithmParameters params,
        final SecureRandom random)
        throws InvalidAlgorithmParameterException, InvalidKeyException
    {
        if (params == null) {
            engineInit(opmode, key, random);
        }
        else {
            final AlgorithmParameterSpec spec;
            try {
                spec = params.getParameterSpec(ECIESParameterSpec.class);
            }
            catch (InvalidParameterSpecException e) {
                throw new RuntimeException("Internal error: invalid parameters type.");
            }
            engineInit(opmode, key, spec, random);
        }
    }

    /**
     * Setup order matters: parameters first, then key agreement, mode detection, cipher and MAC.
     * The key-specific step comes last because encryption init already generates a key pair. An
     * opmode other than encrypt or decrypt loads no key and leaves opMode unchanged.
     */
    @Override
    protected void engineInit(final int opmode, final Key key, final AlgorithmParameterSpec params,
        final SecureRandom random)
        throws InvalidAlgorithmParameterException, InvalidKeyException
    {
        buffer = new ByteArrayOutputStream();
        this.random = random;
        setEciesParams(params);
        try {
            keyAgreement = createKeyAgreement();
        }
        catch (NoSuchAlgorithmException e) {
            throw new InvalidKeyException(e);
        }

        // The name check is exact and case-sensitive.
        xorMode = eciesParams.getSymmetricCipherName().equals("XOR");
        if (!xorMode) {
            initCipher();
        }
        initMac();
        buffer.reset();

        if (opmode == Cipher.ENCRYPT_MODE) {
            initEncryption(key, params);
        }
        else if (opmode == Cipher.DECRYPT_MODE) {
            initDecryption(key, params);
        }
    }

    @Override
    protected byte[] engineUpdate(final byte[] input, final int inputOffset, final int inputLen)
    {
        // Input is only buffered; all processing happens in engineDoFinal.
        if (input != null) {
            buffer.write(input, inputOffset, inputLen);
        }
        return null;
    }

    /**
     * The size check uses the full output size even though this call writes nothing.
     */
    @Override
    protected int engineUpdate(final byte[] input, final int inputOffset, final int inputLen, final byte[] output,
        final int outputOffset)
        throws ShortBufferException
    {
        if (output.length < engineGetOutputSize(inputLen)) {
            throw new ShortBufferException("Output buffer too small");
        }
        // Input is only buffered, so nothing is written to output.
        engineUpdate(input, inputOffset, inputLen);
        return 0;
    }

    /**
     * Processes the entire buffered message at once. The buffer is reset before processing, so a
     * failed decryption also discards the input. An unknown mode returns null.
     */
    @Override
    protected byte[] engineDoFinal(final byte[] input, final int inputOffset, final int inputLen)
        throws BadPaddingException, IllegalBlockSizeException
    {
        engineUpdate(input, inputOffset, inputLen);
        final byte[] data = buffer.toByteArray();
        buffer.reset();

        if (opMode == Cipher.ENCRYPT_MODE) {
            return encrypt(data);
        }
        else if (opMode == Cipher.DECRYPT_MODE) {
            return decrypt(data);
        }
        return null;
    }

    @Override
    protected int engineDoFinal(final byte[] input, final int inputOffset, final int inputLen, final byte[] output,
        final int outputOffset)
        throws BadPaddingException, IllegalBlockSizeException, ShortBufferException
    {
        // The check is against the array length only, as engineGetOutputSize computes it from the
        // buffered and new input.
        if (output.length < engineGetOutputSize(inputLen)) {
            throw new ShortBufferException("Output buffer is too short.");
        }
        final byte[] result = engineDoFinal(input, inputOffset, inputLen);
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }

    /**
     * Returns the field size of the key's curve, as reported by the library's field object,
     * whether the key is public or private.
     */
    @Override
    protected int engineGetKeySize(final Key key)
        throws InvalidKeyException
    {
        if (key == null) {
            throw new NullPointerException();
        }
        final ECKey keyObject = ECKeyFactory.translateKey(key);
        return keyObject.getParams().getCurve().getIAIKCurve().getField().getFieldSize();
    }

}
