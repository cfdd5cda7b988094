package iaik.security.ec.math.field;

/**
 * The kinds of fields an elliptic curve can be defined over.
 */
public enum FieldTypes {
  /** A prime field <code>F<sub>p</sub></code>. */
  PRIME_FIELD,
  /** A binary field <code>F<sub>2<sup>m</sup></sub></code>. */
  BINARY_FIELD,
  /** An extension field <code>F<sub>p<sup>k</sup></sub></code>. */
  EXTENSION_FIELD
}
