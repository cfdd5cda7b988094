/*
 * Builds a fixed table of Barreto-Naehrig curve parameter sets once, in a static initializer, and
 * exposes the sets and their names to the rest of the package. Each set hands one curve parameter
 * to the superclass, which supplies the prime q through getPrime(). The constructor then moves
 * negative inputs into range by adding q, and stores b, the twist type, the twist coefficients and
 * the G1 generator coordinates. It also builds the G2 generator over the quadratic twist field and
 * passes it to setTwistGenerator. Later calls turn the stored BigIntegers into field elements on
 * demand, and equality and hashing depend on the name alone.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.ExtensionFieldFactory;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.security.ec.math.field.QuadraticExtensionField;
import iaik.security.ec.math.field.QuadraticExtensionFieldElement;

import java.math.BigInteger;

/**
 * A set of parameters and a base point in G_1
 */
final class BarretoNaehrigCurveParameterSet extends BarretoNaehrigCurveParameters {

  /**
   * Predefined parameter sets
   */
  private final static BarretoNaehrigCurveParameterSet snark1, snark2,
      bnCustom1, bnP254, bnP256, bnP638, tpmEccBnP256, tpmEccBnP638, dsdP256,
      isoP512;

  /**
   * Collection of parameter sets
   */
  final static BarretoNaehrigCurveParameterSet[] parameterSets;

  /**
   * The names of the sets in {@link #parameterSets}
   */
  final static String[] parameterNames;

