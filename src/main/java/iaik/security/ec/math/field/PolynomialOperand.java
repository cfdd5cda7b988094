package iaik.security.ec.math.field;

/**
 * Marker for operands of the word-based arithmetic of this package: binary polynomials
 * ({@link BinaryFieldElement2}) and the integer words of the prime fields
 * ({@link AbstractBinaryWords}). Each implementation casts its operands to its own class.
 */
interface PolynomialOperand {
}
