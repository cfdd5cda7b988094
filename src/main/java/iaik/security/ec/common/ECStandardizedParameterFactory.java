/*
 * Builds named elliptic curve parameters from the static CURVES table and caches one
 * ECParameterSpec per OID. A static block indexes every row under its OID and each lower-cased
 * name. A name or OID thus resolves to an OID and then goes to getParametersByOID, which creates
 * the spec on first request and returns that instance afterwards. The other lookups work the same
 * way: one matches a JDK spec's values against the rows, one searches by field bit length, and
 * both end in getParametersByOID. The field column decides prime or binary: a plain hex prime, or
 * a comma list of polynomial exponents.
 */
package iaik.security.ec.common;

import iaik.security.ec.math.field.BinaryFieldByIrreducibleFactory;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;

import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Factory for the standardized (named) elliptic curve domain parameters: the NIST prime curves
 * P-192, P-224, P-256, P-384 and P-521, the NIST binary curves K-163, B-163, K-233, B-233, K-283,
 * B-283, K-409, B-409, K-571 and B-571 (FIPS 186-4, SEC 2) and secp256k1 (SEC 2). Each curve is
 * known by its OID and its names; one {@link ECParameterSpec} instance is created per curve.
 */
public final class ECStandardizedParameterFactory {

  /**
   * The curves: OID, names separated by '|', the field (the prime p in hexadecimal, or m followed
   * by the middle exponents of the reduction polynomial), a, b, the seed or <code>null</code>, the
   * affine x and y of the generator, the order n and the cofactor h (a, b, seed, x, y and n in
   * hexadecimal). secp256k1 also carries the endomorphism values beta (a cube root of unity in the
   * field) and lambda (the cube root of unity modulo n with lambda &middot; (x, y) = (beta &middot;
   * x, y)).
   */
  private static final String[][] CURVES = {
    {"1.2.840.10045.3.1.1", "secp192r1|prime192v1|P-192",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFC",
      "64210519E59C80E70FA7E9AB72243049FEB8DEECC146B9B1",
      "3045AE6FC8422F64ED579528D38120EAE12196D5",
      "188DA80EB03090F67CBF20EB43A18800F4FF0AFD82FF1012",
      "7192B95FFC8DA78631011ED6B24CDD573F977A11E794811",
      "FFFFFFFFFFFFFFFFFFFFFFFF99DEF836146BC9B1B4D22831", "1"},
    {"1.3.132.0.33", "secp224r1|P-224",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000000000000000000000001",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFE",
      "B4050A850C04B3ABF54132565044B0B7D7BFD8BA270B39432355FFB4",
      "BD71344799D5C7FCDC45B59FA3B9AB8F6A948BC5",
      "B70E0CBD6BB4BF7F321390B94A03C1D356C21122343280D6115C1D21",
      "BD376388B5F723FB4C22DFE6CD4375A05A07476444D5819985007E34",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFF16A2E0B8F03E13DD29455C5C2A3D", "1"},
    {"1.2.840.10045.3.1.7", "secp256r1|prime256v1|P-256",
      "FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF",
      "FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC",
      "5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B",
      "C49D360886E704936A6678E1139D26B7819F7E90",
      "6B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C296",
      "4FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5",
      "FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", "1"},
    {"1.3.132.0.34", "secp384r1|P-384",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFC",
      "B3312FA7E23EE7E4988E056BE3F82D19181D9C6EFE8141120314088F5013875AC656398D8A2ED19D2A85C8EDD3EC2AEF",
      "A335926AA319A27A1D00896A6773A4827ACDAC73",
      "AA87CA22BE8B05378EB1C71EF320AD746E1D3B628BA79B9859F741E082542A385502F25DBF55296C3A545E3872760AB7",
      "3617DE4A96262C6F5D9E98BF9292DC29F8F41DBD289A147CE9DA3113B5F0B8C00A60B1CE1D7E819D7A431D7C90EA0E5F",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC7634D81F4372DDF581A0DB248B0A77AECEC196ACCC52973", "1"},
    {"1.3.132.0.35", "secp521r1|P-521",
      "1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF",
      "1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC",
      "51953EB9618E1C9A1F929A21A0B68540EEA2DA725B99B315F3B8B489918EF109E156193951EC7E937B1652C0BD3BB1BF073573DF883D2C34F1EF451FD46B503F00",
      "D09E8800291CB85396CC6717393284AAA0DA64BA",
      "C6858E06B70404E9CD9E3ECB662395B4429C648139053FB521F828AF606B4D3DBAA14B5E77EFE75928FE1DC127A2FFA8DE3348B3C1856A429BF97E7E31C2E5BD66",
      "11839296A789A3BC0045C8A5FB42C7D1BD998F54449579B446817AFBD17273E662C97EE72995EF42640C550B9013FAD0761353C7086A272C24088BE94769FD16650",
      "1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFA51868783BF2F966B7FCC0148F709A5D03BB5C9B8899C47AEBB6FB71E91386409", "1"},
    {"1.3.132.0.1", "sect163k1|K-163",
      "163,7,6,3",
      "1",
      "1",
      null,
      "2FE13C0537BBC11ACAA07D793DE4E6D5E5C94EEE8",
      "289070FB05D38FF58321F2E800536D538CCDAA3D9",
      "4000000000000000000020108A2E0CC0D99F8A5EF", "2"},
    {"1.3.132.0.15", "sect163r2|B-163",
      "163,7,6,3",
      "1",
      "20A601907B8C953CA1481EB10512F78744A3205FD",
      "85E25BFE5C86226CDB12016F7553F9D0E693A268",
      "3F0EBA16286A2D57EA0991168D4994637E8343E36",
      "D51FBC6C71A0094FA2CDD545B11C5C0C797324F1",
      "40000000000000000000292FE77E70C12A4234C33", "2"},
    {"1.3.132.0.26", "sect233k1|K-233",
      "233,74",
      "0",
      "1",
      null,
      "17232BA853A7E731AF129F22FF4149563A419C26BF50A4C9D6EEFAD6126",
      "1DB537DECE819B7F70F555A67C427A8CD9BF18AEB9B56E0C11056FAE6A3",
      "8000000000000000000000000000069D5BB915BCD46EFB1AD5F173ABDF", "4"},
    {"1.3.132.0.27", "sect233r1|B-233",
      "233,74",
      "1",
      "66647EDE6C332C7F8C0923BB58213B333B20E9CE4281FE115F7D8F90AD",
      "74D59FF07F6B413D0EA14B344B20A2DB049B50C3",
      "FAC9DFCBAC8313BB2139F1BB755FEF65BC391F8B36F8F8EB7371FD558B",
      "1006A08A41903350678E58528BEBF8A0BEFF867A7CA36716F7E01F81052",
      "1000000000000000000000000000013E974E72F8A6922031D2603CFE0D7", "2"},
    {"1.3.132.0.16", "sect283k1|K-283",
      "283,12,7,5",
      "0",
      "1",
      null,
      "503213F78CA44883F1A3B8162F188E553CD265F23C1567A16876913B0C2AC2458492836",
      "1CCDA380F1C9E318D90F95D07E5426FE87E45C0E8184698E45962364E34116177DD2259",
      "1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE9AE2ED07577265DFF7F94451E061E163C61", "4"},
    {"1.3.132.0.17", "sect283r1|B-283",
      "283,12,7,5",
      "1",
      "27B680AC8B8596DA5A4AF8A19A0303FCA97FD7645309FA2A581485AF6263E313B79A2F5",
      "77E2B07370EB0F832A6DD5B62DFC88CD06BB84BE",
      "5F939258DB7DD90E1934F8C70B0DFEC2EED25B8557EAC9C80E2E198F8CDBECD86B12053",
      "3676854FE24141CB98FE6D4B20D02B4516FF702350EDDB0826779C813F0DF45BE8112F4",
      "3FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEF90399660FC938A90165B042A7CEFADB307", "2"},
    {"1.3.132.0.36", "sect409k1|K-409",
      "409,87",
      "0",
      "1",
      null,
      "60F05F658F49C1AD3AB1890F7184210EFD0987E307C84C27ACCFB8F9F67CC2C460189EB5AAAA62EE222EB1B35540CFE9023746",
      "1E369050B7C4E42ACBA1DACBF04299C3460782F918EA427E6325165E9EA10E3DA5F6C42E9C55215AA9CA27A5863EC48D8E0286B",
      "7FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE5F83B2D4EA20400EC4557D5ED3E3E7CA5B4B5C83B8E01E5FCF", "4"},
    {"1.3.132.0.37", "sect409r1|B-409",
      "409,87",
      "1",
      "21A5C2C8EE9FEB5C4B9A753B7B476B7FD6422EF1F3DD674761FA99D6AC27C8A9A197B272822F6CD57A55AA4F50AE317B13545F",
      "4099B5A457F9D69F79213D094C4BCD4D4262210B",
      "15D4860D088DDB3496B0C6064756260441CDE4AF1771D4DB01FFE5B34E59703DC255A868A1180515603AEAB60794E54BB7996A7",
      "61B1CFAB6BE5F32BBFA78324ED106A7636B9C5A7BD198D0158AA4F5488D08F38514F1FDF4B4F40D2181B3681C364BA0273C706",
      "10000000000000000000000000000000000000000000000000001E2AAD6A612F33307BE5FA47C3C9E052F838164CD37D9A21173", "2"},
    {"1.3.132.0.38", "sect571k1|K-571",
      "571,10,5,2",
      "0",
      "1",
      null,
      "26EB7A859923FBC82189631F8103FE4AC9CA2970012D5D46024804801841CA44370958493B205E647DA304DB4CEB08CBBD1BA39494776FB988B47174DCA88C7E2945283A01C8972",
      "349DC807F4FBF374F4AEADE3BCA95314DD58CEC9F307A54FFC61EFC006D8A2C9D4979C0AC44AEA74FBEBBB9F772AEDCB620B01A7BA7AF1B320430C8591984F601CD4C143EF1C7A3",
      "20000000000000000000000000000000000000000000000000000000000000000000000131850E1F19A63E4B391A8DB917F4138B630D84BE5D639381E91DEB45CFE778F637C1001", "4"},
    {"1.3.132.0.39", "sect571r1|B-571",
      "571,10,5,2",
      "1",
      "2F40E7E2221F295DE297117B7F3D62F5C6A97FFCB8CEFF1CD6BA8CE4A9A18AD84FFABBD8EFA59332BE7AD6756A66E294AFD185A78FF12AA520E4DE739BACA0C7FFEFF7F2955727A",
      "2AA058F73A0E33AB486B0F610410C53A7F132310",
      "303001D34B856296C16C0D40D3CD7750A93D1D2955FA80AA5F40FC8DB7B2ABDBDE53950F4C0D293CDD711A35B67FB1499AE60038614F1394ABFA3B4C850D927E1E7769C8EEC2D19",
      "37BF27342DA639B6DCCFFFEB73D69D78C6C27A6009CBBCA1980F8533921E8A684423E43BAB08A576291AF8F461BB2A8B3531D2F0485C19B16E2F1516E23DD3C1A4827AF1B8AC15B",
      "3FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE661CE18FF55987308059B186823851EC7DD9CA1161DE93D5174D66E8382E9BB2FE84E47", "2"},
    {"1.3.132.0.10", "secp256k1",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F",
      "0",
      "7",
      null,
      "79BE667EF9DCBBAC55A06295CE870B07029BFCDB2DCE28D959F2815B16F81798",
      "483ADA7726A3C4655DA4FBFC0E1108A8FD17B448A68554199C47D08FFB10D4B8",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141", "1",
      "7AE96A2B657C07106E64479EAC3434E99CF0497512F58995C1396C28719501EE",
      "5363AD4CC05C30E0A5261C028812645A122E22EA20816678DF02967C1B23BD72"}
  };

  /** The parameters created so far, by OID. */
  private static final Map<String, ECParameterSpec> paramsByOid =
      new HashMap<String, ECParameterSpec>();

  /** The OIDs by lower-case name and by OID. */
  private static final Map<String, String> oidsByName = new HashMap<String, String>();

  static {
    for (final String[] curve : CURVES) {
      // Each OID maps to itself, so an OID passed where a name is expected still resolves.
      oidsByName.put(curve[0], curve[0]);
      for (final String name : curve[1].split("\\|")) {
        // Names are stored lower-cased with Locale.US, and getParameters lower-cases its input the
        // same way, so "P-256" and "p-256" both reach the P-256 row.
        oidsByName.put(name.toLowerCase(Locale.US), curve[0]);
      }
    }
  }

  /**
   * Private constructor: static methods only.
   */
  private ECStandardizedParameterFactory() {
  }

  /**
   * Returns the row of the given OID.
   *
   * @param oid
   *          the OID as a dotted string
   * @return the row or <code>null</code> if the OID is unknown
   */
  private static String[] findCurve(final String oid) {
    // Linear search over the few rows; a miss returns null instead of throwing.
    for (final String[] curve : CURVES) {
      if (curve[0].equals(oid)) {
        return curve;
      }
    }
    return null;
  }

  /**
   * Parses a hexadecimal number, or returns <code>null</code> for <code>null</code>.
   *
   * @param hex
   *          the hexadecimal number
   * @return the number
   */
  private static BigInteger hex(final String hex) {
    // Passing null through lets the seed column, null for curves without one, go through without a
    // separate check.
    return (hex == null) ? null : new BigInteger(hex, 16);
  }

  /**
   * Returns the field of the given row as the prime p or as the reduction polynomial.
   *
   * @param curve
   *          the row
   * @return p or the reduction polynomial x^m + x^k... + 1 as bits
   */
  private static BigInteger fieldValue(final String[] curve) {
    // No comma means a prime field written as a hex number.
    if (curve[2].indexOf(',') < 0) {
      return hex(curve[2]);
    }
    // Starting from 1 sets the constant term; each listed exponent, m included, then sets its bit.
    // For "163,7,6,3" this gives x^163 + x^7 + x^6 + x^3 + 1, a 164-bit number, laid out as a JDK
    // ECFieldF2m reports its reduction polynomial.
    BigInteger poly = Constants.BIG_1;
    for (final String exponent : curve[2].split(",")) {
      poly = poly.setBit(Integer.parseInt(exponent));
    }
    return poly;
  }

  /**
   * Creates the parameters of the given row.
   *
   * @param curve
   *          the row
   * @return the parameters
   */
  private static ECParameterSpec create(final String[] curve) {
    // The same comma test as in fieldValue picks the factory, so a prime value never reaches the
    // binary factory or the reverse.
    final Field field = (curve[2].indexOf(',') < 0)
      ? PrimeFieldByPrimeFactory.getField(fieldValue(curve))
      : BinaryFieldByIrreducibleFactory.getField(fieldValue(curve));
    // Rows without a seed give a null seed.
    final byte[] seed = (curve[5] == null) ? null : iaik.utils.Util.toByteArray(curve[5]);
    // n is needed twice, for the curve and for the spec, so it is parsed once.
    final BigInteger n = hex(curve[8]);
    // The cofactor column is read in decimal, unlike the hex columns; it holds single digits, so
    // both readings agree.
    final BigInteger h = new BigInteger(curve[9]);
    final EllipticCurve ec =
        new EllipticCurve(null, field, hex(curve[3]), hex(curve[4]), n, seed, h, null);
    final ECPoint g = new ECPoint(hex(curve[6]), hex(curve[7]));
    // The generator is stored on the curve and also passed to the spec, which takes the cofactor
    // as an int.
    ec.setGenerator(g);
    // Only the secp256k1 row has twelve entries, so only it supplies beta and lambda; every other
    // row passes null for both.
    final ECParameterSpec params = new ECParameterSpec(ec, g, n, h.intValue(), null, curve[0],
        (curve.length > 10) ? hex(curve[10]) : null, (curve.length > 11) ? hex(curve[11]) : null);
    // The first name becomes the spec's name, e.g. "secp256r1" for the P-256 row; the description
    // lists all names followed by the OID.
    params.setName(curve[1].split("\\|")[0]);
    params.setDescription(curve[1] + " (" + curve[0] + ")");
    return params;
  }

  /**
   * Returns the standardized parameters with the given OID.
   *
   * @param oid
   *          the OID as a dotted string
   * @return the parameters or <code>null</code> if the OID is unknown
   */
  public static synchronized ECParameterSpec getParametersByOID(final String oid) {
    // Lookup, creation and insert all run under the class lock, so concurrent first requests for
    // one OID still create one instance and every caller shares it.
    ECParameterSpec params = paramsByOid.get(oid);
    if (params == null) {
      final String[] curve = findCurve(oid);
      if (curve == null) {
        // Unknown OIDs are not cached, so each such call searches the table again.
        return null;
      }
      params = create(curve);
      paramsByOid.put(oid, params);
    }
    return params;
  }

  /**
   * Returns the standardized parameters with the name (or OID) the given spec holds.
   *
   * @param spec
   *          the spec naming the curve, e.g. "secp256r1", "P-256" or "1.2.840.10045.3.1.7"
   * @return the parameters or <code>null</code> if the name is unknown
   */
  public static ECParameterSpec getParameters(final ECGenParameterSpec spec) {
    final String oid = oidsByName.get(spec.getName().toLowerCase(Locale.US));
    // Unknown names give null rather than an exception.
    return (oid == null) ? null : getParametersByOID(oid);
  }

  /**
   * Returns the standardized parameters equal to the given JDK parameters.
   *
   * @param spec
   *          the JDK parameters
   * @return the parameters or <code>null</code> if they are no standardized ones
   */
  static ECParameterSpec getParameters(final java.security.spec.ECParameterSpec spec) {
    final java.security.spec.EllipticCurve c = spec.getCurve();
    final ECField f = c.getField();
    // A prime field is compared by p, a binary field by its reduction polynomial, both in the form
    // fieldValue builds from a row.
    final BigInteger field = (f instanceof ECFieldFp) ? ((ECFieldFp) f).getP()
      : ((ECFieldF2m) f).getReductionPolynomial();
    for (final String[] curve : CURVES) {
      // Field, a, b, generator, order and cofactor must all match; the seed and any name are not
      // compared. Every row's values are parsed again on each call.
      if (fieldValue(curve).equals(field) && hex(curve[3]).equals(c.getA())
          && hex(curve[4]).equals(c.getB())
          && hex(curve[6]).equals(spec.getGenerator().getAffineX())
          && hex(curve[7]).equals(spec.getGenerator().getAffineY())
          && hex(curve[8]).equals(spec.getOrder())
          && Integer.parseInt(curve[9]) == spec.getCofactor()) {
        // The cached standardized spec is returned, not the caller's object, so name and OID come
        // with it.
        return getParametersByOID(curve[0]);
      }
    }
    return null;
  }

  /**
   * Returns the standardized parameters of the given bit length, the bit length of the field. A
   * prime curve is preferred, and among the binary curves the random one (B-...).
   *
   * @param bitLength
   *          the bit length
   * @return the parameters or <code>null</code> if no curve has this bit length
   */
  public static ECParameterSpec getParametersByBitLength(final int bitLength) {
    String[] found = null;
    for (final String[] curve : CURVES) {
      // A binary polynomial has its x^m bit set, one above the field degree, hence the minus one:
      // the K-163 polynomial has 164 bits, giving 163.
      final int size = fieldValue(curve).bitLength() - ((curve[2].indexOf(',') < 0) ? 0 : 1);
      // the first prime curve of this size wins, else the last binary one (B after K)
      if (size == bitLength) {
        // Trace for 163: K-163 matches and is kept without stopping, then B-163 matches and
        // replaces it, so B-163 is returned. For 256, P-256 matches and the loop stops, so
        // secp256k1 is never reached.
        found = curve;
        if (curve[2].indexOf(',') < 0) {
          break;
        }
      }
    }
    // A bit length no row has gives null.
    return (found == null) ? null : getParametersByOID(found[0]);
  }

  /**
   * Returns the first name of the given standardized parameters.
   *
   * @param params
   *          the parameters
   * @return the name or <code>null</code> if the parameters are not standardized ones
   */
  public static String getName(final ECParameterSpec params) {
    final String name = params.getName();
    // create sets a name on every spec it builds, so the OID fallback only serves specs with no
    // name but an OID, and gives null when that OID is not in the table.
    if (name == null && params.getOID() != null) {
      final String[] curve = findCurve(params.getOID());
      return (curve == null) ? null : curve[1].split("\\|")[0];
    }
    return name;
  }

}