  static {

    final String bnP638Name = "BN_P638";
    // These locals are reassigned in full before each constructor call, so each block below must
    // set every one of them, or it silently inherits the previous set's value.
    BigInteger r, b;
    BigInteger twistX0, twistX1;
    //affine coordinates of the G1 generator
    BigInteger infinityPointA0, infinityPointA1;

    //coordinates of the G2 generator
    BigInteger[] xA;
    // xA holds the two Fq2 coefficients of the G2 generator's x coordinate and xQ those of its y
    // coordinate; they become rows 0 and 1 of the matrix passed to the constructor.
    BigInteger[] xQ;

    // r is not reduced or checked here; it goes straight to the superclass constructor, which
    // derives the prime q that all other values are normalised against.
    r = new BigInteger("44e992b44a6909f1", 16);
    b = BigInteger.valueOf(3);
    twistX0 = BigInteger.valueOf(9);
    twistX1 = BigInteger.ONE;
    infinityPointA0 = BigInteger.ONE;
    infinityPointA1 = BigInteger.valueOf(2);
    // A new array is built for every set because the constructor normalises these arrays in place,
    // so a shared array would be altered by another set's prime.
    xA = new BigInteger[] {
        new BigInteger("21c1452bad76cbafd56f91bf61c4c7a4764793abc7e62d2eb2382a21d01014da", 16),
        new BigInteger("13f9579708c580632ecd7dcd6ee2e6fc20f597815a2792cc5128240a38eebc15", 16)};
    xQ = new BigInteger[] {
        new BigInteger("16cfe76f05ce1e4c043a5a50ee37e9b0add1e47d95e5250ba20538a3680892c", 16),
        new BigInteger("2d6532096cca63300c3ba564b9bd9949dcdfb32c84ac6e2a065fd2334a7d09be", 16)};

    snark1 = new BarretoNaehrigCurveParameterSet("SNARK_1",
        r, b, TwistTypes.TYPE_D,
        new BigInteger[] {twistX0, twistX1},
        new BigInteger[] {infinityPointA0, infinityPointA1},
        new BigInteger[][] {xA, xQ});

    r = new BigInteger("44e992b44a6909f1", 16);
    b = BigInteger.valueOf(82);
    twistX0 = BigInteger.valueOf(9);
    twistX1 = BigInteger.ONE;
    // A negative coordinate is allowed: the constructor adds q once, so -1 is stored as q - 1.
    infinityPointA0 = BigInteger.valueOf(-1);
    infinityPointA1 = BigInteger.valueOf(9);
    xA = new BigInteger[] {
        new BigInteger("101943cd35470a2afb0ee9215b06e7bb6bea375e512b05bff3d1ed5d89b66897", 16),
        new BigInteger("2184a709aba0c11cac836c028aad0a4060dfa6ad5fd40d61e3289916b17c931e", 16)};
    xQ = new BigInteger[] {
        new BigInteger("1de64d18a09f978ad245d4a30f82d251c166f1a84c6ab3883581d430f44f3232", 16),
        new BigInteger("233788697eb0957201a789bbed3f54913a0724ba8009e6caea4172f6115fae27", 16)};

    snark2 = new BarretoNaehrigCurveParameterSet("SNARK_2",
        r, b, TwistTypes.TYPE_D,
        new BigInteger[] {twistX0, twistX1},
        new BigInteger[] {infinityPointA0, infinityPointA1},
        new BigInteger[][] {xA, xQ});

    // BigInteger parses the leading minus sign in base 2, so this parameter is negative; unlike b
    // and the coordinates, it is handed to the superclass without normalisation.
    r = new BigInteger("-100000010000000000000000000000000000000000000000000000000000001", 2);
    b = BigInteger.valueOf(2);
    twistX0 = BigInteger.ONE;
    twistX1 = BigInteger.ONE;
    infinityPointA0 = BigInteger.valueOf(-1);
    infinityPointA1 = BigInteger.ONE;
    xA = new BigInteger[] {
        new BigInteger("1c2141648fed8ba0f2a3febe8b98509bf86398d1fd1050c88fc3d88be3d15db1", 16),
        new BigInteger("93772aa06ea4acf488ce113f4a56aeb6c23264001c1501c1c59cd47faac6d0f", 16)};
    xQ = new BigInteger[] {
        new BigInteger("1eb672f0d5335990c9b12f9839b1a8804393211b198237c5acfc4d69d51186a0", 16),
        new BigInteger("118c5d037558e51efdd3cf3530d8c5cb65c52f9cf639ed6d81ddc6c16b76eec0", 16)};

    bnCustom1 =
        new BarretoNaehrigCurveParameterSet("BN_CUSTOM_1",
            r, b, TwistTypes.TYPE_D,
            new BigInteger[] {twistX0, twistX1},
            new BigInteger[] {infinityPointA0, infinityPointA1},
            new BigInteger[][] {xA, xQ});

    r = new BigInteger("-4080000000000001", 16);
    b = BigInteger.valueOf(2);
    twistX0 = BigInteger.ONE;
    twistX1 = BigInteger.ONE;
    // Here the G1 x coordinate is given as a full field value rather than a small constant;
    // normalize leaves it unchanged because it is not negative.
    infinityPointA0 =
        new BigInteger("2523648240000001BA344D80000000086121000000000013A700000000000012", 16);
    infinityPointA1 = BigInteger.ONE;
    xA = new BigInteger[] {
        new BigInteger("061A10BB519EB62FEB8D8C7E8C61EDB6A4648BBB4898BF0D91EE4224C803FB2B", 16),
        new BigInteger("0516AAF9BA737833310AA78C5982AA5B1F4D746BAE3784B70D8C34C1E7D54CF3", 16)};
    xQ = new BigInteger[] {
        new BigInteger("021897A06BAF93439A90E096698C822329BD0AE6BDBE09BD19F0E07891CD2B9A", 16),
        new BigInteger("0EBB2B0E7C8B15268F6D4456F5F38D37B09006FFD739C9578A2D1AEC6B3ACE9B", 16)};

    bnP254 =
        new BarretoNaehrigCurveParameterSet("BN_P254",
            r, b, TwistTypes.TYPE_D,
            new BigInteger[] {twistX0, twistX1},
            new BigInteger[] {infinityPointA0, infinityPointA1},
            new BigInteger[][] {xA, xQ});

    r = new BigInteger("-600000000000219B", 16);
    b = BigInteger.valueOf(17);
    twistX0 = BigInteger.valueOf(4);
    twistX1 = BigInteger.ONE;
    infinityPointA0 =
        new BigInteger("B64000000000FF2F2200000085FD5480B0001F44B6B88BF142BC818F95E3E6AE", 16);
    infinityPointA1 = BigInteger.valueOf(4);
    xA = new BigInteger[] {
        new BigInteger("0C77AE4A1D6E145166739CF23DAFACA9DD396E9046424FC5479BD57692904538", 16),
        new BigInteger("8D1705B45D9EAAD78A9198FD8D76E2013D1BC119B4D95721A8D32F819A544F51", 16)};
    xQ = new BigInteger[] {
        new BigInteger("A906E963E4988478E458A4959EF7D61B570358814E28A04EF9B8C794064D73A7", 16),
        new BigInteger("A033144CA161E3E3271624B3F0CC1CE607ACD2CBCE9E9253C732CF3E1016DEE7", 16)};

    bnP256 =
        new BarretoNaehrigCurveParameterSet("BN_P256",
            r, b, TwistTypes.TYPE_D,
            new BigInteger[] {twistX0, twistX1},
            new BigInteger[] {infinityPointA0, infinityPointA1},
            new BigInteger[][] {xA, xQ});

    r = new BigInteger("3ffffffefffffffffffffff00000000000000001", 16);
    b = BigInteger.valueOf(5);
    twistX0 = BigInteger.valueOf(2);
    twistX1 = BigInteger.ONE;
    // For this set both G1 coordinates are full-size values, and the twist coefficients are (2,
    // 1).
    infinityPointA0 = new BigInteger("17F382B46725AEFA6F38E6F87ACAA1ACA41757FC6F2C40DB6539EDEB8B95D519B1E99255DF031C67DE6C00E39547E6347E80E5F3D36CC5B4B42FC10D061BFA0A0A8C6CB6B561C487A1420E7B383DC742", 16);
    infinityPointA1 = new BigInteger("128AC488584B7C05EFD5436E559D741C978A5027926525B3DECB22D40E03FC7BD8D4235FD7E9DD2F3BFF3945D54C25E701624E27AFEF8F27F7DDEADEDAF3FE3AA0234D35290703FCE6254A7D75B6A304", 16);
    xA = new BigInteger[] {
        new BigInteger("C6BA9612456EFF0E3CD291C9C1A9116FB5EEF4992E052BC5C5126F0F55F67A7D190ED74C3D6229BC3D2F645328C94554AA032352A4D7D667542F793C8FEA25AD39606CA97025AA6EF16BAC2438B1DD3", 16),
        new BigInteger("17BE713D379D46F3D77CFF94B7226EFFB4AD01CC67A8BA712DECB3FE8FFE58A027A45523200BF6FDA534F3F59763A1F6A6461F5D2DCAC172774C0CD24BA091A37B42C6E89A1E92F3B12E3B5AFFC222BB", 16)};
    xQ = new BigInteger[] {
        new BigInteger("E4197B30E3A9DD98A75E6C4D2C6561B6B96083E943230D578E944E2354482212ADAAA94CA54FC4A29D6CA873EFFB27C4B61B9B822C3C217D388C6C5D04C821F1A3A8A13A37C9807323AE9CAEDD021EC", 16),
        new BigInteger("1A650343ACEF6895FE4EC59B49F40E043DEB05DEF170DFD71B44CAB9496E2EADD034EC0E9238544556902D2D51AB93D224DC757AD720F4DE8ED3BFA4E22DB0ECE92369F681543F23A908A9B319D5FAEF", 16)};

    // The name comes from the local bnP638Name, so it must stay identical to the string that ends
    // up in parameterNames.
    bnP638 = new BarretoNaehrigCurveParameterSet(bnP638Name,
        r, b, TwistTypes.TYPE_D,
        new BigInteger[] {twistX0, twistX1},
        new BigInteger[] {infinityPointA0, infinityPointA1},
        new BigInteger[][] {xA, xQ});

    r = new BigInteger("-6882F5C030B0A801", 16);
    b = BigInteger.valueOf(3);
    twistX0 = BigInteger.ONE;
    twistX1 = BigInteger.ONE;
    infinityPointA0 = BigInteger.ONE;
    infinityPointA1 = BigInteger.valueOf(2);
    xA = new BigInteger[] {
        new BigInteger("887917f9e3e593af7cf8b8ee8f564db0b5ff17b8ba8b79d8ea08002880711659", 16),
        new BigInteger("4b600461a5d5a4806cc8c7e7f8dacd56f83206710aac07b3bdc8b3ce56ddcc1b", 16)};
    xQ = new BigInteger[] {
        new BigInteger("4403b2a80d2b6376feb34bd5eecef98ccca90d7f80374f307fdda9a805de1897", 16),
        new BigInteger("e6fc1f84b7fe7d13267eef5f27fb98a0182413270cb8ee56b0e856bc907df6bd", 16)};

    // This set and ISO_P512 use an M-type twist, which makes getTwistCoefficientB multiply b by
    // the twist element instead of dividing by it.
    tpmEccBnP256 = new BarretoNaehrigCurveParameterSet(
        "TPM_ECC_BN_P256",
        r, b, TwistTypes.TYPE_M,
        new BigInteger[] {twistX0, twistX1},
        new BigInteger[] {infinityPointA0, infinityPointA1},
        new BigInteger[][] {xA, xQ});

    r = new BigInteger("3ffffffefffffffffffffff00000000000000001", 16);
    b = BigInteger.valueOf(257);
    twistX0 = BigInteger.valueOf(16);
    twistX1 = BigInteger.ONE;
    infinityPointA0 = BigInteger.valueOf(-1);
    infinityPointA1 = BigInteger.valueOf(16);
    xA = new BigInteger[] {
        new BigInteger("13833b9878c5afc01feebadfee5007ae3a31848fe1bc0e01016e4648770663a88af45464e0a81f3eb578fe8ba3402af0f70a382d388b430d251dbed8e5dee010d86be0a4f34b8c6a0ced64cdbfd9e8cd", 16),
        new BigInteger("055d8389fa2923dd5aa55e5e01a2aae220ab1307bef24d079f6bbdfad7c4936864ab9609cca63e434411b6bb12ec164282323cfd6c5425d29886ba3d92999c1ae10d659074447df438ab6ae496d9fd1a", 16)};
    xQ = new BigInteger[] {
        new BigInteger("0e349b97d9d9286bc92f2d47e1a6fb383870c34aeef73123d6930b24b767c22fa2c56b88cfb4511da021c657f418a5e48f4049698827530e357b68c40b37a33f64e956d83cbfe16e96b9d31fe1ae7954", 16),
        new BigInteger("016b9980db636f43a7329d61a7d44951b3e9e30a99a5bc2c2c0c7dda9da4abf33c38e5c34c8469f100a91bd34f315b32a9872afa0cfe933f79b10432bd7b641df6c869b103bbbf0e9988d27b8fcdae0d", 16)};

    tpmEccBnP638 = new BarretoNaehrigCurveParameterSet(
        "TPM_ECC_BN_P638",
        r, b, TwistTypes.TYPE_D,
        new BigInteger[] {twistX0, twistX1},
        new BigInteger[] {infinityPointA0, infinityPointA1},
        new BigInteger[][] {xA, xQ});

    r = new BigInteger("6000000000001f2d", 16);
    b = BigInteger.valueOf(3);
    // Unlike the other sets, the first twist coefficient is a full-size value rather than a small
    // constant.
    twistX0 = new BigInteger("388a193561e74f1ccf92b047b15b4ab9ca63716bcda8b1304564fe72c14faff6", 16);
    twistX1 = BigInteger.ONE;
    infinityPointA0 = BigInteger.ONE;
    infinityPointA1 = BigInteger.valueOf(2);
    xA = new BigInteger[] {
        new BigInteger("49912334c2b0744eb4bdbe7e06ced226e51f9ab8b3111b29c93191911a6b52b1", 16),
        new BigInteger("531da25e65052672eac0f400dfda3be11ac252ab4488489a6a1d9ffdea518a55", 16)};
    xQ = new BigInteger[] {
        new BigInteger("99b276c15593ac3054161ecbd576859761854db8f10041ed87d1433f591b921f", 16),
        new BigInteger("0db9b6b899c8b0b327466c2373b6fe88bdb924e070cc0ed6e1f197f62c49d876", 16)};

    dsdP256 = new BarretoNaehrigCurveParameterSet("DSD_P256",
        r, b, TwistTypes.TYPE_D,
        new BigInteger[] {twistX0, twistX1},
        new BigInteger[] {infinityPointA0, infinityPointA1},
        new BigInteger[][] {xA, xQ});

    r = new BigInteger("6882f5c030b0f7f010b306bb5e1bd80f", 16);
    b = BigInteger.valueOf(3);
    twistX0 = BigInteger.ONE;
    twistX1 = BigInteger.ONE;
    infinityPointA0 = BigInteger.ONE;
    infinityPointA1 = BigInteger.valueOf(2);
    xA = new BigInteger[] {
        new BigInteger(
            "e5927bc9aba2d50cf364f11715efcc7db2b5b53f836d4ba27186473f733986ffb1ce0645baf3718cfa37481c264d2735138ab414838c4eb4c7e3e18966d2f48d",
            16),
        new BigInteger(
            "0047cabda07c72bb5c5075a2e5d6d0d1888ec11e849368814a77055cd5d7ab79420bac60eeee0f53345a73f63afc5b1521e373392987e1fbe3dca13f5e01add7",
            16)};
    xQ = new BigInteger[] {
        new BigInteger(
            "c8e960977c9eb552163100761cc37f98545c42d1995c6dc8b8e0fac4c4cb58a9d33f376a16193671f9145242fa9ca93bd340fe2e9050aa133965f4c7ea22d15a",
            16),
        new BigInteger(
            "37acd62ce590af1f5f0159b369059fa24e271baff6291181e1fb8d380c21d90f59b72b531b7d43447b167b995b0f1aee9935cb21585a9044ffecaf752c9ef313",
            16)};

    isoP512 = new BarretoNaehrigCurveParameterSet("ISO_P512",
        r, b, TwistTypes.TYPE_M,
        new BigInteger[] {twistX0, twistX1},
        new BigInteger[] {infinityPointA0, infinityPointA1},
        new BigInteger[][] {xA, xQ});

    // The array order fixes each set's index; parameterNames is filled in the same order, so index
    // i refers to the same set in both arrays.
    parameterSets = new BarretoNaehrigCurveParameterSet[] {snark1, snark2,
        bnCustom1, bnP254, bnP256, bnP638,
        tpmEccBnP256, tpmEccBnP638, dsdP256, isoP512};

    // parameterNames[i] always holds parameterSets[i].getName(), which lets a caller map a name to
    // its set by searching for one shared index.
    parameterNames = new String[parameterSets.length];
    for (int i = 0; i < parameterSets.length; i++) {
      parameterNames[i] = parameterSets[i].getName();
    }
  }

