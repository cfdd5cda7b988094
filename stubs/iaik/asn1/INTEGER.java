// Stand-in for the outside JCE library's ASN.1 INTEGER value.
package iaik.asn1;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * The ASN.1 INTEGER value.
 */
public final class INTEGER extends ASN1Object {

  private final BigInteger value;

  /**
   * Creates an INTEGER.
   *
   * @param value the value
   */
  public INTEGER(final BigInteger value) {
    super(ASN.INTEGER);
    this.value = value;
  }

  /**
   * Creates an INTEGER.
   *
   * @param value the value
   */
  public INTEGER(final int value) {
    this(BigInteger.valueOf(value));
  }

  /**
   * Returns the value as BigInteger.
   *
   * @return the value
   */
  @Override
  public Object getValue() {
    return value;
  }

  @Override
  ASN1Primitive toPrimitive() {
    return new ASN1Integer(value);
  }
}
