/*
 * Value key packing x, two coefficients and a CD type into two pairs; keys are equal only when
 * both pairs are equal.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.Pair;

import java.math.BigInteger;

final class CdKey {
  private final Pair p, q;

  CdKey(BigInteger x, BigInteger y, BigInteger z, BarretoNaehrigCurveCDType cdType) {
    this.p = Pair.newInstance(x, y);
    this.q = Pair.newInstance(z, cdType);
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (obj instanceof CdKey == false)
      return false;
    CdKey that = (CdKey) obj;
    return this.p.equals(that.p) && this.q.equals(that.q);
  }

  @Override
  public final int hashCode() {
    // Equal keys have equal pairs, so the XORed hashes match.
    return p.hashCode() ^ q.hashCode();
  }
}
