/*
 * Implements arithmetic in a quadratic extension of a prime field, where each element is a
 * constantPart r plus a linearPart i times an adjoined root x with x² = q, for a quadratic
 * non-residue q. The constructor checks q with the Jacobi symbol and picks an arithmetic strategy
 * for q = -1, q = -2 or any other q; multiplication, squaring and norms go through that strategy.
 * Most operations change their argument in place and return it, while the OutOfPlace variants
 * leave the input alone and build a new element. The quadratic character comes from a Euclid-style
 * loop over coefficient arrays, and squareRoot uses it before splitting on whether the linear part
 * is zero.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;
import iaik.security.ec.common.Util;

import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Quadratic extension field.
 *
 */
public final class QuadraticExtensionField extends AbstractQuadraticExtensionField {

    /**
     * Inverse of the non-residue.
     */
    private final PrimeFieldElement nonResidueInverse;
    /**
     * True when p ≡ 3 (mod 4). getQuadraticCharacter uses it to flip the sign in one of its
     * reduction steps.
     */
    private final boolean pCongruent3Mod4;
    /**
     * Fixed in the constructor from the value of q. Norm, multiply, square and
     * multiply-by-non-residue all go through it.
     */
    private final ArithmeticStrategy arithmetic;

    /**
     * Create a new {@code QuadraticExtensionField} over an {@code
     * AbstractPrimeField} with given non-residue.
     *
     * @param baseField            the base prime field.
     * @param quadraticNonResidue the quadratic non-residue to use
     * @throws IllegalArgumentException if {@code quadraticNonResidue} is not a
     *                                  quadratic non-residue modulo the prime of {@code baseField}.
     * @see #chooseNonResidue(AbstractPrimeField)
     */
    QuadraticExtensionField(AbstractPrimeField baseField, BigInteger
            quadraticNonResidue) {
        // Java requires the super call first, so this runs before the Jacobi check below.
        // makePositive lifts a negative q into range first, so that -1 becomes p-1.
        super(baseField, baseField
                .newElement(makePositive(baseField.getP(), quadraticNonResidue))
        );
        // The symbol is taken on the value as passed. Anything other than -1 is rejected,
        // including 0 and quadratic residues.
        if (baseField.jacobiSymbol(quadraticNonResidue) != -1)
            throw new IllegalArgumentException("quadraticNonResidue is not a " +
                    "quadratic non-residue "
                    + "modulo the prime");

        // intValue keeps the low 32 bits, so masking with 3 gives p mod 4 for positive p. For
        // example p = 7 gives 7 & 3 = 3, which is true.
        this.pCongruent3Mod4 = (baseField.getP().intValue() & 3) == 3;
        // The comparison uses the BigInteger as passed. Only the literal values -1 and -2 select
        // the special strategies, so p-1 takes the generic one.
        this.arithmetic = quadraticNonResidue.equals(Constants.BIG_M1)
                ? new MinusOneArithmetic( this )
                : quadraticNonResidue.equals( Constants.BIG_M2 )
                    ? new MinusTwoArithmetic( this )
                    : new GenericArithmetic( this );
        // Computed once so squareRoot can divide by q without inverting each time.
        this.nonResidueInverse = (PrimeFieldElement) this.getNonResidue().invert();
    }

    /**
     * Choose a quadratic non-residue for the quadratic extension field.
     *
     * @param baseField the field to choose residue for.
     * @return choice of non-residue
     * @throws IllegalArgumentException if no quadratic non-residue is found.
     */
    static BigInteger chooseNonResidue(AbstractPrimeField baseField) {
        //try -1 first
        //if p = 3 mod 4, then Legendre( -1, p) = -1
        final int pByte = baseField.getP().intValue();
        // p ≡ 3 (mod 4) makes -1 a non-residue. For example p = 11: 11 & 3 = 3, so -1 is returned.
        if ((pByte & 0b11) == 0b11) {
            return Constants.BIG_M1;
        } else if ( (pByte & 0b111) == 0b101 ) {
            // p ≡ 5 (mod 8) makes -2 a non-residue. For example p = 13: 13 & 7 = 5.
            return Constants.BIG_M2;
        }
        //next, try small prime candidates
        final BigInteger candidateLimit =
                Util.sqrt(baseField.getP()).setScale(0, RoundingMode.CEILING)
                        .toBigInteger().add(Constants.BIG_1);
        // The search starts at 3 and steps through the following primes 5, 7, 11 and so on, so 2
        // is never tried.
        BigInteger currentCandidate = Constants.BIG_3;

        // Candidates stay strictly below ceil(sqrt(p)) + 1. The first one whose Jacobi symbol is
        // -1 is returned.
        while (currentCandidate.compareTo(candidateLimit) < 0) {
            if (baseField.jacobiSymbol(currentCandidate) == -1) {
                return currentCandidate;
            }
            currentCandidate = currentCandidate.nextProbablePrime();
        }
        // Reached only when no prime candidate below the limit is a non-residue.
        throw new IllegalArgumentException("Unable to find quadratic non-residue for "
                + "given prime field.");
    }

