/*
 * Finds the lowest-weight irreducible binary polynomial of a given degree and caches its middle
 * exponents per degree. modulus builds a BinaryPolynomial from those exponents. reductionTerms
 * serves them from the cache or runs search, which tests trinomials before pentanomials in
 * ascending order with BinaryPolynomial.isIrreducible. polynomial turns a list of exponents into a
 * candidate polynomial.
 */
package iaik.security.ec.math.field;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the irreducible polynomial of minimal weight for a binary field of a given degree
 * <code>m</code>: the trinomial <code>x^m + x^k + 1</code> with the smallest <code>k</code> if
 * one exists, otherwise the pentanomial <code>x^m + x^k3 + x^k2 + x^k1 + 1</code> with the
 * smallest <code>k3</code>, then the smallest <code>k2</code>, then the smallest
 * <code>k1</code>.
 */
final class IrreducibleLookup {

  /**
   * The middle terms found so far, by degree.
   */
  private static final ConcurrentHashMap<Integer, int[]> cache = new ConcurrentHashMap<>();

  private IrreducibleLookup() {
  }

  /**
   * Returns the irreducible polynomial of minimal weight of the given degree.
   *
   * @param m
   *          the degree, at least 2
   * @return the polynomial
   */
  static BinaryPolynomial modulus(final int m) {
    return polynomial(m, reductionTerms(m));
  }

  /**
   * Returns the middle terms of the irreducible polynomial of minimal weight of the given degree,
   * in descending order: one for a trinomial, three for a pentanomial.
   *
   * @param m
   *          the degree, at least 2
   * @return a new array holding the middle terms
   * @throws IllegalArgumentException
   *           if there is no such trinomial or pentanomial
   */
  static int[] reductionTerms(final int m) {
    int[] terms = cache.get(m);
    if (terms == null) {
      terms = search(m);
      // Two threads may search the same degree at once; putIfAbsent keeps the first stored array,
      // and both arrays are equal because the search is deterministic.
      cache.putIfAbsent(m, terms);
    }
    // A clone is returned so a caller that changes the array cannot alter the cached terms.
    return terms.clone();
  }

  private static int[] search(final int m) {
    // A trinomial whose degree is a multiple of 8 is never irreducible. With x^m + x^k + 1 also
    // x^m + x^(m-k) + 1 is irreducible, so k up to m/2 suffices.
    if ((m & 7) != 0) {
      // For m = 7, m >>> 1 is 3, so the candidates are x^7+x+1, x^7+x^2+1 and x^7+x^3+1, in that
      // order, and the first irreducible one is returned.
      for (int k = 1; k <= (m >>> 1); k++) {
        final int[] terms = { k };
        if (BinaryPolynomial.isIrreducible(polynomial(m, terms))) {
          return terms;
        }
      }
    }
    // This point is reached when m is a multiple of 8 or no trinomial qualifies. The loops keep m
    // > k3 > k2 > k1 >= 1, so the first candidate for m = 5 is {3, 2, 1}.
    for (int k3 = 3; k3 < m; k3++) {
      for (int k2 = 2; k2 < k3; k2++) {
        for (int k1 = 1; k1 < k2; k1++) {
          final int[] terms = { k3, k2, k1 };
          if (BinaryPolynomial.isIrreducible(polynomial(m, terms))) {
            return terms;
          }
        }
      }
    }
    // This is also reached when m is below 4 and no trinomial was found, because the pentanomial
    // loops then run zero times.
    throw new IllegalArgumentException("no irreducible trinomial or pentanomial of degree " + m);
  }

  private static BinaryPolynomial polynomial(final int m, final int[] terms) {
    // The array holds the degree, then the middle terms in descending order, then 0; for example,
    // m = 163 with terms {7, 6, 3} gives {163, 7, 6, 3, 0}.
    final int[] bits = new int[terms.length + 2];
    bits[0] = m;
    System.arraycopy(terms, 0, bits, 1, terms.length);
    // the last entry stays 0 and gives the constant term
    return BinaryPolynomial.fromBitIndices(bits);
  }
}
