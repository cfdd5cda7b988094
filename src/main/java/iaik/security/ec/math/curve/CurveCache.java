package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.Pair;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache for pairing-friendly curves.
 */
final class CurveCache
{

	/**
	 * Cached curve objects.
	 */
	private final static ConcurrentHashMap cache = new ConcurrentHashMap();

	/**
	 * Query the cache for the curve that matches the given parameters.
	 *
	 * @param parameters
	 *   the specific parameters of the underlying Elliptic Curve
	 * @param curveType
	 *   the curve type to create
	 *
	 * @return the curve instance matching the given {@code curveType} and parameters
	 */
	public static BarretoNaehrigMapping getCurve(
		final BarretoNaehrigCurveParameters parameters, PrimeCurveTypes curveType)
	{
		// affine curves share the projective instance
		switch (curveType)
		{
			// Affine and projective requests share one cache entry, so both map to the same key.
			case AFFINE:
			case PROJECTIVE:
				curveType = PrimeCurveTypes.PROJECTIVE;
				break;
			default:
				break;
		}
		final Pair key = Pair.newInstance(parameters, curveType);
		BarretoNaehrigMapping curve = (BarretoNaehrigMapping)cache.get(key);
		if (curve == null)
		{
			// Racing threads may each build a curve here. putIfAbsent keeps only the first one
			// stored, and every caller then receives that single instance.
			curve = new BarretoNaehrigCurve(parameters);
			final BarretoNaehrigMapping precomputed = (BarretoNaehrigMapping)cache.putIfAbsent(key, curve);
			if (precomputed != null)
			{
				curve = precomputed;
			}
		}

		return curve;
	}

}
