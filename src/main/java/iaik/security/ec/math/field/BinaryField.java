package iaik.security.ec.math.field;

import iaik.asn1.INTEGER;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.security.ec.common.Constants;
import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;
import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.ec.provider.OptimizationLevel;

import java.math.BigInteger;
import java.security.spec.ECFieldF2m;

/**
 * Instances of this class model characteristic two (binary) fields.
 *
 * @see ECFieldF2m
 */
public class BinaryField extends ECFieldF2m
    implements Field {

    /**
     * OID of the binary field type.
     */
    public static final String BINARY_FIELD_OID = "1.2.840.10045.1.2";

    /**
     * OID of the char. 2 GN Basis.
     */
    public static final ObjectID CHARACTERISTIC_TWO_GN_BASIS_OID = new ObjectID(
        "1.2.840.10045.1.2.3.1");

    /**
     * OID of the char. 2 TP Basis.
     */
    public static final ObjectID CHARACTERISTIC_TWO_TP_BASIS_OID = new ObjectID(
        "1.2.840.10045.1.2.3.2");

    /**
     * OID of the char. 2 PP Basis.
     */
    public static final ObjectID CHARACTERISTIC_TWO_PP_BASIS_OID = new ObjectID(
        "1.2.840.10045.1.2.3.3");

    /**
     * The precomputation tables used by the quadratic equation solver.
     */
    private long[][][] precomputationTables;

    /**
     * Cached solver for quadratic equations.
     */
    private QuadraticSolver quadraticSolver;

    /**
     * 1 (one) constant field element of this field.
     */
    private final BinaryFieldElement oneElement = new BinaryFieldElement(this, BinaryPolynomial.one());

    /**
     * Cached field element of trace one.
     */
    private BinaryFieldElement traceOneElement = null;

    /**
     * 0 (zero) constant field element of this field.
     */
    private final BinaryFieldElement zeroElement = new BinaryFieldElement(this, BinaryPolynomial.zero());

    /**
     * `x` (the field generator) field element of this field.
     */
    private final BinaryFieldElement generatorElement =
        new BinaryFieldElement(this, new BinaryPolynomial(new long[] {2L}, 1));

    /**
     * The degree <code>m</code> of the extension field.
     */
    private final int degree;

    /**
     * The number of bytes needed to represent elements of the field.
     */
    private final int byteLength;

    /**
     * The irreducible monic polynomial, in binary representation
     * <code>fm z^m + f(m-1) z^(m-1) + ... + f2 z^2 + f1 z + f0</code>.
     */
    private final BinaryPolynomial modulus;

    /**
     * The exponents of the middle terms of the reduction polynomial, in
     * descending order: one exponent for a trinomial, three for a pentanomial.
     */
    private final int[] reductionTerms;

    /**
     * The reducer for products or squares.
     */
    private final PolynomialReducer reducer;

    /**
     * The field generator raised to the power <code>2^(m-1)</code>, i.e. its
     * square root.
     */
    private final BinaryPolynomial generatorSqrt;

    /**
     * Precomputed data of {@link #generatorSqrt}, used for square roots.
     */
    private final PrecomputationData precomputationData;

    /**
     * A reference to the inverter or divider of the field.
     */
    private final FieldDivider divider;

    /**
     * The exponentiator used for exponentiating field elements.
     */
    private final Exponentiator exponentiator;

    /**
     * Flag whether the precomputation tables may be created for the quadratic
     * equation solver.
     */
    private boolean precomputeAllowed;

    /**
     * Construct a standard binary field. That is, a binary field with a monomial basis, an irreducible polynomial of
     * minimal weight (trinomial or pentanomial) and a generator of minimal weight.
     *
     * @param m The extension degree of the field <code>F_(2^m)</code>
     */
    BinaryField(final int m) {
        // The modulus and middle terms come from IrreducibleLookup for degree m; precomputeAllowed
        // stays false here, so the quadratic solver never loads tables.
        this(m, IrreducibleLookup.modulus(m), IrreducibleLookup.reductionTerms(m), null, null, true);
    }

    /**
     * Shared constructor. Field initialisers such as generatorElement run before this body, and
     * the assignments below must stay in this order.
     */
    private BinaryField(
        final int m, final BinaryPolynomial irreducible, final int[] exponents,
        final BinaryPolynomial generatorSqrt,
        final long[][][] precomputationTables,
        final boolean useReducer
    ) {
        super(m, exponents);
        this.degree = m;
        // Rounds m up to whole bytes: m = 163 gives (163 + 7) >>> 3 = 21.
        this.byteLength = ((m + 7) >>> 3);
        this.modulus = irreducible;
        this.reductionTerms = exponents;
        // The reducer is assigned before generatorSqrt, because deriving generatorSqrt squares
        // elements of this field.
        this.reducer = useReducer ? new BinaryFieldReducer(this) : null;
        // Since x^(2^m) = x in F_(2^m), squaring x m-1 times gives its square root.
        this.generatorSqrt = (generatorSqrt == null) ?
            getGenerator().exponentiateByPowerOf2(m - 1).polynomial : generatorSqrt;
        // Square roots multiply by generatorSqrt, so this data depends on the line above.
        this.precomputationData = this.generatorSqrt.precomputeForSquaring();

        // The last middle term is the smallest because terms are descending. A value of at least
        // 64 selects the inverter; anything smaller selects the divider.
        this.divider = (exponents[exponents.length - 1] >= 64) ? new BinaryFieldInverter(this) :
            new BinaryFieldDivider(this);
        this.exponentiator = ExponentiatorFactory.create();
    }

    BinaryField(final BinaryPolynomial irreducible, final int[] exponents,
        final BinaryPolynomial generatorSqrt,
        final boolean precomputeAllowed, final boolean useReducer) {
        this(
            irreducible.degree(), irreducible, exponents, generatorSqrt, null, useReducer);
        // This is the only place precomputeAllowed is set, so only fields built through this
        // constructor may load solver tables.
        this.precomputeAllowed = precomputeAllowed;
    }

    /**
     * Construct a binary field using a given irreducible polynomial.
     * @param irreducible The modulus of the field, i.e. an irreducible
     * polynomial.
     */
    BinaryField(final BigInteger irreducible) {
        this(irreducible.bitLength() - 1, new BinaryPolynomial(irreducible),
            getReductionTerms(irreducible), null, null, true);
    }

    /**
     * Returns the middle exponents in descending order. For x^163 + x^7 + x^6 + x^3 + 1 the result
     * is {7, 6, 3}.
     */
    private static int[] getReductionTerms(final BigInteger irreducible) {
        // Excludes the leading x^m and the constant term: 5 set bits give 3 and 3 set bits give 1.
        final int weight = irreducible.bitCount() - 2;

        if (weight != 1 && weight != 3) {
            throw new IllegalArgumentException("The irreducible is neither a trinomial nor a pentanomial!");
        }

        final int[] result = new int[weight];
        // clear x^m, where m denotes the degree of the field
        BigInteger curPol = irreducible.clearBit(irreducible.bitLength() - 1);
        // Each pass takes the highest remaining bit and clears it, which yields descending order.
        for (int i = 0; i < weight; i++) {
            result[i] = curPol.bitLength() - 1;
            curPol = curPol.clearBit(result[i]);
        }
        return result;
    }

    /**
     * Add two binary field elements.
     * @param sum The sum field element. That is the result will be stored in this
     * element.
     * @param addend The addend field element.
     * @param inPlace Flag passed on to the underlying polynomial addition.
     * @return The sum of the addend and sum in the given field.
     */
    public static BinaryFieldElement add(
        final FieldElement sum, final FieldElement addend, final boolean inPlace) {
        // sum is overwritten with the result; addend is left unchanged.
        final BinaryFieldElement s = (BinaryFieldElement) sum;
        s.polynomial = s.polynomial.addInPlace(((BinaryFieldElement) addend).polynomial, inPlace);
        return s;
    }

    /**
     * Get the quadratic equation solver of this field, creating it on first use.
     * @return The solver suited best for this field.
     */
    private QuadraticSolver getQuadraticSolver() {
        if (this.quadraticSolver == null) {
            // Tables are fetched at most once, and only when allowed, at optimisation level
            // DEFAULT or above, and with the addon present. Otherwise the generic solver is used.
            if (this.precomputeAllowed && (this.precomputationTables == null) &&
                ECCelerate.getOptimizationLevel().compareTo(OptimizationLevel.DEFAULT) >= 0 &&
                ECCelerate.isAddonAvailable()) {
                this.precomputationTables = QuadraticSolverFactory.getTablesForDegree(this.degree);
            }
            final long[][][] tables = this.precomputationTables;
            this.quadraticSolver = (tables != null) ?
                QuadraticSolverFactory.create(this, tables[0], tables[1]) : new BinaryQuadraticSolver(this);
        }
        return this.quadraticSolver;
    }

    /**
     * Returns the extended precomputation data of the given field element.
     *
     * @param fieldElement The binary field element used for the precomputation.
     * @return The extended precomputation data of the given field element.
     */
    public static PrecomputationData getExtendedPrecomputationData(final BinaryFieldElement fieldElement) {
        return fieldElement.polynomial.precomputeForSquaring();
    }

    /**
     * Returns precomputation data for multiplying by the given field element.
     *
     * @param fieldElement The field element for which the precomputation data is created.
     * @return The precomputation data for the given field element.
     * @see PrecomputationData
     */
    public static PrecomputationData getPrecomputationData(final BinaryFieldElement fieldElement) {
        return fieldElement.polynomial.precomputeForMultiplying();
    }

    /**
     * Get a copy of the modulus (i.e. irreducible polynomial) of this field.
     * @return A copy of the modulus of this field.
     */
    final BinaryPolynomial getModulus() {
        return this.modulus.copy();
    }

    /**
     * Reduce the given binary field element in this field.
     * @param toReduce The element to reduce.
     * @return The reduced field element.
     */
    BinaryPolynomial reduce(final BinaryPolynomial toReduce) {
        // reducer is null when the field was built with useReducer false; this call then throws a
        // NullPointerException.
        return (BinaryPolynomial) this.reducer.reduce(toReduce);
    }

    @Override
    public final BinaryFieldElement getOne() {
        // Returns a clone because most operations here overwrite their first argument; handing out
        // the cached constant would let callers corrupt it.
        return this.oneElement.clone();
    }

    /**
     * Get the additive '0' of this binary field.
     * @return The additive '0'.
     */
    @Override
    public final BinaryFieldElement getZero() {
        return this.zeroElement.clone();
    }

    @Override
    public BinaryFieldElement add(final GenericFieldElement sum,
                                  final GenericFieldElement addend) {
        final BinaryFieldElement s = (BinaryFieldElement) sum;
        // The sum argument is changed in place. Addition in characteristic two is XOR, so this
        // also subtracts.
        s.polynomial = s.polynomial.addInPlace(((BinaryFieldElement) addend).polynomial, true);
        return s;
    }

    /**
     * Copies the first operand, so neither argument is modified.
     */
    public BinaryFieldElement addOutOfPlace(final GenericFieldElement addend, final GenericFieldElement sum) {
        final BinaryPolynomial result =
                ((BinaryFieldElement) addend).polynomial.copy().addInPlace(((BinaryFieldElement) sum).polynomial, true);
        return new BinaryFieldElement(this, result);
    }

    @Override
    public BinaryFieldElement divide(final GenericFieldElement dividend, final GenericFieldElement divisor) {
        if (divisor.isZero()) {
            throw new IllegalArithmeticalOperationException("Division by zero!");
        }
        // The divisor is cloned so the caller's element stays untouched; the dividend is passed as
        // is.
        return (BinaryFieldElement) this.divider.divide((BinaryFieldElement) dividend,
                (BinaryFieldElement) divisor.clone());
    }

    @Override
    public final boolean equals(final Object other) {
        // Identity comparison works because both factories cache exactly one instance per degree
        // or modulus.
        return this == other;
    }

    @Override
    public BinaryFieldElement exponentiate(final GenericFieldElement base, final int exponent) {
        return (BinaryFieldElement) this.exponentiator.exponentiate(base, exponent);
    }

    @Override
    public BinaryFieldElement exponentiate(final GenericFieldElement base, final BigInteger exponent) {
        return (BinaryFieldElement) this.exponentiator.exponentiate(base, exponent);
    }

    @Override
    public BinaryFieldElement exponentiateByPowerOf2(final GenericFieldElement base, final int exponent) {
        // Squares base in place exponent times, giving base^(2^exponent); the result is the same
        // object as base. An exponent of 0 returns base unchanged.
        BinaryFieldElement result = (BinaryFieldElement) base;
        for (int i = 0; i < exponent; i++) {
            result = square(result);
        }
        return result;
    }

    @Override
    public final Field getBaseField() {
        return this;
    }

    @Override
    public final BigInteger getCardinality() {
        // 2^m elements: m = 163 gives 2^163.
        return Constants.BIG_0.setBit(this.degree);
    }

    @Override
    public final FieldTypes getFieldType() {
        return FieldTypes.BINARY_FIELD;
    }

    public final BinaryFieldElement getGenerator() {
        return this.generatorElement.clone();
    }

    /**
     * Get the trace of the given binary field element.
     * @param element The field element to get the trace of.
     * @return The trace of the given binary field element.
     */
    public int getTrace(final BinaryFieldElement element) {
        final BinaryPolynomial polynomial = element.polynomial;

        // odd degree with small middle terms: the trace follows from a few coefficients
        if ((this.degree & 1) != 0 && this.reductionTerms[0] < (this.degree >>> 1)) {
            // For m = 163 with terms {7, 6, 3}, only 6 is even, so the trace is a0 XOR a157.
            int trace = polynomial.bitValue(0);
            // compute trace of element
            for (final int reductionTerm : this.reductionTerms) {
                if ((reductionTerm & 1) == 0) {
                    trace ^= polynomial.bitValue(this.degree - reductionTerm);
                }
            }

            return trace;
        }

        // the reduction polynomial is a trinomial
        if (this.reductionTerms.length == 1) {
            // For example, m = 10 with k = 3 gives delta = 7.
            final int delta = this.degree - this.reductionTerms[0];

            if (delta == 1) {
                // every coefficient above the constant one counts, the constant one only for odd m
                return (polynomial.weight() - polynomial.bitValue(0) + (polynomial.bitValue(0) & this.degree)) & 1;
            }

            final int oddDelta = delta & 1;
            if (oddDelta == 0) {
                // With an even delta, only the constant coefficient contributes.
                return polynomial.bitValue(0);
            }

            // sum up the coefficients at the multiples of delta
            int trace = polynomial.testBit(0) ? (this.degree & 1) : 0;

            // Only multiples of delta up to the element's own degree can be set, so the loop stops
            // there.
            final int deg = polynomial.degree();
            for (int i = delta; i <= deg; i += delta) {
                trace ^= polynomial.testBit(i) ? oddDelta : 0;
            }
            return trace;
        }

        // pentanomial with small middle terms: sum up the coefficients selected by the odd middle terms
        if (this.reductionTerms[0] <= (this.degree >>> 1)) {

            // XOR of the coefficients at m - k for every odd middle term k.
            int trace = 0;
            // compute trace of element
            for (final int reductionTerm : this.reductionTerms) {
                if ((reductionTerm & 1) != 0) {
                    trace ^= polynomial.bitValue(this.degree - reductionTerm);
                }
            }

            return trace;
        }

        // generic case: sum up all conjugates of the element
        BinaryFieldElement trace = element.clone();
        BinaryFieldElement tempElement = element.clone();

        // Tr(a) = a + a^2 + ... + a^(2^(m-1)). This costs m-1 squarings and is used only when no
        // shortcut applies.
        for (int i = 1; i < this.degree; ++i) {
            tempElement = tempElement.square();
            trace = trace.add(tempElement);
        }

        // The trace lies in F_2, so the sum is either 0 or 1.
        return trace.isOne() ? 1 : 0;
    }

    /**
     * Get a field element of 'trace one'. If the field is of odd degree this is the multiplicative '1' (one) of this
     * field. Otherwise a monomial of trace one derived from the reduction polynomial is used, if one is found. The
     * result is cached for later uses.
     *
     * @return A field element of trace one in this field. May be {@code null}.
     */
    public final BinaryFieldElement getTraceOneElement() {
        BinaryFieldElement traceOne;
        // Computed on first use and cached.
        if ((traceOne = this.traceOneElement) == null) {
            // if the degree of the field is odd, then 1 is of trace one
            if ((this.degree & 1) != 0) {
                traceOne = getOne();
            } else if (this.reductionTerms.length == 1) {
                // For a trinomial this is x^(m-k).
                traceOne = new BinaryFieldElement(this,
                    BinaryPolynomial.monomial(this.degree - this.reductionTerms[0]));
            } else {
                // use the first odd middle term
                for (final int k : this.reductionTerms) {
                    if ((k & 1) != 0) {
                        traceOne = new BinaryFieldElement(this,
                            BinaryPolynomial.monomial(this.degree - k));
                        break;
                    }
                }
            }

            this.traceOneElement = traceOne;
        }

        // null when the degree is even and no middle term is odd. Otherwise a clone is returned so
        // callers may modify it.
        return (traceOne != null) ? traceOne.clone() : null;
    }

    @Override
    public final int hashCode() {
        // Field degree in the high bits: m = 163 contributes 163 << 24.
        return (this.degree << 24) + this.modulus.hashCode();
    }

    @Override
    public BinaryFieldElement invert(final GenericFieldElement field) {
        if (field.isZero()) {
            throw new IllegalArithmeticalOperationException("Division by zero!");
        }
        return (BinaryFieldElement) this.divider.invert((BinaryFieldElement) field);
    }

    @Override
    public GenericFieldElement[] invertElements(GenericFieldElement[] elements) {
        return BatchInverter.invertAll(elements);
    }

    /**
     * Multiply the given field element in place by the field element the given precomputation data belongs to, and
     * reduce the product in this field.
     *
     * @param fieldElement The field element to multiply.
     * @param product      The precomputation data of the second factor.
     * @return The product of both field elements.
     * @see PrecomputationData
     */
    public BinaryFieldElement multiply(final BinaryFieldElement fieldElement, final PrecomputationData product) {
        // fieldElement is overwritten with the reduced product.
        fieldElement.polynomial = reduce(fieldElement.polynomial.multiplyBy(product));
        return fieldElement;
    }

    @Override
    public BinaryFieldElement multiply(
        final GenericFieldElement factorA, final GenericFieldElement factorB) {
        final BinaryFieldElement a = (BinaryFieldElement) factorA;
        // factorA is overwritten; factorB is not changed.
        a.polynomial = reduce(a.polynomial.multiply(((BinaryFieldElement) factorB).polynomial));
        return a;
    }

    @Override
    public BinaryFieldElement multiply(final GenericFieldElement element, final BigInteger scalar) {
        // second operand must be an element of the subfield F_2
        final BinaryFieldElement e = (BinaryFieldElement) element;
        // In characteristic two, n * e is e for odd n and 0 for even n, so only bit 0 of the
        // scalar matters.
        if (!scalar.testBit(0)) {
            e.polynomial = BinaryPolynomial.zero();
        }

        return e;
    }

    /**
     * Multiply the given field element by the field element the given precomputation data belongs to, storing the
     * product in a new element.
     *
     * @param fieldElement The field element to multiply by the given precomputation data.
     * @param product      The precomputation data of the second factor.
     * @return The product of both field elements.
     */
    public BinaryFieldElement multiplyOutOfPlace(final BinaryFieldElement fieldElement,
        final PrecomputationData product) {
        final BinaryPolynomial result = fieldElement.polynomial.multiplyNew(product);
        return new BinaryFieldElement(this, reduce(result));
    }

    @Override
    public BinaryFieldElement multiplyOutOfPlace(final GenericFieldElement factorA, final GenericFieldElement factorB) {
        final BinaryPolynomial A = ((BinaryFieldElement) factorA).polynomial;
        final BinaryPolynomial B = ((BinaryFieldElement) factorB).polynomial;
        return new BinaryFieldElement(this, reduce(A.multiplyCopy(B)));
    }

    @Override
    public BinaryFieldElement multiplyOutOfPlace(final GenericFieldElement element, final BigInteger scalar) {
        final BinaryFieldElement e = (BinaryFieldElement) element;
        // For an odd scalar the same element object is returned, not a copy.
        return scalar.testBit(0) ? e : new BinaryFieldElement(this, BinaryPolynomial.zero());
    }

    @Override
    public BinaryFieldElement negate(final GenericFieldElement element) {
        // In characteristic two every element is its own negative.
        return (BinaryFieldElement) element;
    }

    @Override
    public BinaryFieldElement newElement(final BigInteger b) {
        if (b == null) {
            throw new NullPointerException("b must not be null!");
        }

        // Accepts values below 2^m: for m = 163, a bit length of 163 passes and 164 fails.
        if (b.bitLength() > this.degree) {
            throw new IllegalArgumentException("not a valid field element!");
        }

        return new BinaryFieldElement(this, b);
    }

    @Override
    public final BinaryFieldElement newElement(final byte[] b) {
        if (b == null) {
            throw new NullPointerException("b must not be null!");
        }

        if (b.length > this.byteLength) {
            throw new IllegalArgumentException("Not a valid field element!");
        }

        final BinaryPolynomial polynomial = new BinaryPolynomial(b);
        // The top byte can hold bits beyond m-1; for m = 163, 21 bytes carry 168 bits, so degrees
        // 163 to 167 are rejected here.
        if (polynomial.degree() >= this.degree) {
            throw new IllegalArgumentException("Not a valid field element!");
        }

        return new BinaryFieldElement(this, polynomial);
    }

    /**
     * Solve the quadratic equation <code>x^2 + x = element</code>. If the trace of the given field element is one,
     * the equation has no solution and <code>null</code> is returned.
     *
     * @param other The other part of the binary quadratic equation.
     * @return The two roots of the equation or <code>null</code>.
     */
    public final BinaryFieldElement[] solveEquation(final BinaryFieldElement other) {
        // z^2 + z = c is solvable only when Tr(c) = 0. Its roots z and z + 1 come from the solver.
        if (other.getTrace() == 1) {
            return null;
        }

        return getQuadraticSolver().solveQuadratic(other);
    }

    /**
     * Solves the binary quadratic equation <code>x^2 + xy * x = c</code>.
     *
     * @param xy The coefficient of the linear term of the quadratic equation.
     * @param c The constant element of the quadratic equation.
     *
     * @return The roots of the equation, if any.
     */
    public final BinaryFieldElement[] solveEquation(final BinaryFieldElement xy, final BinaryFieldElement c) {
        BinaryFieldElement[] result;

        // if xy is zero, the equation reduces to x^2 = c
        if (xy.isZero()) {
            // x^2 = c has exactly one root in characteristic two, so a one-element array is
            // returned.
            result = new BinaryFieldElement[] { squareRoot(c) };
        } else {
            BinaryFieldElement other;

            // For xy other than zero and one, multiply below writes c / xy^2 into c itself, so the
            // caller's c is changed.
            if (xy.isOne()) {
                other = c;
            } else {
                // substitute x = xy * z, which gives z^2 + z = c / xy^2
                other = multiply(c, invert(xy.clone()).square());
            }

            result = solveEquation(other);

            if (result == null) {
                return null;
            }

            // recover the roots by multiplying with xy
            if (!xy.isOne()) {
                final PrecomputationData xyPrecomputationData = xy.getPrecomputationData();
                // Undoes the substitution x = xy * z; both roots are overwritten in place.
                result[0] = multiply(result[0], xyPrecomputationData);
                result[1] = multiply(result[1], xyPrecomputationData);
            }
        }

        return result;
    }

    @Override
    public BinaryFieldElement square(final GenericFieldElement element) {
        final BinaryFieldElement e = (BinaryFieldElement) element;
        // The argument is squared in place and then reduced.
        e.polynomial = reduce(e.polynomial.squareInPlace());
        return e;
    }

    @Override
    public BinaryFieldElement squareOutOfPlace(final GenericFieldElement element) {
        final BinaryPolynomial A = ((BinaryFieldElement) element).polynomial;
        return new BinaryFieldElement(this, reduce(A.squareCopy()));
    }

    @Override
    public BinaryFieldElement squareRoot(final FieldElement element) {
        final BinaryPolynomial polynomial = ((BinaryFieldElement) element).polynomial;
        // Squaring is linear here, so sqrt(a) = sqrt(even part) + sqrt(x) * sqrt(odd part). Each
        // part's square root is its coefficients taken every second bit.
        final BinaryPolynomial halfOfPoly = polynomial.deinterleave(true);
        final BinaryPolynomial X = polynomial.deinterleave(false);
        final BinaryPolynomial result = X.multiplyBy(this.precomputationData).addInPlace(halfOfPoly, false);
        return new BinaryFieldElement(this, reduce(result));
    }

    @Override
    public BinaryFieldElement subtract(final GenericFieldElement subtrahend, final GenericFieldElement difference) {
        // Subtraction equals addition in characteristic two, so subtrahend is overwritten.
        return add(subtrahend, difference);
    }

    public BinaryFieldElement subtractOutOfPlace(final GenericFieldElement subtrahend, final GenericFieldElement difference) {
        return addOutOfPlace(subtrahend, difference);
    }

    @Override
    public SEQUENCE toASN1Object() {
        final SEQUENCE result = new SEQUENCE();
        // Encodes SEQUENCE { field type OID, SEQUENCE { m, basis OID, k or SEQUENCE { three middle
        // terms } } }.
        result.addComponent(new ObjectID(BINARY_FIELD_OID));

        final SEQUENCE polynomial = new SEQUENCE();
        polynomial.addComponent(new INTEGER(this.degree));

        final int[] midTerms = getMidTermsOfReductionPolynomial();
        switch (midTerms.length) {
            case 1:
                polynomial.addComponent(CHARACTERISTIC_TWO_TP_BASIS_OID);
                polynomial.addComponent(new INTEGER(midTerms[0]));
                result.addComponent(polynomial);
                break;
            case 3:
                polynomial.addComponent(CHARACTERISTIC_TWO_PP_BASIS_OID);
                // the terms are kept in descending order, but encoded as k1 < k2 < k3
                final SEQUENCE tuple = new SEQUENCE();
                tuple.addComponent(new INTEGER(midTerms[2]));
                tuple.addComponent(new INTEGER(midTerms[1]));
                tuple.addComponent(new INTEGER(midTerms[0]));
                polynomial.addComponent(tuple);
                result.addComponent(polynomial);
                break;
            default:
                // this should never happen
                throw new IllegalStateException("The given polynomial is neither a trinomial nor a pentanomial!");
        }
        return result;
    }

    @Override
    public byte[] toByteArray(final FieldElement element) {
        final BinaryPolynomial exponent = ((BinaryFieldElement) element).polynomial;
        // Always produces exactly byteLength bytes, whatever the element's degree.
        return exponent.toBytes(this.byteLength);
    }

    @Override
    public final BinaryFieldElement toElement(final byte[] b) {
        if (b == null) {
            throw new NullPointerException("bytes must not be null!");
        }

        byte[] bytes = b;
        // Longer input is cut to the first byteLength bytes rather than rejected.
        if (bytes.length > this.byteLength) {
            bytes = new byte[this.byteLength];
            System.arraycopy(b, 0, bytes, 0, this.byteLength);
        }

        // Reduces the value, so bits at degree m and above are folded back in instead of raising
        // an error.
        return new BinaryFieldElement(this, reduce(new BinaryPolynomial(bytes)));
    }

    @Override
    public String toString() {
        return "F_2^" + this.degree + ",f=" + this.modulus;
    }
}
