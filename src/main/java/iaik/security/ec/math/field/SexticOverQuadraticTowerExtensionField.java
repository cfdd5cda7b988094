/*
 * Implements arithmetic in the tower F_(p^2)[w]/(w^6 - xi) on arrays of six F_(p^2) coefficients.
 * Private array routines build fresh coefficient arrays. The public field methods then either wrap
 * such an array in a new SexticExtensionFieldElement (out of place) or swap it into the given
 * element with set (in place). Every routine fills a new array and clones a coefficient before any
 * in-place coefficient operation, so elements may share coefficient objects. An in-place result is
 * stored only after all inputs have been read, so passing one element as both operands works. All
 * reductions and Frobenius steps read the same xi and frobeniusConstants, fixed once by the
 * constructor.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;
import java.util.function.UnaryOperator;

/**
 * The sextic extension <tt>F_(p^12) = F_(p^2)[w]/(w^6 - xi)</tt> of a
 * {@link QuadraticExtensionField}, the target field of pairings on Barreto-Naehrig curves. An
 * element is <tt>a0 + a1&middot;w + ... + a5&middot;w^5</tt> with the coefficients <tt>ai</tt> in
 * <tt>F_(p^2)</tt>.
 * <p>
 * The non-residue <tt>xi</tt> must be neither a square nor a cube in <tt>F_(p^2)</tt>, and
 * <tt>p = 1 (mod 6)</tt>, as for every Barreto-Naehrig prime; then <tt>w^(p^k) =
 * xi^((p^k - 1)/6)&middot;w</tt>.
 * <p>
 * Coefficients are never changed in place, only replaced, so an element may share coefficient
 * objects with others.
 */
public final class SexticOverQuadraticTowerExtensionField extends AbstractExtensionField {

    /**
     * Indices of all coefficients.
     */
    static final int[] ALL = { 0, 1, 2, 3, 4, 5 };

    /**
     * Indices of the coefficients of <tt>1, w^2, w^4</tt>.
     */
    private static final int[] EVEN = { 0, 2, 4 };

    /**
     * Number of small values <tt>a</tt> that {@link #chooseElement(QuadraticExtensionField)} tries
     * in <tt>a + s</tt>.
     */
    private static final int CANDIDATES = 1000;

    /**
     * The field of the coefficients.
     */
    private final QuadraticExtensionField quadraticField;

    /**
     * The non-residue <tt>xi = w^6</tt>; only read.
     */
    private final QuadraticExtensionFieldElement xi;

    /**
     * The powers <tt>xi^(i(p-1)/6)</tt> used by the Frobenius map.
     */
    private final FrobeniusSexticExtensionOverQuadraticConstants frobeniusConstants;

    /**
     * Creates the field <tt>quadraticField[w]/(w^6 - nonResidue)</tt>.
     *
     * @param quadraticField the field of the coefficients
     * @param nonResidue     a non-square and non-cube of <tt>quadraticField</tt>
     */
    SexticOverQuadraticTowerExtensionField(final QuadraticExtensionField quadraticField,
            final QuadraticExtensionFieldElement nonResidue) {
        super(quadraticField, 6, nonResidue);
        this.quadraticField = quadraticField;
        // xi holds a clone of the argument, so changing the caller's object afterwards does not
        // alter the reduction w^6 = xi used by every product here.
        this.xi = nonResidue.clone();
        this.frobeniusConstants = new FrobeniusSexticExtensionOverQuadraticConstants(
                quadraticField.getBaseField().getP(), nonResidue);
    }

    /**
     * Chooses the non-residue of the sextic extension of the given field: the first <tt>a +
     * s</tt>, <tt>a = 1, 2, ...</tt>, that is neither a square nor a cube.
     *
     * @param field the quadratic extension field
     * @return the non-residue
     * @throws IllegalArgumentException if no candidate is found, e.g. if <tt>p != 1 (mod 6)</tt>
     */
    static QuadraticExtensionFieldElement chooseElement(final QuadraticExtensionField field) {
        // The checker is asked about degree 6 together with its prime factors 2 and 3; the first
        // candidate it accepts is returned.
        final NonResidueChecker checker = new NonResidueChecker(field);
        final AbstractPrimeField primeField = field.getBaseField();
        final int[] orderFactors = { 2, 3 };
        for (int a = 1; a <= CANDIDATES; a++) {
            // The candidate has constant part a mod p and linear part one; reducing a keeps it a
            // valid prime field value even for a small p, e.g. a = 8 with p = 7 gives constant
            // part 1.
            final QuadraticExtensionFieldElement candidate = field.newElement(
                    primeField.newElement(BigInteger.valueOf(a).mod(primeField.getP())),
                    primeField.getOne());
            if (checker.isValidNonResidue(6, orderFactors, candidate)) {
                return candidate;
            }
        }
        // Reached only after all CANDIDATES values of a have been rejected.
        throw new IllegalArgumentException("Unable to find a sextic non-residue in " + field + ".");
    }

