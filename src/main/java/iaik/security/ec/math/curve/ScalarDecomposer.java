package iaik.security.ec.math.curve;

import iaik.security.ec.common.Constants;
import iaik.security.ec.common.Util;

import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Splits a scalar into two short scalars using a reduced lattice basis derived from the group
 * order and the eigenvalue lambda. The basis is fixed at construction.
 */
final class ScalarDecomposer
{
    // reduced basis of the lattice defined by order and lambda:
    // (basisA0, basisB0) and (basisA1, basisB1)
    private BigInteger basisA0, basisB0;
    private BigInteger basisA1, basisB1;

    // order of the group
    private final BigInteger order;
    // eigenvalue of the endomorphism
    private final BigInteger lambda;

    /**
     * Rounded up, e.g. order 10 gives sqrt ≈ 3.16, which becomes 4.
     */
    private final BigInteger ceilSqrtOrder;

    ScalarDecomposer (final BigInteger order_new, final BigInteger lambda_new)
    {
        this.order = order_new;
        this.lambda = lambda_new;
        // fixed ceiling of square root of order
        this.ceilSqrtOrder = Util.sqrt(this.order)
            .setScale(0, RoundingMode.UP).toBigInteger();
        computeBasis();
    }

    // calculate the fixed basis - note that if one of the parameters is
    // modified, this step needs to be repeated!
    private void computeBasis ()
    {
        // extended euclidean algorithm, stopped as soon as a remainder drops
        // below the square root of the order
        BigInteger r1 = this.order;
        BigInteger r0 = this.lambda;
        BigInteger x1 = Constants.BIG_1;
        BigInteger x0 = Constants.BIG_0;
        BigInteger y1 = Constants.BIG_0;
        BigInteger y0 = Constants.BIG_1;
        // keep track of the latest remainders and coefficients
        final BigIntegerList rList = new BigIntegerList();
        final BigIntegerList yList = new BigIntegerList();
        rList.add(r1);
        rList.add(r0);
        yList.add(y1);
        yList.add(y0);

        while (true)
        {
            final BigInteger q = r0.divide(r1);
            final BigInteger r_new = r0.subtract(q.multiply(r1));
            final BigInteger x_new = x0.subtract(q.multiply(x1));
            final BigInteger y_new = y0.subtract(q.multiply(y1));

            rList.add(r_new);
            yList.add(y_new);

            // Stops at the first remainder below ceil(sqrt(order)). That remainder and its y
            // coefficient form the first basis vector.
            if (((BigInteger) rList.get(1)).compareTo(this.ceilSqrtOrder) < 0)
            {
                final BigInteger a_p = (BigInteger) rList.get(0);
                final BigInteger a0 = (BigInteger) rList.get(1);
                final BigInteger a_n = (BigInteger) rList.get(2);
                final BigInteger b_p = (BigInteger) yList.get(0);
                final BigInteger b0 = (BigInteger) yList.get(1);
                final BigInteger b_n = (BigInteger) yList.get(2);

                this.basisA0 = a0;
                this.basisB0 = b0;

                // second basis vector: the shorter of the two neighbours
                final BigInteger b1;
                // Compares squared lengths a² + b²; on a tie the earlier neighbour is taken. The b
                // part is negated in either case.
                if (a_p.pow(2).add(b_p.pow(2)).compareTo(a_n.pow(2).add(b_n.pow(2))) <= 0)
                {
                    this.basisA1 = a_p;
                    b1 = b_p.negate();
                }
                else
                {
                    this.basisA1 = a_n;
                    b1 = b_n.negate();
                }
                this.basisB1 = b1;
                return;
            }

            r0 = r1;
            r1 = r_new;
            x0 = x1;
            x1 = x_new;
            y0 = y1;
            y1 = y_new;
        }
    }

    // splits k into two short scalars using the reduced basis; c1 and c2 are
    // rounded to the nearest integer
    public final BigInteger[] decompose (BigInteger k)
    {
        BigInteger c1, c2;
        BigInteger[] tmp1, tmp2;

        c1 = this.basisB1.multiply(k);
        tmp1 = c1.divideAndRemainder(this.order);
        // round to nearest
        c1 = tmp1[0];
        if (tmp1[1].shiftLeft(1).compareTo(this.order) >= 0)
        {
            c1 = tmp1[0].add(Constants.BIG_1);
        }
        else if (tmp1[1].shiftLeft(1).negate().compareTo(this.order) > 0)
        {
            c1 = tmp1[0].subtract(Constants.BIG_1);
        }

        c2 = this.basisB0.multiply(k);
        tmp2 = c2.divideAndRemainder(this.order);
        c2 = tmp2[0];
        if (tmp2[1].shiftLeft(1).compareTo(this.order) >= 0)
        {
            c2 = tmp2[0].add(Constants.BIG_1);
        }
        else if (tmp2[1].shiftLeft(1).negate().compareTo(this.order) > 0)
        {
            c2 = tmp2[0].subtract(Constants.BIG_1);
        }

        // calculate low length representation
        // and return
        return (new BigInteger[] {
            k.subtract(c1.multiply(this.basisA0).add(
                c2.multiply(this.basisA1))),
            c1.multiply(this.basisB0)
                .subtract(c2.multiply(this.basisB1)) });
    }
}
