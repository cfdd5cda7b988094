package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.ExtensionField;
import iaik.security.ec.math.field.ExtensionFieldElement;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;
import iaik.security.ec.math.field.PrimeFieldElement;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static caches are shared by all threads. A lookup reads a cache first and only then searches and
 * validates, so two threads asking for the same new x may both compute parameters. putIfAbsent
 * keeps whichever set registers first.
 */
final class BarretoNaehrigCurveFactory {

  /**
   * Cache that maps the loop parameter x to the Barreto-Naehrig curve
   * parameters registered for it.
   */
  private static final ConcurrentHashMap<BigInteger, BarretoNaehrigCurveParameters> s_paramsByX = new ConcurrentHashMap<BigInteger, BarretoNaehrigCurveParameters>();

  /**
   * Cache that maps the loop parameter x together with the curve coefficient
   * b to the Barreto-Naehrig curve parameters registered for them.
   */
  private static final ConcurrentHashMap<PairKey, BarretoNaehrigCurveParameters> s_paramsByXAndY = new ConcurrentHashMap<PairKey, BarretoNaehrigCurveParameters>();

  /**
   * Cache that maps the loop parameter x, the two CD coefficients and the CD
   * type to the Barreto-Naehrig curve parameters registered for them. These
   * parameters are registered by
   * {@link #registerParameters(BarretoNaehrigCurveParameters, boolean)}.
   */
  private static final ConcurrentHashMap<CdKey, BarretoNaehrigCurveParameters> s_cdParamsByCdType = new ConcurrentHashMap<CdKey, BarretoNaehrigCurveParameters>();

  /**
   * Lookup a Barreto-Naehrig curve using the loop parameter <em>x</em>, from
   * which the other parameters of the curve, i.e. the curve's order, base prime,
   * b parameter, will be computed.
   * 
   * @param x
   *          the loop parameter from which to compute a parameter set.
   * @return a pre-cached representation of a Barreto-Naehrig curve if found,
   *         otherwise a newly-created one, or <code>null</code> if no curve
   *         could be found.
   * @throws NullPointerException
   *           if <em>x</em> is <code>null</code>.
   * @see BarretoNaehrigCurveParameters#BarretoNaehrigCurveParameters(BigInteger)
   */
  public static BarretoNaehrigCurveParameters lookupParameters(BigInteger x) {
    // A null y means the coefficient is searched, so this uses the cache keyed by x alone.
    return lookupParametersWithY(x, null);
  }

  /**
   * Lookup a Barreto-Naehrig curve using the loop parameter <em>x</em> and the
   * coefficient <em>y</em> used as <em>b</em> in the curve equation
   * <em>y<sup>2</sup></em> = <em>x<sup>3</sup> + b</em>.
   * <p>
   * If <em>y</em> = <code>null</code>, a suitable coefficient is searched.
   * 
   * @param x
   *          the loop parameter x from which to compute (the other parameters of) the
   *          resulting curve.
   * @param y
   *          the curve coefficient <em>b</em>, or <code>null</code>.
   * @return the Barreto-Naehrig curve with the requested parameters, or
   *         <code>null</code> if no curve could be found.
   * @throws NullPointerException
   *           if <em>x</em> is <code>null</code>.
   * @see BarretoNaehrigCurveFactory#lookupParameters(BigInteger)
   * @see BarretoNaehrigCurveParameters#BarretoNaehrigCurveParameters(BigInteger)
   */
  public static BarretoNaehrigCurveParameters lookupParametersWithY(BigInteger x, BigInteger y) {
    BarretoNaehrigCurveParameters params;

    if (x == null)
      throw new NullPointerException("x is null!");
    if (y == null) {
      params = s_paramsByX.get(x);
      if (params != null)
        return params;
      return createParameters(x, null);
    }

    // Keyed by x and y together, so a given y may yield a different curve than the x-only cache,
    // which holds the first curve registered for x.
    PairKey pair = new PairKey(x, y);
    params = s_paramsByXAndY.get(pair);
    if (params != null)
      return params;
    return createParameters(x, y);
  }