    /**
     * Gets the constants of the Frobenius map <tt>x -> x^p</tt>, built from the non-residue of
     * this field.
     */
    public FrobeniusSexticExtensionOverQuadraticConstants getFrobeniusConstants() {
        return frobeniusConstants;
    }

    /**
     * Gets a copy of the non-residue <tt>xi = w^6</tt>.
     */
    @Override
    public QuadraticExtensionFieldElement getNonResidue() {
        // A clone, because every product, reduction and cyclotomic square reads xi; a caller
        // changing the returned object would otherwise change the field itself.
        return xi.clone();
    }

    // ----------------------------------------------------------------------------------------
    // coefficient arithmetic

    /**
     * The product of <tt>sum a[i] w^i</tt> over the indices <tt>ia</tt> and <tt>sum b[j] w^j</tt>
     * over the indices <tt>ib</tt>; other coefficients are not read.
     */
    QuadraticExtensionFieldElement[] product(final QuadraticExtensionFieldElement[] a, final int[] ia,
            final QuadraticExtensionFieldElement[] b, final int[] ib) {
        // Eleven slots hold the coefficients of w^0 ... w^10, since indices up to 5 reach 5 + 5 =
        // 10; slots no index pair reaches stay null and reduce reads them as zero.
        final QuadraticExtensionFieldElement[] t = new QuadraticExtensionFieldElement[11];
        for (final int i : ia) {
            for (final int j : ib) {
                // multiplyOutOfPlace leaves a[i] and b[j] untouched and returns a new object,
                // which accumulate may then grow in place.
                accumulate(t, i + j, a[i].multiplyOutOfPlace(b[j]));
            }
        }
        return reduce(t);
    }

    /**
     * The square of <tt>sum a[i] w^i</tt>, with 6 squares and 15 products in <tt>F_(p^2)</tt>.
     */
    private QuadraticExtensionFieldElement[] square(final QuadraticExtensionFieldElement[] a) {
        final QuadraticExtensionFieldElement[] t = new QuadraticExtensionFieldElement[11];
        for (int i = 0; i < 6; i++) {
            for (int j = i + 1; j < 6; j++) {
                // Each unordered pair i < j gives one product, 15 in all, landing at w^(i+j), that
                // is at indices 1 ... 9.
                accumulate(t, i + j, a[i].multiplyOutOfPlace(a[j]));
            }
        }
        // Doubling accounts for the pair (j, i) the loop skipped; indices 1 ... 9 are exactly the
        // slots the pairs fill, so none is null here. E.g. w^5 gets 2(a0 a5 + a1 a4 + a2 a3).
        for (int k = 1; k < 10; k++) {
            t[k] = t[k].multiplyBy2();
        }
        for (int i = 0; i < 6; i++) {
            // The six squares fall on the even slots 0 ... 10 after the doubling, so they are
            // counted once.
            accumulate(t, 2 * i, a[i].squareOutOfPlace());
        }
        return reduce(t);
    }

    /**
     * Adds <tt>x</tt> to the sum at index <tt>k</tt>; the sums are new objects, so they may change.
     */
    private static void accumulate(final QuadraticExtensionFieldElement[] t, final int k,
            final QuadraticExtensionFieldElement x) {
        // The first term is stored as given and later ones are added into it in place; this relies
        // on every x passed in being a newly made object.
        t[k] = (t[k] == null) ? x : t[k].add(x);
    }

    /**
     * Reduces the coefficients of <tt>w^0 ... w^10</tt> by <tt>w^6 = xi</tt>; missing ones are zero.
     */
    private QuadraticExtensionFieldElement[] reduce(final QuadraticExtensionFieldElement[] t) {
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        for (int k = 0; k < 6; k++) {
            r[k] = t[k];
            // w^(k+6) = xi w^k folds slots 6 ... 10 onto 0 ... 4; there is no slot 11, hence k <
            // 5. E.g. w^7 = xi w, so t[7] xi joins r[1]. The in-place multiply only changes the
            // local sum t[k+6].
            if (k < 5 && t[k + 6] != null) {
                accumulate(r, k, t[k + 6].multiply(xi));
            }
            if (r[k] == null) {
                // A slot no product reached becomes zero, so callers never see null coefficients.
                r[k] = quadraticField.getZero();
            }
        }
        return r;
    }