  /**
   * The descriptive name of this parameter set
   */
  private final String name;


  /**
   * The value b from the curve equation, y^2 = x^3 + b
   */
  private final BigInteger curveB;

  /**
   * The type of twist, M or D
   */
  private final TwistTypes twistType;

  /**
   * The affine coordinates (x, y) of the generator point of G1
   */
  private final BigInteger[] generatorCoords;

  /**
   * Coefficients of the quadratic extension field element that defines the
   * twist and the target field
   */
  private final BigInteger[] twistCoeffs;

  /**
   * Create a new set of Barreto-Naehrig-curve parameters
   *
   * @param name            the descriptive name of these parameters
   * @param modulus         the curve parameter handed to the super class
   * @param curveB          the value b from the curve equation, y^2 = x^3 + b
   * @param twistType       - the type of twist, M-type or D-type
   * @param twistCoeffs     coefficients of the quadratic extension field
   *                        element that defines the twist
   * @param generatorCoords affine coordinates (x, y) of the generator point
   *                        of G1
   * @param g2GeneratorInPlusformat the coordinates of the generator point of G2
   *                        over the twist field
   */
  private BarretoNaehrigCurveParameterSet(
      final String name,
      final BigInteger modulus,
      final BigInteger curveB,
      final TwistTypes twistType,
      final BigInteger[] twistCoeffs,
      final BigInteger[] generatorCoords,
      final BigInteger[][] g2GeneratorInPlusformat
  ) {
    // The superclass must be initialised first because getPrime() on the next line reads the prime
    // it derived from modulus, and every normalisation below depends on that prime.
    super(modulus);
    BigInteger q = getPrime();

    this.name = name;

    // normalize adds q only once, so a value in [-q, -1] lands in [0, q - 1]. For example, b = -2
    // becomes q - 2, while values of q or above are kept as given.
    this.curveB = normalize(curveB, q);
    this.twistType = twistType;
    // normalizeArray returns the array it was given, so this field and twistCoeffs keep the
    // caller's array objects after their negative entries have been replaced.
    this.generatorCoords =
        normalizeArray(generatorCoords, q);
    this.twistCoeffs = normalizeArray(twistCoeffs, q);

    // Fq2 is obtained from the factory for the prime field at degree 2; the G2 generator's
    // coordinates must be elements of this field.
    ExtensionField fq2 = getTwistField();
    // Row 0 (xA) becomes the x coordinate and row 1 (xQ) the y coordinate, and each row gives the
    // two coefficients of one Fq2 element.
    BigInteger[][] g2Coords =
        normalizeMatrix(g2GeneratorInPlusformat, q);
    ExtensionFieldElement g1x = fq2.newElement(g2Coords[0]);
    ExtensionFieldElement g1y = fq2.newElement(g2Coords[1]);

    //set the generator of G2
    setTwistGenerator(new AffinePoint(g1x, g1y));
  }

