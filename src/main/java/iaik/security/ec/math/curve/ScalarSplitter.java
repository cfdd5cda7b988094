/*
 * Splits a scalar into a pair of integers and turns such pairs into digit strings, using order,
 * degree, cofactor, coefficient A, trace sign and two reduction values taken from the binary curve
 * parameters. The constructor derives every constant once. decompose rounds fixed-point products,
 * lets reduceLatticePoint pick the nearby lattice point and subtracts its combination of the
 * reduction values. splitScalar does the same with doubles through roundToLattice, and the digit
 * loops consume a pair.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Splits scalars into two short 'scalars' (and supports related operations).
 *
 */
final class ScalarSplitter {

    private static final BigInteger BIG_OFFSET = Constants.BIG_0.setBit(31);

    private static final BigInteger NEG_BIG_OFFSET = Constants.BIG_0.setBit(33).negate();

    private static final BigInteger MASK_32BIT = new BigInteger("FFFFFFFF", 16);

    /**
     * The referenced curve parameters.
     */
    private final BinaryCurveParameters curve;

    private final BigInteger order;

    private final int fieldBits;

    private final int cofactor;

    private final int curveParam;

    private final int trace;

    private final BigInteger traceValue;

    private final BigInteger negTraceValue;

    private final BigInteger[] basisVectors;

    private final BigInteger basisSum;

    private final BigInteger basisDoubled;

    private final int digitCount;

    private final int reduceShift;

    private final BigInteger roundingFactor;

    private final int roundShift;

    private final BigInteger roundingOffset;

    public ScalarSplitter(BinaryCurveParameters curve) {
        this.curve = curve;

        order = this.curve.getOrder();
        fieldBits = this.curve.getFieldDegree();
        cofactor = this.curve.getCofactor();

        curveParam = this.curve.getCoefficientA().toBigInteger().intValue();
        trace = this.curve.getTraceSign();
        traceValue = BigInteger.valueOf(trace);
        negTraceValue = traceValue.negate();
        basisVectors =
            new BigInteger[]{curve.getReductionA(), curve.getReductionB()};

        basisSum = (trace > 0) ? basisVectors[0].add(basisVectors[1]) : basisVectors[0]
            .subtract(basisVectors[1]);

        basisDoubled = basisVectors[1].shiftLeft(1);

        // Capacity of the digit arrays, which both digit loops trim to the digits used; for
        // fieldBits 233 and curveParam 0 this is 236, reduceShift is 0 - 32 + 112 = 80 and
        // roundShift is (233 + 5) >>> 1 = 119.
        digitCount = fieldBits + curveParam + 3;

        reduceShift = curveParam - 32 + ((fieldBits - 9) >>> 1);

        roundingFactor = Constants.BIG_0.setBit(fieldBits).add(Constants.BIG_1)
            .subtract(order.shiftLeft(cofactor >>> 1));

        roundShift = (fieldBits + 5) >>> 1;

        roundingOffset = Constants.BIG_0.setBit(roundShift - 1);

    }

    private BigInteger[] roundToLattice(double x, double y) {

        // Rounds each coordinate to the nearest integer, then tests the fractional remainders
        // against region bounds; for trace 1, x = 0.4 and y = 0.45 give rx = ry = 0, t = 1.25 and
        // x - 3y = -0.95, so dx = 1 and the result is (1, 0).
        int rx = (int) (Math.floor(x + 0.5));
        int ry = (int) (Math.floor(0.5 + y));

        x -= rx;
        y -= ry;

        int dx = 0, dy = 0;
        double t;

        t = 2 * x + trace * y;
        if (t >= 1) {
            if (x - 3 * trace * y >= -1) {
                dx = 1;
            } else {
                dy = trace;
            }
        } else {
            if (x + 4 * trace * y >= 2) {
                dy = trace;
            }
        }

        if (t < -1) {
            if (x - 3 * trace * y < 1) {
                dx = -1;
            } else {
                dy = -trace;
            }
        } else {
            if (x + 4 * trace * y < -2) {
                dy = -trace;
            }
        }

        rx += dx;
        ry += dy;

        return new BigInteger[]{BigInteger.valueOf(rx), BigInteger.valueOf(ry)};
    }