  /**
   * Lookup Barreto-Naehrig parameters for the requested <em>x</em>, <em>t</em>
   * and <em>s</em> value.
   * <p>
   * If any of <em>t</em>, <em>s</em> and <em>type</em> is <code>null</code>,
   * the curve is looked up by <em>x</em> alone.
   * 
   * @param x
   *          the loop parameter from which to compute (the other parameters of) the
   *          resulting curve.
   * @param t
   *          the c parameter of the Barreto-Naehrig curve.
   * @param s
   *          the d parameter of the Barreto-Naehrig curve.
   * @param type
   *          the complex multiplication (CM) type of the elliptic curve with
   *          respect to the parameters' values.
   * @return the Barreto-Naehrig curve with the requested parameters, or
   *         <code>null</code> if they do not describe a valid curve.
   * @throws NullPointerException
   *           if <em>x</em> is <code>null</code>.
   * @see BarretoNaehrigCurveFactory#lookupParametersWithY(BigInteger, BigInteger)
   * @see BarretoNaehrigCurveFactory#lookupParameters(BigInteger)
   */
  public static BarretoNaehrigCurveParameters lookupCdParameters(BigInteger x, BigInteger t, BigInteger s, BarretoNaehrigCurveCDType type) {
    BarretoNaehrigCurveParameters params;

    if (x == null)
      throw new NullPointerException("x is null!");

    // If any of t, s and type is missing, all three are dropped and the x-only lookup is used,
    // which may return a curve of any kind.
    if (t == null || s == null || type == null) {
      params = s_paramsByX.get(x);
      if (params != null)
        return params;

      return createParameters(x, /* y */null);
    }

    CdKey cdKey = new CdKey(x, t, s, type);
    params = s_cdParamsByCdType.get(cdKey);
    if (params != null)
      return params;

    // createCdParameters runs isValidCurve, whose checkPointOrder caches the twist generator, so
    // the registration below skips its own twist check.
    params = createCdParameters(x, t, s, type);
    if (params != null)
      registerParameters(params, /* fullCheck */false);

    return params;
  }

  /**
   * Compute tau<sup>3</sup>(<em>g</em>) + [<em>s</em>]<em>g</em> +
   * tau([3<em>s</em>]<em>g</em>) + tau<sup>2</sup>([<em>s</em>]<em>g</em>),
   * with tau the endomorphism provided by the curve of <em>g</em>.
   * 
   * @param g
   *          a point on the curve.
   * @param s
   *          the (possibly negative) multiplier.
   * @return the resulting point.
   */
  private static ECPoint multiplyWithEndomorphism(ECPoint g, BigInteger s) {
    // s is applied by its absolute value and the sign by negation. Cloning leaves g as it is for
    // the tau^3 term below.
    ECPoint gs = g.clone().multiplyPoint(s.abs());
    if (s.signum() < 0)
      gs = gs.negatePoint();

    AbstractWeierstrassCurve curve = (AbstractWeierstrassCurve) g.getCurve();
    // [3]([s]g) gives [3s]g without a second multiplication by s.
    ECPoint gs3 = gs.clone().multiplyPoint(Constants.BIG_3);

    return curve.applyTau(g, 3).addPoint(gs).addPoint(curve.tauPoint(gs3)).addPoint(curve.applyTau(gs, 2));
  }