    /**
     * Gets <tt>x^(p^6)</tt>, i.e. <tt>w -> -w</tt>: since <tt>p = 1 (mod 6)</tt> and <tt>xi</tt> is
     * a non-square, <tt>w^(p^6 - 1) = -1</tt>.
     */
    private static QuadraticExtensionFieldElement[] negateOdd(final QuadraticExtensionFieldElement[] a) {
        // a.clone() copies only the array, so even coefficients are shared with the input; each
        // odd one is cloned before the in-place negate so the input's objects stay unchanged.
        final QuadraticExtensionFieldElement[] r = a.clone();
        for (int i = 1; i < 6; i += 2) {
            r[i] = a[i].clone().negate();
        }
        return r;
    }

    /**
     * Gets <tt>x^p = sum conj(a_i) xi^(i(p-1)/6) w^i</tt>.
     */
    private QuadraticExtensionFieldElement[] frobenius(final QuadraticExtensionFieldElement[] a) {
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        // Conjugation is the p-th power in F_(p^2); the clone keeps a[i] unchanged because
        // conjugate acts on its receiver.
        r[0] = a[0].clone().conjugate();
        for (int i = 1; i < 6; i++) {
            // The constant for index i is xi^(i(p-1)/6), from w^p = xi^((p-1)/6) w raised to the
            // i-th power.
            r[i] = (QuadraticExtensionFieldElement) frobeniusConstants.multiplyWithConstant(
                    a[i].clone().conjugate(), 1, i);
        }
        return r;
    }

    /**
     * Gets the inverse: <tt>d = x&middot;x^(p^6)</tt> lies in <tt>F_(p^2)[w^2]</tt>, where
     * <tt>(w^2)^3 = xi</tt>, so <tt>x^-1 = x^(p^6)&middot;d^-1</tt> with the cubic inverse of
     * <tt>d = d0 + d1 w^2 + d2 w^4</tt>.
     */
    private QuadraticExtensionFieldElement[] inverse(final QuadraticExtensionFieldElement[] a) {
        // x^(p^6) only negates the odd coefficients, as negateOdd does.
        final QuadraticExtensionFieldElement[] conjugate = negateOdd(a);
        // d equals its own p^6 power, so its odd coefficients are zero and only indices 0, 2 and 4
        // are read below.
        final QuadraticExtensionFieldElement[] d = product(a, ALL, conjugate, ALL);
        final QuadraticExtensionFieldElement d0 = d[0];
        final QuadraticExtensionFieldElement d1 = d[2];
        final QuadraticExtensionFieldElement d2 = d[4];
        // c0 = d0^2 - xi d1 d2, c1 = xi d2^2 - d0 d1, c2 = d1^2 - d0 d2
        final QuadraticExtensionFieldElement c0 = d0.squareOutOfPlace()
                .subtract(d1.multiplyOutOfPlace(d2).multiply(xi));
        final QuadraticExtensionFieldElement c1 = d2.squareOutOfPlace().multiply(xi)
                .subtract(d0.multiplyOutOfPlace(d1));
        final QuadraticExtensionFieldElement c2 = d1.squareOutOfPlace().subtract(d0.multiplyOutOfPlace(d2));
        // d (c0 + c1 w^2 + c2 w^4) = d0 c0 + xi (d2 c1 + d1 c2)
        final QuadraticExtensionFieldElement t = d0.multiplyOutOfPlace(c0).add(
                d2.multiplyOutOfPlace(c1).add(d1.multiplyOutOfPlace(c2)).multiply(xi)).invert();
        // Only the even slots are filled; product is called with EVEN, so the null odd slots are
        // never read.
        final QuadraticExtensionFieldElement[] e = new QuadraticExtensionFieldElement[6];
        e[0] = c0.multiply(t);
        e[2] = c1.multiply(t);
        e[4] = c2.multiply(t);
        // x^(p^6) d^-1 = x^(p^6) / (x x^(p^6)) = x^-1.
        return product(conjugate, ALL, e, EVEN);
    }

