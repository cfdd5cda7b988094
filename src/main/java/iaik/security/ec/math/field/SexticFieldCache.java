package iaik.security.ec.math.field;

import iaik.security.ec.math.common.Pair;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache for sextic tower extension fields over {@link QuadraticExtensionField}s. The fields are keyed by the characteristic of the base field and
 * the non-residue used for the extension, and are created on first request.
 */
final class SexticFieldCache {

  /**
   * The cache is shared across threads and maps a (characteristic, non-residue) key to one field
   * instance.
   */
  private static final ConcurrentHashMap cache = new ConcurrentHashMap<>();

  /**
   * Get the requested <code>SexticExtensionField</code> from the cache or create a new one for the given quadratic extension field, using the
   * non-residue chosen by {@link SexticOverQuadraticTowerExtensionField}.
   * 
   * @param field
   *          the underlying quadratic extension field
   * 
   * @return an instance of the representation of the field <code>F<sub>p<sup>6</sup></sub></code>
   */
  static final SexticOverQuadraticTowerExtensionField getInstance(final QuadraticExtensionField field) {
    // The non-residue is chosen again on every call, even when the field is already cached.
    final QuadraticExtensionFieldElement nonResidue = SexticOverQuadraticTowerExtensionField.chooseElement(field);
    return getInstance(field, nonResidue);
  }

  /**
   * Get the requested <code>SexticExtensionField</code> from the cache or create a new one for the given quadratic extension field and
   * non-residue.
   * 
   * @param field
   *          the underlying quadratic extension field
   * @param nonResidue
   *          the non-residue used for the extension
   * 
   * @return an instance of the representation of the field <code>F<sub>p<sup>6</sup></sub></code>
   */
  static final SexticOverQuadraticTowerExtensionField getInstance(final QuadraticExtensionField field,
      final QuadraticExtensionFieldElement nonResidue) {
    // The key holds the base field characteristic and the non-residue, not the quadratic field
    // object. Quadratic fields over the same p with the same non-residue therefore share one
    // entry.
    final Pair classKey = Pair.newInstance(field.getBaseField().getP(), nonResidue);

    SexticOverQuadraticTowerExtensionField instance = (SexticOverQuadraticTowerExtensionField) cache.get(classKey);
    if (instance == null) {
      instance = new SexticOverQuadraticTowerExtensionField(field, nonResidue);
      // Two threads may both build an instance. putIfAbsent keeps the first one stored, and every
      // caller gets that one.
      final SexticOverQuadraticTowerExtensionField tmpInstance = (SexticOverQuadraticTowerExtensionField) cache.putIfAbsent(classKey, instance);
      if (tmpInstance != null) {
        instance = tmpInstance;
      }
    }

    return instance;
  }
}