  /**
   * Find out the most suitable coordinate type for caching intermediate points
   * and the generator while constructing a Barreto-Naehrig curve.
   * 
   * @return a {@link PrimeCurveTypes#PROJECTIVE standard projective} or an
   *         {@link PrimeCurveTypes#EXTENDED_JACOBIAN extended Jacobian} coordinate
   *         type based on the currently set optimization level.
   * @see PrimeCurveTypes
   * @see ECCelerate#getOptimizationLevel()
   */
  private static final PrimeCurveTypes selectCoordinateType() {
    PrimeCurveTypes coordinateType;

    // Memory-saving levels get standard projective points and every other level gets extended
    // Jacobian. buildCurve, buildCurveFromParameters and the cached generators all call this, so
    // they agree on one type.
    switch (ECCelerate.getOptimizationLevel()) {
    case LIMITED_MEMORY:
    case MEMORY:
      coordinateType = PrimeCurveTypes.PROJECTIVE;
      break;
    default:
      coordinateType = PrimeCurveTypes.EXTENDED_JACOBIAN;
    }

    return coordinateType;
  }

  /**
   * Verify that the parameters describe a valid Barreto-Naehrig curve.
   * <p>
   * This checks that the curve is regular, that its generator <em>g</em>
   * satisfies that <em>g</em><sup><em>n</em></sup> is the neutral point with
   * <em>n</em> the curve's order, and that
   * {@link #checkPointOrder(BarretoNaehrigCurveParameters)} succeeds.
   * 
   * @param params
   *          the parameters to check.
   * @return true, if all checks succeed.
   * @see #selectCoordinateType()
   */
  static boolean isValidCurve(final BarretoNaehrigCurveParameters params) {
    EllipticCurve curve = buildCurveFromParameters(params);

    if (curve == null)
      return false;
    ECPoint g = curve.getGenerator();
    if (g == null)
      return false;
    // g is not used after this check, so it is multiplied without a clone.
    if (!g.multiplyPoint(curve.getOrder()).isNeutralPoint())
      return false;

    // check also the generator on the twist
    return checkPointOrder(params);
  }

  /**
   * Register and cache (new) Barreto-Naehrig curve parameters.
   * 
   * @param params
   *          the parameters to register and cache.
   * @param fullCheck
   *          if <code>true</code> then <em>params</em> will be checked for
   *          correctness using {@link #isValidCurve(BarretoNaehrigCurveParameters)}
   *          , otherwise only the twist generator will be checked by calling
   *          {@link #checkPointOrder(BarretoNaehrigCurveParameters)} if none is
   *          cached yet.
   * @return <code>true</code> if <em>params</em> passed the checks and have been
   *         registered, <code>false</code> otherwise.
   */
  static boolean registerParameters(BarretoNaehrigCurveParameters params, boolean fullCheck) {

    // The mask reads the two lowest bits, which equal p mod 4 for positive p. Example: p = 7
    // passes, since 7 & 3 = 3 and 7 mod 3 = 1.
    if (fullCheck) {
      BigInteger u = params.getOrder();
      BigInteger p = params.getPrime();
      // test that p \equiv 3 (mod 4), p \equiv 1 (mod 3), and that p and the
      // order are probable primes
      if ((p.intValue() & 0x03) != 3 || !p.mod(Constants.BIG_3).equals(Constants.BIG_1) || !p.isProbablePrime( /* t = */100) || !u.isProbablePrime( /* t = */100))
        return false;
      if (!isValidCurve(params))
        return false;
    }
    else {
      // Without a full check, parameters that already carry a twist generator are registered with
      // no further test.
      if (params.getTwistGenerator(selectCoordinateType()) == null) {
        // no twist generator cached yet, so find one and
        // verify that it has appropriate order
        if (!checkPointOrder(params))
          return false;
      }
    }

    // (attempt to) register the Barreto-Naehrig curve
    s_paramsByX.putIfAbsent(params.getX(), params);
    // Each cache keeps its first entry for a key, and later parameters with the same key are not
    // stored, yet true is still returned. The x-and-y key uses b as a BigInteger, matching the y
    // given to lookupParametersWithY.
    s_paramsByXAndY.putIfAbsent(new PairKey(params.getX(), params.getCoefficientB().toBigInteger()), params);
    // Only CD parameters can be found by lookupCdParameters; paramB and paramC fill the t and s
    // positions used there.
    if (params instanceof CdCurveParameters) {
      CdCurveParameters cdParams = (CdCurveParameters) params;
      CdKey cdKey = new CdKey(cdParams.getX(), cdParams.getParamB(), cdParams.getParamC(), cdParams.getCdType());
      s_cdParamsByCdType.putIfAbsent(cdKey, params);
    }

    return true;
  }