    /**
     * The square of an element of the cyclotomic subgroup (<tt>x^(p^6 + 1) = 1</tt> and
     * <tt>x^(p^4 - p^2 + 1) = 1</tt>), after Granger and Scott. Writing <tt>s = w^3</tt>, the
     * element is <tt>A + B w + C w^2</tt> with <tt>A = a0 + a3 s</tt>, <tt>B = a1 + a4 s</tt>,
     * <tt>C = a2 + a5 s</tt> in <tt>F_(p^2)[s]/(s^2 - xi)</tt>, and its square is <tt>(3A^2 -
     * 2 conj(A)) + (3 s C^2 + 2 conj(B)) w + (3 B^2 - 2 conj(C)) w^2</tt>.
     */
    QuadraticExtensionFieldElement[] squareCyclotomic(final QuadraticExtensionFieldElement[] a) {
        // Precondition: x lies in the cyclotomic subgroup; for other elements the result is not
        // x^2. The input is only read, since squareQuartic and the helpers return new objects.
        final QuadraticExtensionFieldElement[] aa = squareQuartic(a[0], a[3]);
        final QuadraticExtensionFieldElement[] bb = squareQuartic(a[1], a[4]);
        final QuadraticExtensionFieldElement[] cc = squareQuartic(a[2], a[5]);
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        // The pairs (a0, a3), (a1, a4), (a2, a5) are A, B, C as coefficients of 1 and s. conj
        // negates the s part, so -2 conj(A) gives -2 a0 at w^0 but +2 a3 at s = w^3.
        r[0] = threeXMinusTwoY(aa[0], a[0]);
        r[3] = threeXPlusTwoY(aa[1], a[3]);
        // s C^2 = xi cc1 + cc0 s, so the w coefficient takes 3 xi cc1 + 2 a1 and the s w = w^4
        // coefficient takes 3 cc0 - 2 a4.
        r[1] = threeXPlusTwoY(cc[1].multiply(xi), a[1]);
        r[4] = threeXMinusTwoY(cc[0], a[4]);
        // The w^2 and w^5 = s w^2 parts come from B^2 with the same sign pattern as A.
        r[2] = threeXMinusTwoY(bb[0], a[2]);
        r[5] = threeXPlusTwoY(bb[1], a[5]);
        return r;
    }

    /**
     * Squares <tt>x0 + x1 s</tt> with <tt>s^2 = xi</tt>: <tt>x0^2 + xi x1^2 + 2 x0 x1 s</tt>.
     */
    private QuadraticExtensionFieldElement[] squareQuartic(final QuadraticExtensionFieldElement x0,
            final QuadraticExtensionFieldElement x1) {
        final QuadraticExtensionFieldElement s0 = x0.squareOutOfPlace();
        final QuadraticExtensionFieldElement s1 = x1.squareOutOfPlace();
        // (x0 + x1)^2 - x0^2 - x1^2 = 2 x0 x1 uses one square instead of a product. It must be
        // formed before the next line, whose add and multiply change s0 and s1 in place.
        final QuadraticExtensionFieldElement cross = x0.addOutOfPlace(x1).square().subtract(s0)
                .subtract(s1);
        return new QuadraticExtensionFieldElement[] { s0.add(s1.multiply(xi)), cross };
    }

    /**
     * Gets <tt>3x - 2y</tt> as a new element.
     */
    private static QuadraticExtensionFieldElement threeXMinusTwoY(final QuadraticExtensionFieldElement x,
            final QuadraticExtensionFieldElement y) {
        // The out-of-place multiples are new objects, so x and y are left as they were.
        return x.multiplyBy3OutOfPlace().subtract(y.multiplyBy2OutOfPlace());
    }

    /**
     * Gets <tt>3x + 2y</tt> as a new element.
     */
    private static QuadraticExtensionFieldElement threeXPlusTwoY(final QuadraticExtensionFieldElement x,
            final QuadraticExtensionFieldElement y) {
        return x.multiplyBy3OutOfPlace().add(y.multiplyBy2OutOfPlace());
    }

    /**
     * Applies <tt>op</tt> to copies of all coefficients of <tt>x</tt> and returns a new element.
     */
    private SexticExtensionFieldElement map(final GenericFieldElement x,
            final UnaryOperator<QuadraticExtensionFieldElement> op) {
        // Each coefficient is cloned before op runs, so op may act on its argument in place
        // without touching x.
        final QuadraticExtensionFieldElement[] a = ((SexticExtensionFieldElement) x).coefficients;
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        for (int i = 0; i < 6; i++) {
            r[i] = op.apply(a[i].clone());
        }
        return new SexticExtensionFieldElement(this, r);
    }

    /**
     * Stores the given coefficients in <tt>x</tt> and returns it.
     */
    private static SexticExtensionFieldElement set(final GenericFieldElement x,
            final QuadraticExtensionFieldElement[] coefficients) {
        // Replacing the array, not writing into it, leaves any other element that shares the old
        // array or its coefficient objects unchanged; x then holds the given array.
        final SexticExtensionFieldElement out = (SexticExtensionFieldElement) x;
        out.coefficients = coefficients;
        return out;
    }

