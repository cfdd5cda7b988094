package iaik.security.ec.ecies;

/**
 * The Elliptic Curve Integrated Encryption Scheme (ECIES) cipher, parameterized by an
 * {@link ECIESParameterSpec}.
 */
public final class ECIES
    extends ECIESCipherSpi
{

    /**
     * Creates a new ECIES cipher engine.
     */
    public ECIES()
    {
    }

}
