/*
 * Value key wrapping two BigIntegers in one pair so a hash map finds entries by both values;
 * equality and hashing defer to that pair.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.Pair;

import java.math.BigInteger;

final class PairKey {
  private final Pair p;

  PairKey(BigInteger x, BigInteger y) {
    p = Pair.newInstance(x, y);
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (obj instanceof PairKey == false)
      return false;
    PairKey that = (PairKey) obj;
    return this.p.equals(that.p);
  }

  @Override
  public final int hashCode() {
    return p.hashCode();
  }
}