    private static QuadraticExtensionFieldElement[] coefficients(final GenericFieldElement x) {
        // Returns the element's own array, not a copy; every caller here only reads it or hands it
        // to set.
        return ((SexticExtensionFieldElement) x).coefficients;
    }

    // ----------------------------------------------------------------------------------------
    // GenericField, PrimeCharacteristicField, ExtensionField

    @Override
    public SexticExtensionFieldElement add(final GenericFieldElement a, final GenericFieldElement b) {
        // The sum is built in a new array first, so a == b also gives the right result.
        return set(a, coefficients(addOutOfPlace((SexticExtensionFieldElement) a,
                (SexticExtensionFieldElement) b)));
    }

    @Override
    public SexticExtensionFieldElement addOutOfPlace(final PrimeCharacteristicFieldElement a,
            final PrimeCharacteristicFieldElement b) {
        final QuadraticExtensionFieldElement[] x = coefficients(a);
        final QuadraticExtensionFieldElement[] y = coefficients(b);
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        for (int i = 0; i < 6; i++) {
            r[i] = x[i].addOutOfPlace(y[i]);
        }
        return new SexticExtensionFieldElement(this, r);
    }

    /**
     * Gets <tt>x^(p^k)</tt> in place; <tt>k</tt> is taken modulo 12.
     */
    @Override
    public SexticExtensionFieldElement applyFrobenius(final ExtensionFieldElement x, final int k) {
        QuadraticExtensionFieldElement[] a = coefficients(x);
        // floorMod brings k into 0 ... 11 since x^(p^12) = x, so k = -1 acts as 11: negateOdd for
        // p^6, then five single Frobenius steps.
        int n = Math.floorMod(k, 12);
        // The p^6 power is one sign flip per odd coefficient, far cheaper than six frobenius
        // calls. E.g. k = 8: negateOdd, then two frobenius steps.
        if (n >= 6) {
            a = negateOdd(a);
            n -= 6;
        }
        for (; n > 0; n--) {
            a = frobenius(a);
        }
        return set(x, a);
    }

    /**
     * Gets the conjugate <tt>x^(p^2)</tt> in place.
     */
    @Override
    public SexticExtensionFieldElement conjugate(final ExtensionFieldElement x) {
        return conjugate(x, 1);
    }

    /**
     * Gets the <tt>k</tt>-th conjugate over <tt>F_(p^2)</tt>, <tt>x^(p^(2k))</tt>, in place; for a
     * unitary element the third one, <tt>x^(p^6)</tt>, is the inverse.
     */
    @Override
    public SexticExtensionFieldElement conjugate(final ExtensionFieldElement x, final int k) {
        // k % 6 keeps the power below p^12; a negative k gives a negative count, which
        // applyFrobenius maps into range. k = 3 gives the p^6 power, a single negateOdd.
        return applyFrobenius(x, 2 * (k % 6));
    }

    @Override
    public SexticExtensionFieldElement divide(final GenericFieldElement a, final GenericFieldElement b) {
        // Checked first because inverse would otherwise have to invert a zero norm.
        if (b.isZero()) {
            throw new IllegalArgumentException("Division by zero.");
        }
        // Both arrays are read before set, so a == b gives one.
        return set(a, product(coefficients(a), ALL, inverse(coefficients(b)), ALL));
    }

    @Override
    public SexticExtensionFieldElement divideBy2(final PrimeCharacteristicFieldElement a) {
        // map returns a new element; only its array is moved into a.
        return set(a, coefficients(map(a, x -> x.divideBy2())));
    }

    @Override
    public SexticExtensionFieldElement getOne() {
        // A fresh zero, so writing coefficient 0 affects no other element.
        final SexticExtensionFieldElement one = getZero();
        one.coefficients[0] = quadraticField.getOne();
        return one;
    }

    @Override
    public SexticExtensionFieldElement getZero() {
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        for (int i = 0; i < 6; i++) {
            r[i] = quadraticField.getZero();
        }
        return new SexticExtensionFieldElement(this, r);
    }

    /**
     * Gets the norm to the prime field, the product of <tt>x^(p^k)</tt> for <tt>k = 0 ... 11</tt>.
     */
    @Override
    public PrimeFieldElement getNorm(final ExtensionFieldElement x) {
        // The product of x^(p^(2k)) over k = 0 ... 5 is fixed by the p^2 power, so it lies in
        // F_(p^2), in coefficient 0. The quadratic norm of that multiplies in the odd powers
        // x^(p^(2k+1)), giving all twelve.
        QuadraticExtensionFieldElement[] y = coefficients(x);
        QuadraticExtensionFieldElement[] n = y;
        for (int k = 1; k < 6; k++) {
            // Two frobenius steps turn the previous y into its next p^2 power.
            y = frobenius(frobenius(y));
            n = product(n, ALL, y, ALL);
        }
        return n[0].getNorm();
    }