  /**
   * Tries, in order: a given y as M twist, then as D twist, then as CD coefficient. Without y it
   * tries power-of-two CD parameters, then M or D twists. A given y that fails never falls back to
   * other coefficients. Each result that passes isValidCurve already has its twist generator
   * cached, so the registration at the end only stores it.
   */
  private static BarretoNaehrigCurveParameters createParameters(BigInteger x, BigInteger y) {
    // Here u is the prime from computePrime and b the order from computeOrder.
    BigInteger u = BarretoNaehrigCurveParameters.computePrime(x);
    BigInteger b = BarretoNaehrigCurveParameters.computeOrder(x);
    BarretoNaehrigCurveParameters params = null;

    // require the prime u to satisfy u \equiv 3 (mod 4) and u \equiv 1 (mod 3);
    // u and the order b have to be probable primes
    if ((u.intValue() & 0x03) != 3 || !u.mod(Constants.BIG_3).equals(Constants.BIG_1) || !u.isProbablePrime( /* t = */100) || !b.isProbablePrime( /* t = */100))
      return null;

    if (y != null) {
      // determine whether the M twist with coefficient y is valid
      params = new MTwistCurveParameters(x, y);
      if (!isValidCurve(params)) {
        // if not, try the D twist
        params = new DTwistCurveParameters(x, y);
        if (!isValidCurve(params))
          params = null;
      }

      // if neither twist is valid, search CD parameters for y
      if (params == null) {
        params = searchSexticParameters(x, y);
        if (params == null)
          return null;
      }
    }

    // search CD parameters that are suitable for the prime u
    if (params == null)
      params = searchCdParameters(x, u);

    // otherwise find a suitable M or D twist
    if (params == null)
      params = searchTwistParameters(x, u);

    // register the curve parameters
    if (params != null)
      registerParameters(params, /* fullCheck */false);

    return params;
  }

  /**
   * Create a new Barreto-Naehrig curve parameter set using the loop parameter
   * <em>x</em> and the Complex Multiplication coefficients <em>c</em> and
   * <em>d</em>.
   * 
   * @param x
   *          the loop parameter from which to compute (the other parameters of) the
   *          resulting curve.
   * @param c
   *          the first Complex Multiplication (CM) parameter.
   * @param d
   *          the second CM parameter.
   * @param cdType
   *          the {@link BarretoNaehrigCurveCDType CM type} of the elliptic curve
   *          with respect to the parameters' values.
   * @return the Barreto-Naehrig curve with the requested parameters, or
   *         <code>null</code> if they are not valid according to
   *         {@link #isValidCurve(BarretoNaehrigCurveParameters)}.
   * @see #isValidCurve(BarretoNaehrigCurveParameters)
   */
  private static BarretoNaehrigCurveParameters createCdParameters(BigInteger x, BigInteger c, BigInteger d, BarretoNaehrigCurveCDType cdType) {
    CdCurveParameters params = new CdCurveParameters(x, c, d, cdType);
    if (isValidCurve(params))
      return params;
    return null;
  }

  /**
   * Cache a Barreto-Naehrig parameter set for reuse.
   * 
   * @param params
   *          the Barreto-Naehrig curve parameters to cache.
   * @return <code>true</code> if the parameters passed the checks and have
   *         been registered, <code>false</code> otherwise.
   * @see #registerParameters(BarretoNaehrigCurveParameters, boolean)
   */
  static boolean cacheParameters(BarretoNaehrigCurveParameters params) {
    return registerParameters(params, /* fullCheck */false);
  }

