/*
 * Builds a prime field from a and b by computing a^2 + 3b^2 and attaches a residue test that is
 * given the same a and b.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;

/**
 * A prime field whose modulus is <code>p = a<sup>2</sup> + 3b<sup>2</sup></code>. Knowing
 * <code>a</code> and <code>b</code> decides at once whether 2, 3, 5, 6 and 7 are cubes modulo
 * <code>p</code> (see {@link SmallElementTester}).
 */
final class SumABPrimeField extends PrimeFieldWithTable {

  /**
   * Creates the field with modulus <code>a<sup>2</sup> + 3b<sup>2</sup></code>, which must be
   * prime.
   *
   * @param a the <tt>a</tt> value
   * @param b the <tt>b</tt> value
   */
  SumABPrimeField(final BigInteger a, final BigInteger b) {
    // The prime must be computed before the super call, which is why the static helper is used
    // here.
    super(computePrime(a, b));
    // Set after super returns; it replaces the residue test that the superclass holds for this
    // field.
    this.residueTest = new SmallElementTester(this, a, b);
  }

  /**
   * Computes the modulus <code>a<sup>2</sup> + 3b<sup>2</sup></code>.
   *
   * @param a the <tt>a</tt> value
   * @param b the <tt>b</tt> value
   * @return the modulus
   */
  static BigInteger computePrime(final BigInteger a, final BigInteger b) {
    // Computes a^2 + 3b^2 exactly, with no primality check; e.g. a = 4 and b = 1 give 16 + 3 = 19.
    return a.multiply(a).add(b.multiply(b).multiply(Constants.BIG_3));
  }
}