    /**
     * Adds p until the value is no longer negative. Values at or above p are left as they are. For
     * example p = 11 and val = -2 give 9.
     */
    private static BigInteger makePositive(BigInteger p, BigInteger val) {
        while (val.signum() < 0) {
            val = p.add(val);
        }

        return val;
    }

    /**
     * Returns true for an empty array as well. getQuadraticCharacter relies on this when
     * reduceByModulus trims every coefficient away.
     */
    private static boolean isAllZero(PrimeFieldElement[] xs) {
        for (PrimeFieldElement x : xs) {
            if (!x.isZero()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Expects d and m to be monic coefficient arrays, lowest degree first. When m is x + c, it
     * subtracts c from d's next-to-top coefficient, which cancels the top term of d minus
     * x^(k-1)·m. It then drops d's top coefficient and trims zero high coefficients. d is changed
     * in place. For example d = [-q, 0, 1] and m = [c, 1] give [-q, -c].
     */
    private static PrimeFieldElement[] reduceByModulus(
            PrimeFieldElement[] d, PrimeFieldElement[] m) {
        if (m.length == 2)
            d[d.length-2] = d[d.length-2]
                    .subtract(m[m.length - 2]);

        // The top coefficient is taken to be cancelled and is dropped. Trailing zeros are then
        // removed, and the result may be an empty array.
        int newLen = d.length - 1;
        while (newLen > 0 && d[newLen - 1].isZero())
            --newLen;

        PrimeFieldElement[] result = new PrimeFieldElement[newLen];
        System.arraycopy(d, 0, result, 0, newLen);

        return result;
    }

    /**
     * Index of the highest non-zero coefficient. It returns 0 for an all-zero array, and the array
     * must not be empty.
     */
    private static int degree(PrimeFieldElement[] d) {
        int newLen = d.length - 1;

        while (d[newLen].isZero() && newLen > 0)
            --newLen;

        return newLen;
    }

    @Override
    public final QuadraticExtensionFieldElement applyFrobenius(
            final ExtensionFieldElement x, final int frobeniusIteration) {
        // Frobenius is done entirely through conjugate, with the iteration count passed on.
        return this.conjugate( x, frobeniusIteration );
    }

    @Override
    public final PrimeFieldElement getNorm(final ExtensionFieldElement x) {
        // The norm comes from the strategy, which knows the value of q.
        return arithmetic.computeNorm((QuadraticExtensionFieldElement) x);
    }

    /**
     * Compute quadratic character indicator
     * <pre>
     * chi(a) = 1 if a is a non-zero square,
     *          0 if a is zero,
     *         -1 if a is a non-square.
     * </pre>
     * This uses a polynomial euclid algorithm.
     *
     * @param a The element to get the quadratic character for.
     * @return Quadratic character of a.
     */
    @Override
    public final int getQuadraticCharacter(PrimeCharacteristicFieldElement a) {

        // d tracks the degree of the current modulus v, starting with the field's degree. u holds
        // the coefficients of a clone of a, and u is rewritten in place below.
        int d = this.degree;
        PrimeFieldElement[] u = ((AbstractExtensionFieldElement) a.clone())
                .getValuesRecursive();
        PrimeFieldElement[] v = new PrimeFieldElement[d + 1];

        // represent irreducible quadratic polynomial as array
        v[d] = this.baseField.getOne();
        for (int i = 1; i < d; ++i) {
            v[i] = this.baseField.getZero();
        }
        // With the leading 1 and zero middle terms, v is the polynomial x^d - q.
        v[0] = (PrimeFieldElement) getNonResidue().negate();
        // Drops zero high coefficients so that u[degU] is the leading one. For zero input, u stays
        // [0], the loop is skipped and 0 is returned.
        int degU = degree(u);
        if (degU != u.length - 1) {
            final PrimeFieldElement[] u2 = new PrimeFieldElement[degU + 1];
            System.arraycopy( u, 0, u2, 0, u2.length );
            u = u2;
        }

        /* Compute quadratic character by successive polynomial reductions. */
        int sign = 1;
        // Each pass makes u monic and applies the sign rules. If u is a non-zero constant, the
        // sign is final. Otherwise the old modulus is reduced by u and the two swap roles. If the
        // field's degree is 2 and a has zero linear part but is non-zero, the first pass returns
        // 1.
        while (!isAllZero(u)) {
            final PrimeFieldElement s = u[degU];

            // s is used again below for its own character, so the inverse is taken through a
            // clone.
            PrimeFieldElement sInv = s.clone();
            sInv = sInv.invert();

            // Scales the lower coefficients by 1/s. The leading one is set to 1 after that, which
            // makes u monic.
            for (int i = 0; i < degU; ++i) {
                u[i] = u[i].multiply(sInv);
            }

            // The leading coefficient's character affects the sign only when the modulus degree d
            // is odd.
            if ((d & 1) == 1) {
                sign *= s.getQuadraticCharacter();
            }

            u[degU] = this.baseField.getOne();

            // When both the modulus and u are linear and p ≡ 3 (mod 4), the sign is negated.
            if (this.pCongruent3Mod4 && d == 1 && degU == 1) {
                sign = -sign;
            }

            // d now becomes the degree of the monic u, which is the next modulus. A constant u
            // ends the process.
            d = u.length - 1;
            if (d == 0) {
                return sign;
            }

            // Reduces the old modulus by u. The monic u becomes the new modulus and the remainder
            // becomes the new u.
            PrimeFieldElement[] temp = reduceByModulus(v, u);
            v = u;
            u = temp;
            degU = u.length - 1;
        }
        // u reduced to nothing, so a shares a factor with the modulus and the character is 0.
        return 0;
    }

    /**
     * @return a uniformly random field element
     */
    @Override
    public final QuadraticExtensionFieldElement getUniformlyRandomElement() {
        // Each of the two parts is drawn independently from the base field.
        return this.newElement(this.baseField.getUniformlyRandomElement(),
                this.baseField.getUniformlyRandomElement());
    }

    /**
     * @return a uniformly random non-zero field element
     */
    @Override
    public final QuadraticExtensionFieldElement getUniformlyRandomNonZeroElement() {
        // A non-zero constant part is enough to make the result non-zero.
        return this.newElement(this.baseField.getUniformlyRandomNonZeroElement(),
                this.baseField.getUniformlyRandomElement());
    }

    @Override
    public final QuadraticExtensionFieldElement invert(final GenericFieldElement
            x) {
        // Zero has norm zero, so it is rejected before the division.
        if (x.isZero()) {
            throw new IllegalArgumentException("Division by zero.");
        }

        final QuadraticExtensionFieldElement c =
                (QuadraticExtensionFieldElement) x;
        // For non-zero c the norm r² - q·i² cannot be zero, because q is a non-residue.
        final PrimeFieldElement n = this.getNorm(c);

        // The inverse is conjugate(c)·N(c)^-1, since c·conjugate(c) = N(c).
        return this.multiply(this.conjugate(c), n.invert());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final QuadraticExtensionFieldElement multiply(final
                                                        ExtensionFieldElement a,
                                                        PrimeFieldElement b) {
        // destructive multiplication: a is changed!
        final QuadraticExtensionFieldElement val =
                (QuadraticExtensionFieldElement) a;
        // Scales both parts by the base element b, changing a itself.
        val.constantPart = val.constantPart.multiplyByBase( b );
        val.linearPart = val.linearPart.multiplyByBase( b );

        return val;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final QuadraticExtensionFieldElement multiply(final
                                                        GenericFieldElement gfa,
                                                        GenericFieldElement gfb) {
        // destructive multiplication: a is changed!
        final QuadraticExtensionFieldElement a =
                (QuadraticExtensionFieldElement) gfa;
        final QuadraticExtensionFieldElement b =
                (QuadraticExtensionFieldElement) gfb;

        // The choice between the q = -1, q = -2 and generic formulas happens inside the strategy.
        return this.arithmetic.multiply( a, b );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final QuadraticExtensionFieldElement multiply(final
                                                        GenericFieldElement a,
                                                        BigInteger b) {
        // b is reduced mod p first so that negative integers become valid base elements. The call
        // then goes through the in-place scalar multiply, so a is changed.
        return this.multiply( (QuadraticExtensionFieldElement) a,
                this.baseField.newElement( b.mod( this.baseField.getP() ) ) );
    }

    @Override
    public final QuadraticExtensionFieldElement multiplyBy2(
            final PrimeCharacteristicFieldElement x) {
        final QuadraticExtensionFieldElement val = (QuadraticExtensionFieldElement)
               x;
        // Doubles both parts in place.
        val.constantPart = val.constantPart.multiplyBy2();
        val.linearPart = val.linearPart.multiplyBy2();

        return val;
    }

    @Override
    public final QuadraticExtensionFieldElement multiplyBy2OutOfPlace(
            final PrimeCharacteristicFieldElement x) {
        final QuadraticExtensionFieldElement val = (QuadraticExtensionFieldElement)
                x;
        // A fresh element gets both doubled parts, and x is not modified.
        final QuadraticExtensionFieldElement result = new
                QuadraticExtensionFieldElement(this);
        result.constantPart = val.constantPart.multiplyBy2OutOfPlace();
        result.linearPart = val.linearPart.multiplyBy2OutOfPlace();

        return result;
    }

    @Override
    public final QuadraticExtensionFieldElement multiplyBy3(
            final PrimeCharacteristicFieldElement x) {
        final QuadraticExtensionFieldElement val = (QuadraticExtensionFieldElement)
                x;
        // Triples both parts in place.
        val.constantPart = val.constantPart.multiplyBy3();
        val.linearPart = val.linearPart.multiplyBy3();

        return val;
    }

    @Override
    public final QuadraticExtensionFieldElement multiplyBy3OutOfPlace(
            final PrimeCharacteristicFieldElement x) {
        final QuadraticExtensionFieldElement val = (QuadraticExtensionFieldElement)
                x;
        // A fresh element gets both tripled parts, and x is not modified.
        final QuadraticExtensionFieldElement result = new
                QuadraticExtensionFieldElement(this);
        result.constantPart = val.constantPart.multiplyBy3OutOfPlace();
        result.linearPart = val.linearPart.multiplyBy3OutOfPlace();

        return result;
    }

    @Override
    public final QuadraticExtensionFieldElement multiplyByAdjointRoot(
            final ExtensionFieldElement x) {
        // destructive multiplication: x is changed!
        final QuadraticExtensionFieldElement c =
                (QuadraticExtensionFieldElement) x;
        // (r + i·x)·x = q·i + r·x. The old r is held in temp because constantPart is overwritten
        // first. For example r = 2, i = 3 and q = -1 give -3 + 2·x.
        final PrimeCharacteristicFieldElement temp = c.constantPart;
        c.constantPart = this.arithmetic.multiplyByNonResidue(c.linearPart);
        c.linearPart = temp;

        return c;
    }

    @Override
    public final QuadraticExtensionFieldElement multiplyByAdjointRootOutOfPlace
            (final ExtensionFieldElement x) {
        final QuadraticExtensionFieldElement val = (QuadraticExtensionFieldElement)
                x;

        // r, the new real part, is q·imag; i, the new imaginary part, is a copy of the old real
        // part.
        final PrimeCharacteristicFieldElement i = val.constantPart.clone();
        // Same product as the in-place version, built from a copy of r and a new q·i.
        final PrimeCharacteristicFieldElement r =
                this.arithmetic.multiplyByNonResidueOutOfPlace( val.linearPart );

        final QuadraticExtensionFieldElement result = new
                QuadraticExtensionFieldElement(this, r, i);

        return result;
    }

    @Override
    public final QuadraticExtensionFieldElement multiplyByPowerOf2(
            final PrimeCharacteristicFieldElement x, final int exp) {
        final QuadraticExtensionFieldElement val = (QuadraticExtensionFieldElement)
                x;
        // Multiplies both parts by 2^exp in place.
        val.constantPart = val.constantPart.multiplyByPowerOf2( exp );
        val.linearPart = val.linearPart.multiplyByPowerOf2( exp );

        return val;
    }

    @Override
    public final QuadraticExtensionFieldElement multiplyByPowerOf2OutOfPlace
            (final PrimeCharacteristicFieldElement x, final int exp) {
        final QuadraticExtensionFieldElement val = (QuadraticExtensionFieldElement)
                x;
        final QuadraticExtensionFieldElement result = new
                QuadraticExtensionFieldElement(this);
        // New parts are computed out of place, so x stays as it was.
        result.constantPart = val.constantPart.multiplyByPowerOf2OutOfPlace( exp );
        result.linearPart = val.linearPart.multiplyByPowerOf2OutOfPlace
                ( exp );

        return result;
    }

    @Override
    public final QuadraticExtensionFieldElement multiplyOutOfPlace(final
                                                                  ExtensionFieldElement x, PrimeFieldElement s) {
        final QuadraticExtensionFieldElement val = (QuadraticExtensionFieldElement)
                x;
        // Each part is scaled by s into new values, and the input is kept as it was.
        final PrimeCharacteristicFieldElement r =
                val.constantPart.multiplyByBaseOutOfPlace( s );
        final PrimeCharacteristicFieldElement i =
                val.linearPart.multiplyByBaseOutOfPlace( s );

        return new QuadraticExtensionFieldElement(this, r, i);

    }

    @Override
    public final QuadraticExtensionFieldElement multiplyOutOfPlace(final
                                                                  GenericFieldElement a, GenericFieldElement b) {
        final QuadraticExtensionFieldElement fa =
                (QuadraticExtensionFieldElement) a;
        final QuadraticExtensionFieldElement fb =
                (QuadraticExtensionFieldElement) b;

        // Product built by the strategy into a new element, and neither operand is modified.
        return this.arithmetic.multiplyOutOfPlace( fa, fb );
    }

    @Override
    public final QuadraticExtensionFieldElement multiplyOutOfPlace(final
                                                                  GenericFieldElement a, BigInteger integer) {
        // Converts the integer to a base element and uses the out-of-place scalar multiply.
        return this.multiplyOutOfPlace( (QuadraticExtensionFieldElement) a,
                this.baseField.newElement( integer ) );
    }

    /**
     * Construct a new element from its real and imaginary part.
     *
     * @param r The real part of the element to construct.
     * @param i The imaginary part of the element to construct.
     * @return The element constructed from r and i.
     */
    public final QuadraticExtensionFieldElement newElement(PrimeFieldElement r,
                                                           PrimeFieldElement i) {
        // r becomes constantPart and i becomes linearPart.
        return new QuadraticExtensionFieldElement(this, r, i);
    }

    /**
     * Construct a new element from the values provided in b.
     *
     * @param b A BigInteger array of length 2 representing the real and imaginary part.
     * @return The element constructed from b.
     */
    @Override
    public final QuadraticExtensionFieldElement newElement(Object b) {
        if (b == null)
            throw new NullPointerException("b must not be null!");
        // Anything that is not a BigInteger[] fails here with a ClassCastException.
        final BigInteger[] value = (BigInteger[]) b;
        if (value.length != 2)
            throw new IllegalArgumentException("Not a valid field element!");

        // Index 0 is the constant part and index 1 is the linear part, the same order
        // toBigIntegers returns.
        return new QuadraticExtensionFieldElement(this,
                this.baseField.newElement( value[ 0 ] ),
                this.baseField.newElement( value[ 1 ] ) );
    }

    @Override
    public final QuadraticExtensionFieldElement newElement(byte[] b) {
        if (b == null)
            throw new NullPointerException("bytes must not be null!");
        // The bytes must split evenly. The first half is the constant part and the second half the
        // linear part, so 64 bytes give 32 for each.
        if ((b.length & 1) != 0)
            throw new IllegalArgumentException("Not a valid field element!");

        int half = b.length >>> 1;
        byte[] r = new byte[ half ];
        byte[] i = new byte[ half ];
        System.arraycopy(b, 0, r, 0, half);
        System.arraycopy(b, half, i, 0, half);

        return new QuadraticExtensionFieldElement(this, this.baseField.newElement( r ),
                this.baseField.newElement( i ) );
    }

    /**
     * Construct a new element from the base prime field.
     *
     * @param x the value to set the real part to.
     * @return the new element.
     */
    @Override
    public final QuadraticExtensionFieldElement newElementFromBaseField(final PrimeFieldElement x) {
        // The linear part is zero, so the element is r + 0·x.
        return new QuadraticExtensionFieldElement(this, x, this.baseField.getZero());
    }

    @Override
    public final QuadraticExtensionFieldElement newElementFromSubField(PrimeCharacteristicFieldElement x) {
        // The only subfield used here is the base prime field, so the argument is cast and
        // embedded.
        return this.newElementFromBaseField( (PrimeFieldElement) x );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final QuadraticExtensionFieldElement square(final GenericFieldElement
          x) {
        // destructive squaring: x is modified!
        return this.arithmetic.square( (QuadraticExtensionFieldElement) x );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final QuadraticExtensionFieldElement squareOutOfPlace(final
                                                                GenericFieldElement x) {
        // Strategy squaring into a new element, and x is not modified.
        return this.arithmetic.squareOutOfPlace( (QuadraticExtensionFieldElement)
                x );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final QuadraticExtensionFieldElement squareRoot(final ExtensionFieldElement
                                                         x) {
        // Passing true makes the quadratic character check run first.
        return this.squareRoot( x, true );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final QuadraticExtensionFieldElement squareRoot(
            final ExtensionFieldElement x, boolean hasSquareRoot) {

        final QuadraticExtensionFieldElement c
                = (QuadraticExtensionFieldElement) x;

        // With the flag set, zero gives zero and a non-square gives null. With it clear, the check
        // is skipped and the code goes straight to the formulas.
        if (hasSquareRoot) {
            int g = this.getQuadraticCharacter(c);
            if (g == 0) {
                return this.getZero();
            } else if (g == -1) {
                // no square root exists
                return null;
            }
        }

        PrimeCharacteristicFieldElement a;
        // A zero linear part means c is r + 0·x, so only r needs a root.
        if ( c.linearPart.isZero() ) {
            //c is a pure base field element
            a = ((PrimeFieldElement) c.constantPart.clone()).squareRoot();

            // r is a square in the base field, so c becomes sqrt(r) + 0·x in place.
            if (a != null) {
                // the root already lies in the base field.
                c.constantPart = a;
                return c;
            } else {
                // r is not a square in the base field.
                // divide by the non-residue and take the square root;
                // the root times the adjoint root is the result, which
                // lies in the quadratic field extension.
                PrimeFieldElement p = (PrimeFieldElement) c.constantPart
                        .multiplyOutOfPlace(this.nonResidueInverse);
                // a² = r/q, so (a·x)² = a²·q = r. The result is 0 + a·x: the constant part takes
                // the old zero linear part, and a is written into the linear part below.
                a = this.baseField.computeSquareRoot(p, false);
                c.constantPart = c.linearPart;
            }
        } else {
            // (r + i*sqrt(q))^2 = r^2 + 2*r*i*sqrt(q) + q*i^2
            PrimeFieldElement n = c.getNorm();
            PrimeFieldElement ns = this.baseField.computeSquareRoot(n, false);
            
            // With a² = (r+ns)/2 and b = i/(2a), (a + b·x)² = a² + q·b² + i·x. Since q·i² =
            // (r-ns)(r+ns), q·b² = (r-ns)/2, and the constant sums to r.
            a = ((PrimeFieldElement) c.constantPart).addOutOfPlace(ns)
                    .divideBy2().squareRoot();
            // If (r+ns)/2 is not a square, the other choice (r-ns)/2 is used. The same identity
            // holds with the sign of ns swapped.
            if (a == null) {				
                PrimeFieldElement h = ((PrimeFieldElement) c.constantPart).subtractOutOfPlace(ns)
                        .divideBy2();
                a = this.baseField.computeSquareRoot(h, false);
            }
            // The constant part of the root is a. The linear part is i/(2a), computed from the old
            // linearPart before it is replaced.
            c.constantPart = a;
            a = c.linearPart.divide( a.clone() ).divideBy2(); 
        }	
        // Both the non-square base case and the general case end here, and c is returned changed.
        c.linearPart = a;

        return c;
    }

    @Override
    public final BigInteger[] toBigIntegers(final ExtensionFieldElement x) {
        final QuadraticExtensionFieldElement c = (QuadraticExtensionFieldElement) x;
        final PrimeFieldElement r = (PrimeFieldElement) c.constantPart;
        final PrimeFieldElement i = (PrimeFieldElement) c.linearPart;

        // Order is constant part then linear part, matching newElement(Object).
        return new BigInteger[] { r.toBigInteger(), i.toBigInteger() };
    }

    @Override
    public final QuadraticExtensionFieldElement toElement(byte[] b) {
        // Uses the same half split as newElement(byte[]), but converts each half with the base
        // field's toElement.
        if (b == null)
            throw new NullPointerException("bytes must not be null!");
        if ((b.length & 1) != 0)
            throw new IllegalArgumentException("Not a valid field element!");

        int half = b.length >>> 1;
        byte[] r = new byte[ half ];
        byte[] i = new byte[ half ];
        System.arraycopy(b, 0, r, 0, half);
        System.arraycopy(b, half, i, 0, half);

        return new QuadraticExtensionFieldElement(this, this.baseField.toElement( r ),
                this.baseField.toElement( i ) );
    }
}