  /**
   * Search for an appropriate pair of <em>C</em> and <em>D</em> parameters,
   * both powers of two, for Barreto-Naehrig curves.
   * 
   * @param x
   *          the loop parameter from which to compute (the other parameters of) the
   *          resulting curve.
   * @param u
   *          the parameter constructed by plugging <em>x</em> into
   *          <em>f</em>(<em>x</em>) = 36<em>x<sup>4</sup></em> + 36<em>x<sup>3</sup>
   *          </em> + 24<em>x<sup>2</sup></em> + 6<em>x</em> + 1
   * @return a {@link CdCurveParameters} instance describing a valid
   *         Barreto-Naehrig curve for the specified loop <em>x</em> parameter or
   *         <code>null</code> if no such curve can be found.
   * @see #isValidCurve(BarretoNaehrigCurveParameters)
   */
  private static BarretoNaehrigCurveParameters searchCdParameters(BigInteger x, BigInteger u) {
    // With bitLength one less than the bit length of u, k runs to bitLength^2, reaching rows up to
    // about sqrt(2)·bitLength. Pairs with a power not below u are skipped below.
    final int bitLength = u.bitLength() - 1;
    final int end = bitLength * bitLength;

    // walk the triangle of exponent pairs row by row: row n holds the pairs
    // (C, D) = (2^(n-j), 2^j) for j = 0, ..., n
    for (int k = 0; k < end; ++k) {
      // The row is the largest n with n(n+1)/2 <= k. Example: k = 4 gives floor((sqrt(33) - 1) /
      // 2) = 2 and column 4 - 3 = 1, so C = 2 and D = 2.
      int row = (int) Math.floor((Math.sqrt((k << 3) + 1) - 1.0) / 2.0);
      int column = k - ((row + 1) * row >>> 1);
      BigInteger C = Constants.BIG_1.shiftLeft(row - column);
      BigInteger D = Constants.BIG_1.shiftLeft(column);

      if (C.compareTo(u) < 0 && D.compareTo(u) < 0) {
        // Each pair is tried as C4D6 before C64D4, and rows with smaller total exponent come
        // first.
        CdCurveParameters params = new CdCurveParameters(x, C, D, BarretoNaehrigCurveCDType.C4D6);
        if (isValidCurve(params))
          return params;

        params = new CdCurveParameters(x, C, D, BarretoNaehrigCurveCDType.C64D4);
        if (isValidCurve(params))
          return params;
      }
    }

    return null;
  }

  /**
   * Check whether the twist contains a generator of order <em>n</em>. If no
   * twist generator is cached yet, one is computed from a point on the twist
   * and cached on success.
   * 
   * @param params
   *          the Barreto-Naehrig curve parameters to compute and check the
   *          generator for.
   * @return <code>true</code> if a generator (element) is found which has order
   *         <em>n</em>, <code>false</code> if no such generator could be found.
   * @see #isValidCurve(BarretoNaehrigCurveParameters)
   */
  private static boolean checkPointOrder(BarretoNaehrigCurveParameters params) {
    // The candidate is checked against params.getOrder(), not against the twist order used to
    // build the twist curve.
    BigInteger u = params.getOrder();
    EllipticCurve curve = buildCurve(params);

    PrimeCurveTypes coordinateType = selectCoordinateType();
    PointCoordinates gCoord = params.getTwistGenerator(coordinateType);

    ECPoint g;

    if (gCoord == null) {
      // derive a candidate generator from a point on the twist
      PointCoordinates rCoord = params.getTwistPoint(coordinateType);

      if (rCoord == null)
        return false;

      // The twist point is mapped with the loop parameter x. A neutral result cannot generate the
      // group, so the check fails.
      g = multiplyWithEndomorphism(new ECPoint(curve, rCoord), params.getX());
      if (g.isNeutralPoint())
        return false;
    }
    else {
      g = new ECPoint(curve, gCoord);
    }

    // Multiplying a clone keeps g itself for caching below.
    if (g.clone().multiplyPoint(u).isNeutralPoint() == false)
      return false;

    // Only a newly derived generator is stored, in scaled form; a cached one is never rewritten.
    if (gCoord == null)
      params.setTwistGenerator(g.scalePoint().getCoordinate());

    return true;
  }