  /**
   * Adds q to a negative value x, other values are returned unchanged
   *
   * @param x the value to normalise
   * @param q the modulus
   * @return the normalised value
   */
  private static BigInteger normalize(BigInteger x, BigInteger q) {
    // Only a strictly negative value is shifted; zero and positive values are returned as the same
    // object.
    if (x.signum() < 0) {
      return x.add(q);
    }
    return x;
  }

  /**
   * Normalises each entry x_i of the array in place via
   * {@link #normalize(BigInteger, BigInteger)}
   *
   * @param x the array to normalise
   * @param q the modulus
   * @return the normalized array
   */
  private static BigInteger[] normalizeArray(BigInteger[] x, BigInteger q) {
    // The entries are independent, so the backwards loop order does not change the result; each
    // slot is overwritten with its normalised value.
    for (int i = x.length - 1; i >= 0; i--) {
      x[i] = normalize(x[i], q);
    }
    return x;
  }

  /**
   * Normalises each row of the matrix in place via
   * {@link #normalizeArray(BigInteger[], BigInteger)}
   * @param x the matrix to normalise
   * @param q the modulus
   * @return the normalized matrix
   */
  private static BigInteger[][] normalizeMatrix(BigInteger[][] x, BigInteger q) {
    // Each row is replaced by itself after in-place normalisation, so the returned matrix is the
    // caller's matrix with its negative entries fixed.
    for (int i = x.length - 1; i >= 0; i--) {
      x[i] = normalizeArray(x[i], q);
    }
    return x;
  }