    /**
     * An element is a square exactly when its norm is a square in the prime field.
     */
    @Override
    public int getQuadraticCharacter(final PrimeCharacteristicFieldElement a) {
        // The norm N satisfies N^((p-1)/2) = x^((p^12-1)/2), so both characters agree; a zero
        // element gives 0.
        return getNorm((ExtensionFieldElement) a).getQuadraticCharacter();
    }

    @Override
    public SexticExtensionFieldElement getUniformlyRandomElement() {
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        for (int i = 0; i < 6; i++) {
            r[i] = quadraticField.getUniformlyRandomElement();
        }
        return new SexticExtensionFieldElement(this, r);
    }

    @Override
    public SexticExtensionFieldElement getUniformlyRandomNonZeroElement() {
        final SexticExtensionFieldElement result = getUniformlyRandomElement();
        // A nonzero constant coefficient makes the result nonzero, as squareRoot needs for its
        // candidate z.
        result.coefficients[0] = quadraticField.getUniformlyRandomNonZeroElement();
        return result;
    }

    @Override
    public SexticExtensionFieldElement invert(final GenericFieldElement a) {
        if (a.isZero()) {
            throw new IllegalArgumentException("Division by zero.");
        }
        // inverse only reads a's array, and set then stores the new array in a.
        return set(a, inverse(coefficients(a)));
    }

    @Override
    public SexticExtensionFieldElement multiply(final GenericFieldElement a, final GenericFieldElement b) {
        return set(a, product(coefficients(a), ALL, coefficients(b), ALL));
    }

    @Override
    public SexticExtensionFieldElement multiply(final GenericFieldElement a, final BigInteger b) {
        // BigInteger.mod always gives a value in 0 ... p-1, so a negative b works: -1 becomes p -
        // 1.
        return multiply((ExtensionFieldElement) a, baseField.newElement(b.mod(baseField.getP())));
    }

    /**
     * Multiplies every coefficient by the given prime field element, in place.
     */
    @Override
    public SexticExtensionFieldElement multiply(final ExtensionFieldElement a, final PrimeFieldElement b) {
        return set(a, coefficients(multiplyOutOfPlace(a, b)));
    }

    @Override
    public SexticExtensionFieldElement multiplyBy2(final PrimeCharacteristicFieldElement a) {
        return set(a, coefficients(multiplyBy2OutOfPlace(a)));
    }

    @Override
    public SexticExtensionFieldElement multiplyBy2OutOfPlace(final PrimeCharacteristicFieldElement a) {
        return map(a, x -> x.multiplyBy2());
    }

    @Override
    public SexticExtensionFieldElement multiplyBy3(final PrimeCharacteristicFieldElement a) {
        return set(a, coefficients(multiplyBy3OutOfPlace(a)));
    }

    @Override
    public SexticExtensionFieldElement multiplyBy3OutOfPlace(final PrimeCharacteristicFieldElement a) {
        return map(a, x -> x.multiplyBy3());
    }

    /**
     * Multiplies by <tt>w</tt> in place: <tt>(a0, ..., a5) -> (xi a5, a0, ..., a4)</tt>.
     */
    @Override
    public SexticExtensionFieldElement multiplyByAdjointRoot(final ExtensionFieldElement a) {
        return set(a, coefficients(multiplyByAdjointRootOutOfPlace(a)));
    }

    @Override
    public SexticExtensionFieldElement multiplyByAdjointRootOutOfPlace(final ExtensionFieldElement a) {
        final QuadraticExtensionFieldElement[] c = coefficients(a);
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        // w^6 = xi wraps the top coefficient round to w^0; the others move up one place and are
        // cloned, so the result shares no coefficient with a.
        r[0] = c[5].multiplyOutOfPlace(xi);
        for (int i = 1; i < 6; i++) {
            r[i] = c[i - 1].clone();
        }
        return new SexticExtensionFieldElement(this, r);
    }

    @Override
    public SexticExtensionFieldElement multiplyByPowerOf2(final PrimeCharacteristicFieldElement a,
            final int exponent) {
        return set(a, coefficients(multiplyByPowerOf2OutOfPlace(a, exponent)));
    }