  /**
   * Search CD parameters for the loop parameter <em>x</em> and the curve
   * coefficient <em>y</em>, trying small values k = 1, 2, ... as <em>D</em>
   * (C4D6 type) or <em>C</em> (C64D4 type).
   * 
   * @param x
   *          the loop parameter from which to compute (the other parameters of) the
   *          resulting curve.
   * @param y
   *          the curve coefficient <em>b</em>.
   * @return the Barreto-Naehrig curve with the requested parameters, or
   *         <code>null</code> if none was found.
   * @see #isValidCurve(BarretoNaehrigCurveParameters)
   */
  private static BarretoNaehrigCurveParameters searchSexticParameters(BigInteger x, BigInteger y) {
    // y is reduced in the field of computePrime(x).
    AbstractPrimeField prime = BarretoNaehrigCurveParameters.computePrimeField(x);
    PrimeFieldElement Y = prime.newElement(y);
    PrimeFieldElement one = prime.getOne();

    // i only counts 101 rounds. The value k is held in one, which starts at 1 and grows by one
    // each round, so k = 1, ..., 101.
    for (int i = 100; i >= 0; --i) {
      // T = y - k^6 with k the current counter
      PrimeFieldElement T = Y.subtractOutOfPlace(one.clone().exponentiate(6));
      // U = T / 4 in the field, used by the C64D4 case.
      PrimeFieldElement U = T.clone().divideBy2().divideBy2();

      // C4D6: y = C^4 + k^6, so C is a fourth root of T
      PrimeFieldElement V = T.squareRoot();
      // A fourth root is a square root of a square root; null at either step means T has none for
      // this k.
      if (V != null)
        V = V.squareRoot();
      if (V != null) {
        // V as c and k as d give b = V^4 + k^6 = T + k^6 = y.
        CdCurveParameters params = new CdCurveParameters(x, V.toBigInteger(), one.toBigInteger(), BarretoNaehrigCurveCDType.C4D6);
        if (isValidCurve(params))
          return params;
      }

      // C64D4: y = k^6 + 4D^4, so D is a fourth root of T / 4
      V = U.squareRoot();
      if (V != null)
        V = V.squareRoot();
      if (V != null) {
        // k as c and V as d give b = k^6 + 4V^4 = k^6 + T = y.
        CdCurveParameters params = new CdCurveParameters(x, one.toBigInteger(), V.toBigInteger(), BarretoNaehrigCurveCDType.C64D4);
        if (isValidCurve(params))
          return params;
      }

      // Advances k for the next round.
      one.add(prime.getOne());
    }

    return null;
  }

  /**
   * Create the twisted elliptic curve over the twist field using the supplied
   * Barreto-Naehrig parameters.
   * 
   * @param params
   *          the Barreto-Naehrig curve parameters.
   * @return the twisted curve.
   * @see BarretoNaehrigCurveParameters
   * @see JacobianCurve
   */
  private static EllipticCurve buildCurve(BarretoNaehrigCurveParameters params) {
    AbstractWeierstrassCurve curve;

    ExtensionField baseField = params.getTwistField();
    ExtensionFieldElement b = params.getTwistCoefficientB();
    BigInteger order = params.getTwistOrder();

    switch (selectCoordinateType()) {
    case EXTENDED_JACOBIAN:
      // The twist curve carries no generator; checkPointOrder builds its points on it directly.
      curve = new ExtendedJacobianCurve(baseField, b, order, /* g */null, new TwistFrobeniusEndomorphism(params));
      break;

    case JACOBIAN:
      curve = new JacobianCurve(baseField, b, order, /* g */null, new TwistFrobeniusEndomorphism(params));
      break;

    case PROJECTIVE:
      curve = new JacobianCurve(baseField, b, order, /* g */null, new ProjectiveTwistFrobeniusEndomorphism(params));
      break;

    default:
      throw new IllegalStateException("Only (extended) Jacobian and standard projective coordinates are being supported!");
    }

    return curve;
  }