    final int[] toBinaryDigits(BigInteger[] l) {

        int d = 0;
        int nz;
        BigInteger z0 = l[0];
        BigInteger z1 = l[1];
        int[] u = new int[digitCount];

        while (true) {

            nz = z0.getLowestSetBit();
            if ((nz < 0) && (z1.getLowestSetBit() < 0)) {
                break;
            }
            // An odd z0 yields digit 1 and becomes even, so the halvings below lose no bits.
            if (nz == 0) {
                u[d] = 1;
                z0 = z0.subtract(Constants.BIG_1);
            }

            // Divides the pair by the curve map: z0 becomes z1 + sign*z0/2 and z1 becomes -z0/2,
            // where sign is the trace sign; the loop ends once both are zero.
            BigInteger v0 = (trace < 0) ? z0.negate() : z0;
            BigInteger v1 = v0.shiftRight(1);
            v0 = v1;
            v1 = z0.negate().shiftRight(1);

            z0 = z1.add(v0);
            z1 = v1;

            ++d;
        }

        if (u.length > d) {
            u = Arrays.copyOf(u, d);
        }

        return u;
    }

    /**
     * Decompose a scalar into two components r0 and r1.
     */
    final BigInteger[] decompose(BigInteger value) {

        BigInteger shifted = value.shiftRight(reduceShift);

        BigInteger[] lp = new BigInteger[2];
        for (int i = 0; i < 2; i++) {
            BigInteger g = basisVectors[i].multiply(shifted);
            // Adds roundingFactor times the bits above fieldBits, then adds 2^(roundShift-1) so
            // that the shift by roundShift rounds to nearest instead of truncating.
            g = g.add(roundingFactor.multiply(g.shiftRight(fieldBits)));
            g = g.add(roundingOffset);
            lp[i] = g.shiftRight(roundShift);
        }

        BigInteger[] latticePoint = reduceLatticePoint(lp[0], lp[1]);

        // With reduction values a and b and lattice point (q0, q1), r0 = value - (a ± b)q0 - 2b*q1
        // and r1 = b*q0 - a*q1, where the trace sign picks ±.
        BigInteger r0 = value.subtract(basisSum.multiply(latticePoint[0])).subtract(
            basisDoubled.multiply(latticePoint[1]));

        BigInteger r1 = basisVectors[1].multiply(latticePoint[0]).subtract(
            basisVectors[0].multiply(latticePoint[1]));

        return new BigInteger[]{r0, r1};
    }

