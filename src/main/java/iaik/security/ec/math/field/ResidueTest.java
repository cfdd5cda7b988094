package iaik.security.ec.math.field;

/**
 * Decides whether prime field elements are residues of a fixed degree.
 */
interface ResidueTest {

  /**
   * Tells whether the given element is a residue.
   *
   * @param element the element
   * @return <code>true</code> if it is a residue
   */
  boolean isResidue(PrimeFieldElement element);
}
