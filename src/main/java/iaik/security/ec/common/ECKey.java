package iaik.security.ec.common;

/**
 * Interface of elliptic curve keys whose domain parameters are given as {@link ECParameterSpec}.
 */
public interface ECKey extends java.security.interfaces.ECKey {

  /**
   * Returns the domain parameters of this key.
   *
   * @return the domain parameters of this key
   */
  @Override
  ECParameterSpec getParams();

}