    @Override
    public SexticExtensionFieldElement multiplyByPowerOf2OutOfPlace(final PrimeCharacteristicFieldElement a,
            final int exponent) {
        return map(a, x -> x.multiplyByPowerOf2(exponent));
    }

    @Override
    public SexticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement a,
            final GenericFieldElement b) {
        return new SexticExtensionFieldElement(this, product(coefficients(a), ALL, coefficients(b), ALL));
    }

    @Override
    public SexticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement a, final BigInteger b) {
        return multiplyOutOfPlace((ExtensionFieldElement) a, baseField.newElement(b.mod(baseField.getP())));
    }

    @Override
    public SexticExtensionFieldElement multiplyOutOfPlace(final ExtensionFieldElement a,
            final PrimeFieldElement b) {
        return map(a, x -> x.multiplyByBase(b));
    }

    @Override
    public SexticExtensionFieldElement negate(final GenericFieldElement a) {
        return set(a, coefficients(map(a, x -> x.negate())));
    }

    /**
     * Builds an element from 12 <tt>BigInteger</tt>s (constant and linear part of each
     * coefficient, <tt>w^0</tt> first, as {@link #toBigIntegers(ExtensionFieldElement)} gives
     * them) or from 6 elements of the quadratic field, which are stored, not copied.
     */
    @Override
    public SexticExtensionFieldElement newElement(final Object value) {
        if (value == null) {
            // A null value is refused before any type test.
            throw new NullPointerException("value must not be null!");
        }
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        if (value instanceof BigInteger[] && ((BigInteger[]) value).length == 12) {
            final BigInteger[] v = (BigInteger[]) value;
            for (int i = 0; i < 6; i++) {
                // Entries 2i and 2i+1 give the constant and linear part of the coefficient of w^i.
                r[i] = quadraticField.newElement(new BigInteger[] { v[2 * i], v[2 * i + 1] });
            }
        } else if (value instanceof GenericFieldElement[] && ((GenericFieldElement[]) value).length == 6) {
            // arraycopy copies only the references, so the new element shares the given objects.
            System.arraycopy(value, 0, r, 0, 6);
        } else {
            // Any other type or array length ends here.
            throw new IllegalArgumentException("Not a valid field element!");
        }
        return new SexticExtensionFieldElement(this, r);
    }

    /**
     * Builds an element from the concatenated encodings of its 6 coefficients, <tt>w^0</tt> first.
     */
    @Override
    public SexticExtensionFieldElement newElement(final byte[] b) {
        return fromBytes(b, false);
    }

    @Override
    public SexticExtensionFieldElement toElement(final byte[] b) {
        return fromBytes(b, true);
    }

    private SexticExtensionFieldElement fromBytes(final byte[] b, final boolean viaToElement) {
        if (b == null) {
            throw new NullPointerException("bytes must not be null!");
        }
        // Each coefficient takes an equal share: 12 bytes give 2 bytes per coefficient, read from
        // offsets 0, 2, ..., 10.
        if (b.length % 6 != 0) {
            throw new IllegalArgumentException("Not a valid field element!");
        }
        final int len = b.length / 6;
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        for (int i = 0; i < 6; i++) {
            final byte[] part = new byte[len];
            System.arraycopy(b, i * len, part, 0, len);
            // The flag only picks which parse of the quadratic field is used; the slicing is the
            // same either way.
            r[i] = viaToElement ? quadraticField.toElement(part) : quadraticField.newElement(part);
        }
        return new SexticExtensionFieldElement(this, r);
    }

    @Override
    public SexticExtensionFieldElement newElementFromBaseField(final PrimeFieldElement x) {
        return newElementFromSubField(quadraticField.newElementFromBaseField(x));
    }

    /**
     * Embeds an element of the quadratic field as the coefficient of <tt>w^0</tt>.
     */
    @Override
    public SexticExtensionFieldElement newElementFromSubField(final PrimeCharacteristicFieldElement x) {
        final SexticExtensionFieldElement result = getZero();
        // x is stored without a copy; the other five coefficients stay zero.
        result.coefficients[0] = (QuadraticExtensionFieldElement) x;
        return result;
    }

    @Override
    public SexticExtensionFieldElement square(final GenericFieldElement a) {
        return set(a, square(coefficients(a)));
    }

    @Override
    public SexticExtensionFieldElement squareOutOfPlace(final GenericFieldElement a) {
        return new SexticExtensionFieldElement(this, square(coefficients(a)));
    }

    @Override
    public SexticExtensionFieldElement squareRoot(final ExtensionFieldElement x) {
        return squareRoot(x, true);
    }

    /**
     * Gets a square root in place with the Tonelli-Shanks method. With <tt>hasSquareRoot</tt> set,
     * zero gives zero and a non-square gives <code>null</code>; otherwise <tt>x</tt> is taken to be
     * a square.
     */
    @Override
    public SexticExtensionFieldElement squareRoot(final ExtensionFieldElement x, final boolean hasSquareRoot) {
        // With the check, zero yields a new zero and a non-square yields null, so the loop below
        // only ever sees squares.
        if (hasSquareRoot) {
            final int character = getQuadraticCharacter(x);
            if (character == 0) {
                return getZero();
            } else if (character < 0) {
                return null;
            }
        }
        // Without the check a zero still returns at once, since the division by x below needs x
        // invertible.
        if (x.isZero()) {
            return (SexticExtensionFieldElement) x;
        }
        // q - 1 = 2^e m with m odd
        final BigInteger qMinusOne = getCardinality().subtract(BigInteger.ONE);
        // e counts the trailing zero bits; e.g. q - 1 = 24 = 2^3 * 3 gives e = 3 and m = 3.
        int e = qMinusOne.getLowestSetBit();
        final BigInteger m = qMinusOne.shiftRight(e);
        SexticExtensionFieldElement z;
        // Half of the nonzero elements are non-squares, so about two draws are needed on average.
        do {
            z = getUniformlyRandomNonZeroElement();
        } while (getQuadraticCharacter(z) != -1);
        // c = z^m has order exactly 2^e, because z^((q-1)/2) = -1.
        SexticExtensionFieldElement c = (SexticExtensionFieldElement) exponentiate(z, m);
        // r = x^((m+1)/2) and t = r^2 / x = x^m
        final SexticExtensionFieldElement r = (SexticExtensionFieldElement) exponentiate(x.clone(),
                m.add(BigInteger.ONE).shiftRight(1));
        // t = r^2/x = x^(m+1)/x = x^m. The invariant r^2 = t x holds through the loop, so once t =
        // 1, r is a root.
        final SexticExtensionFieldElement t = r.squareOutOfPlace().divide(x);
        while (!t.isOne()) {
            // the least i with t^(2^i) = 1; i < e since t is a square
            int i = 0;
            SexticExtensionFieldElement u = t.clone();
            // i is found by repeatedly squaring a copy, leaving t intact; i < e holds because t is
            // a square.
            while (!u.isOne()) {
                u = u.square();
                i++;
            }
            // b = c^(2^(e-i-1)) has order 2^(i+1). Multiplying r by b and t by b^2 keeps r^2 = t
            // x, and both t and b^2 raised to 2^(i-1) give -1, so the order of t drops below 2^i;
            // e = i thus strictly falls and the loop ends.
            final SexticExtensionFieldElement b = (SexticExtensionFieldElement) exponentiateByPowerOf2(
                    c.clone(), e - i - 1);
            r.multiply(b);
            c = b.square();
            t.multiply(c);
            e = i;
        }
        // The root replaces x's array; the old coefficient objects of x are left as they were.
        return set(x, r.coefficients);
    }

    @Override
    public SexticExtensionFieldElement subtract(final GenericFieldElement a, final GenericFieldElement b) {
        return set(a, coefficients(subtractOutOfPlace(a, b)));
    }

    @Override
    public SexticExtensionFieldElement subtractOutOfPlace(final GenericFieldElement a,
            final GenericFieldElement b) {
        final QuadraticExtensionFieldElement[] x = coefficients(a);
        final QuadraticExtensionFieldElement[] y = coefficients(b);
        final QuadraticExtensionFieldElement[] r = new QuadraticExtensionFieldElement[6];
        for (int i = 0; i < 6; i++) {
            r[i] = x[i].subtractOutOfPlace(y[i]);
        }
        return new SexticExtensionFieldElement(this, r);
    }

    /**
     * Gets the 12 prime field coordinates, in the order {@link #newElement(Object)} takes them.
     */
    @Override
    public BigInteger[] toBigIntegers(final ExtensionFieldElement x) {
        // Pair i holds the two parts of the coefficient of w^i, so passing the result to
        // newElement(Object) rebuilds the element.
        final QuadraticExtensionFieldElement[] a = coefficients(x);
        final BigInteger[] result = new BigInteger[12];
        for (int i = 0; i < 6; i++) {
            final BigInteger[] v = quadraticField.toBigIntegers(a[i]);
            result[2 * i] = v[0];
            result[2 * i + 1] = v[1];
        }
        return result;
    }

    @Override
    public String toString() {
        return characteristicField + "/(X^6-" + nonResidue + ")";
    }
}