  @Override
  public final PointCoordinates getGenerator(PrimeCurveTypes curveType) {
    // Prime-field elements are created afresh from the stored BigIntegers on each call, so callers
    // never share a field element with this object.
    AbstractPrimeField fp = getPrimeField();
    PrimeFieldElement x = fp.newElement(generatorCoords[0]);
    PrimeFieldElement y = fp.newElement(generatorCoords[1]);

    // curveType is passed through unchanged, so the coordinate representation is chosen by
    // createPoint while the affine x and y are always this set's G1 generator.
    return createPoint(curveType, x, y);
  }

  @Override
  public final PointCoordinates getTwistPoint(PrimeCurveTypes curveType) {
    return null;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // The exact-class test together with the name test means that two instances with the same name
    // are equal even if their other fields differ.
    if (obj == null || obj.getClass() != BarretoNaehrigCurveParameterSet.class) {
      return false;
    }

    BarretoNaehrigCurveParameterSet other =
        (BarretoNaehrigCurveParameterSet) obj;
    // Equality rests on the name alone, which matches hashCode; the predefined names must
    // therefore stay unique.
    return this.name.equals(other.name);
  }

  @Override
  public final PrimeFieldElement getCoefficientB() {
    return getPrimeField().newElement(curveB);
  }

  @Override
  public final ExtensionFieldElement getTwistCoefficientB() {
    // The cast relies on the degree-2 field from getTwistField being a QuadraticExtensionField.
    QuadraticExtensionField fq2 = (QuadraticExtensionField) getTwistField();

    // twistCoeffs gives the twist element. For SNARK_1 (D-type, b = 3, coefficients (9, 1)), the
    // result is 3 multiplied by the inverse of the Fq2 element built from (9, 1). For
    // TPM_ECC_BN_P256 (M-type), b = 3 is multiplied by the element built from (1, 1) directly.
    QuadraticExtensionFieldElement b2 = fq2.newElement(twistCoeffs);

    //b' = b / xi for a D-type twist, b * xi for an M-type twist
    return (getTwistType() == TwistTypes.TYPE_D ? b2.invert() : b2)
        .multiplyByBase(this.getCoefficientB());
  }

