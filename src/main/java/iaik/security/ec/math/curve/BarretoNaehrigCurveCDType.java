package iaik.security.ec.math.curve;

/**
 * The forms of the curve coefficient <em>b</em> of a Barreto-Naehrig curve given by two
 * parameters <em>c</em> and <em>d</em>.
 */
public enum BarretoNaehrigCurveCDType {

  /**
   * <em>b</em> = <em>c<sup>4</sup></em> + <em>d<sup>6</sup></em>.
   */
  C4D6,

  /**
   * <em>b</em> = <em>c<sup>6</sup></em> + 4<em>d<sup>4</sup></em>.
   */
  C64D4
}
