/*
 * Finds a parameter set by a linear search of parameterNames; the matching position indexes
 * parameterSets, so the two arrays must be kept in the same order.
 */
package iaik.security.ec.math.curve;

/**
 * Looks up the named Barreto-Naehrig parameter sets of {@link BarretoNaehrigCurveParameterSet}.
 */
final class CurveByName {

  /**
   * Only static methods; no instances.
   */
  private CurveByName() {
    /* nothing to do here */
  }

  /**
   * Returns the parameter set of the given name.
   *
   * @param name the name, e.g. "BN_P254".
   * @return the parameter set, or null if no set has this name.
   */
  static BarretoNaehrigCurveParameters getParameters(final String name) {
    final String[] names = BarretoNaehrigCurveParameterSet.parameterNames;
    for (int i = 0; i < names.length; i++) {
      // A null name matches nothing and yields null rather than an exception.
      if (names[i].equals(name)) {
        return BarretoNaehrigCurveParameterSet.parameterSets[i];
      }
    }
    return null;
  }
}