  @Override
  public final ExtensionField getTargetField() {
    // The target field is built on the same Fq2 as the twist, so elements computed on the twist
    // and in the target field share one base field.
    QuadraticExtensionField fq2 = (QuadraticExtensionField) getTwistField();
    // The same twist coefficients that define b' also act as beta for the extension, so changing
    // twistCoeffs changes both the twisted curve and the target field.
    final QuadraticExtensionFieldElement beta = fq2.newElement(this.twistCoeffs);
    // The factory receives Fq2, beta and the number 6, and builds the target field anew from them
    // on each call.
    return ExtensionFieldFactory.getField(fq2, beta, 6);
  }

  @Override
  public final int hashCode() {
    // Hashing the name alone keeps hashCode consistent with equals, which also compares only
    // names.
    return this.name.hashCode();
  }

  @Override
  public final ExtensionField getTwistField() {
    // The quadratic field is requested from the factory on each call rather than being stored in a
    // field.
    return ExtensionFieldFactory.getField(this.getPrimeField(), 2);
  }

  @Override
  public final TwistTypes getTwistType() {
    return this.twistType;
  }

  /**
   * Get the name of these parameters
   *
   * @return the name of these parameters
   */
  final String getName() {
    return this.name;
  }

  @Override
  public final String toString() {
    return "BN parameters " + this.name;
  }
}