  /**
   * Search for a suitable M or D twist by trying the curve coefficients 1, 2,
   * ... of the prime field.
   * 
   * @param x
   *          the loop parameter from which to compute (the other parameters of) the
   *          resulting curve.
   * @param u
   *          the parameter constructed by plugging <em>x</em> into
   *          <em>f</em>(<em>x</em>) = 36<em>x<sup>4</sup></em> + 36<em>x<sup>3</sup>
   *          </em> + 24<em>x<sup>2</sup></em> + 6<em>x</em> + 1
   * @return a {@link BarretoNaehrigCurveParameters} or <code>null</code> if no
   *         suitable curve can be found.
   * @see #isValidCurve(BarretoNaehrigCurveParameters)
   */
  private static BarretoNaehrigCurveParameters searchTwistParameters(BigInteger x, BigInteger u) {
    // Coefficients come from the field of u, the prime passed by createParameters, starting at 1.
    AbstractPrimeField prime = PrimeFieldByPrimeFactory.getField(u);
    PrimeFieldElement U = prime.getZero();
    MTwistCurveParameters m;

    // Tries 1, 2, ..., u - 1 and finally 0, stopping once U wraps back to zero.
    do {
      // try the next coefficient
      U = U.add(prime.getOne());
      BigInteger y = U.toBigInteger();

      m = new MTwistCurveParameters(x, y);
      if (isValidCurve(m))
        return m;

      DTwistCurveParameters d = new DTwistCurveParameters(x, y);
      if (isValidCurve(d))
        return d;

      // stop iterating over all possible values of y (mod u),
      // if U wraps around
    } while (!U.isZero());

    return null;
  }

  /**
   * Create the elliptic curve <em>y<sup>2</sup></em> = <em>x<sup>3</sup> + b</em>
   * over the prime field using the supplied Barreto-Naehrig parameters.
   * 
   * @param params
   *          the Barreto-Naehrig curve parameters.
   * @return the curve, or <code>null</code> if it is not regular.
   * @see BarretoNaehrigCurveParameters
   * @see JacobianCurve
   */
  private static EllipticCurve buildCurveFromParameters(BarretoNaehrigCurveParameters params) {
    EllipticCurve curve;

    AbstractPrimeField baseField = params.getPrimeField();
    PrimeFieldElement b = params.getCoefficientB();

    // With a = 0 the curve is singular exactly when b is zero, so this rejects b = 0.
    if (EllipticCurve.isRegular(baseField, Constants.BIG_0, b.toBigInteger()) == false)
      return null;

    BigInteger order = params.getOrder();
    // The generator must be in the coordinate type of the case taken below, since it is cast to
    // that point class.
    PointCoordinates g = params.getGenerator(selectCoordinateType());

    switch (selectCoordinateType()) {
    case EXTENDED_JACOBIAN: {
      curve = new ExtendedJacobianCurve(baseField, b, order, (ExtendedProjectivePoint) g);
      break;
    }
    case JACOBIAN: {
      curve = new JacobianCurve(baseField, b, order, (ProjectiveExtensionPoint) g);
      break;
    }
    case PROJECTIVE: {
      curve = new JacobianCurve(baseField, b, order, (ProjectivePoint) g);
      break;
    }
    default:
      throw new IllegalStateException("Only (extended) Jacobian and standard projective coordinates are being supported!");
    } // end switch

    return curve;
  }
}
