package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.SexticExtensionFieldElement;

/**
 * Multiplies elements of the target field by line values of a fixed sparse layout.
 */
interface SparseLineMultiplier {

  /**
   * Multiplies a dense element by a line value.
   *
   * @param field the dense element; it receives the product.
   * @param lineCoefficients the line value.
   * @return the product.
   */
  SexticExtensionFieldElement multiplyDense(SexticExtensionFieldElement field,
      ExtensionFieldElement lineCoefficients);

  /**
   * Multiplies a line value by another line value.
   *
   * @param field the first line value; it receives the product.
   * @param lineCoefficients the second line value.
   * @return the product.
   */
  SexticExtensionFieldElement multiplySparse(SexticExtensionFieldElement field,
      ExtensionFieldElement lineCoefficients);
}