    final BigInteger[] reduceLatticePoint(BigInteger x0, BigInteger y0) {

        // Inputs carry 32 fractional bits; adding 2^31 and clearing the low 32 bits rounds to the
        // nearest unit, and x2 and y2 keep a remainder in [-2^31, 2^31), so x0 = 3*2^32 + 2^31 + 5
        // gives x1ModBelow = 4*2^32 and x2 = 5 - 2^31.
        BigInteger x1 = x0.add(BIG_OFFSET);
        BigInteger y1 = y0.add(BIG_OFFSET);

        BigInteger x1ModBelow = x1.or(MASK_32BIT).xor(MASK_32BIT);
        BigInteger y1ModBelow = y1.or(MASK_32BIT).xor(MASK_32BIT);

        BigInteger x2 = x0.subtract(x1ModBelow);
        BigInteger y2 = y0.subtract(y1ModBelow);

        BigInteger v = y2;

        BigInteger x3 = Constants.BIG_0;
        BigInteger y3 = Constants.BIG_0;

        if (trace < 0) {
            // negate v for a negative trace
            v = v.negate();
        }

        // v1, x2 - 3v and x2 + 4v are the fixed-point forms of 2x + trace*y, x - 3*trace*y and x +
        // 4*trace*y in roundToLattice, and the bit-length tests reproduce its bounds of 1 and 2
        // units.
        BigInteger v1 = x2.shiftLeft(1).add(v);
        BigInteger v2;
        // A positive value with bitLength >= 33 is at least 2^32, which is one unit. A negative
        // value with bitLength >= 33 is below -2^32, which is minus one unit.
        if ((v1.signum() == 1) && (v1.bitLength() >= 33)) {

            v2 = x2.subtract(v.shiftLeft(1).add(v));
            if ((v2.signum() == -1) && (v2.bitLength() >= 33)) {
                y3 = traceValue;
            } else {
                x3 = Constants.BIG_1;
            }
        } else {

            v2 = x2.add(v.shiftLeft(2));
            if ((v2.signum() == 1) && (v2.bitLength() >= 34)) {
                y3 = traceValue;
            }
        }

        if ((v1.signum() == -1) && (v1.bitLength() >= 33)) {
            v2 = x2.subtract(v.shiftLeft(1).add(v));
            if ((v2.signum() == 1) && (v2.bitLength() >= 33)) {
                y3 = negTraceValue;
            } else {
                x3 = Constants.BIG_M1;
            }
        } else {
            v2 = x2.add(v.shiftLeft(2));
            if (v2.compareTo(NEG_BIG_OFFSET) < 0) {
                y3 = negTraceValue;
            }
        }

        x1 = x1ModBelow.shiftRight(32);
        y1 = y1ModBelow.shiftRight(32);

        x1 = x1.add(x3);
        y1 = y1.add(y3);

        return new BigInteger[]{x1, y1};
    }

    final BigInteger[] splitScalar(BigInteger basePointX, BigInteger basePointY,
                                   BigInteger basePointOrder,
                                   BigInteger value) {

        BigInteger xPrime = basePointX.add(basePointY.multiply(traceValue));
        BigInteger yPrime = basePointY.negate();

        // The two real quotients come from BigInteger products converted to double, and
        // roundToLattice turns them into an integer lattice point.
        double s = (xPrime.multiply(value).doubleValue()) / basePointOrder.doubleValue();
        double t =
            (yPrime.multiply(value).doubleValue()) / basePointOrder.doubleValue();

        BigInteger[] lp = roundToLattice(s, t);

        BigInteger d0 = value.subtract(basePointX.multiply(lp[0]))
            .add(basePointY.multiply(lp[1]).shiftLeft(1));
        BigInteger d1 = basePointY.negate().multiply(lp[0])
            .subtract(xPrime.multiply(lp[1]));

        return new BigInteger[]{d0, d1};
    }

    final int[] toSignedDigits(BigInteger value0, BigInteger value1) {

        int d = 0;
        int nz;
        int[] u = new int[digitCount];

        while (true) {

            nz = value0.getLowestSetBit();
            if ((nz < 0) && (value1.getLowestSetBit() < 0)) {
                break;
            }
            if (nz == 0) {

                // For odd value0 the digit is 1 or -1, matching value0 - 2*value1 mod 4, so the
                // next value0 is even and each nonzero digit is followed by a zero; value0 = 3 and
                // value1 = 0 give 3 & 3 = 3, digit -1 and value0 = 4.
                u[d] =
                    2 - ((value0.subtract(value1.shiftLeft(1)).intValue()) & 0x03);
                value0 = value0.subtract(BigInteger.valueOf(u[d]));
            }

            BigInteger v0 = (trace < 0) ? value0.negate() : value0;
            BigInteger v1 = v0.shiftRight(1);
            v0 = v1;
            v1 = value0.negate().shiftRight(1);

            value0 = value1.add(v0);
            value1 = v1;

            ++d;
        }

        if (u.length > d) {
            u = Arrays.copyOf(u, d);
        }

        return u;
    }

}
