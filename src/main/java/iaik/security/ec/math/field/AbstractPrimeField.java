/*
 * Implements arithmetic in the prime field of integers mod p on fixed-width word arrays, as the
 * shared base for concrete prime fields that supply reduceMultiplication and reduce. Elements are
 * PrimeFieldElement wrappers whose value is kept in [0, p); most operations come in an in-place
 * form that overwrites and returns the first argument, and an out-of-place form that returns a new
 * element. The constructor precomputes Montgomery constants (k, R² and R³ with R =
 * 2^montgomeryBits), which are used here by inversion: invert converts to Montgomery form, runs a
 * binary almost-inverse and then corrects the collected powers of two. Quadratic residuosity goes
 * through a Jacobi-symbol routine, while the square-root strategy, the cubic residue test and the
 * random source are created on first use and cached in fields. Two fields are equal only if they
 * are the same object.
 */
package iaik.security.ec.math.field;

import iaik.asn1.INTEGER;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.security.ec.common.Constants;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.spec.ECFieldFp;

/**
 * Extends ECFieldFp so the object also serves as a JCA prime field; getP() from the superclass
 * supplies p for every BigInteger-side computation below.
 */
public abstract class AbstractPrimeField extends ECFieldFp implements Field, PrimeCharacteristicField {

    /**
     * The OID for the {@link #toASN1Object ASN.1} sequence representing a prime field.
     */
    public static final String PRIME_FIELD_OID = "1.2.840.10045.1.1";

    /**
     * p in the factory's word representation; reduced values are compared against it and kept
     * strictly below it.
     */
    final AbstractBinaryWords modulus;

    /**
     * Null unless fastExponentiationDesired was true; both exponentiate overloads delegate to it.
     */
    final Exponentiator exponentiator;
    /**
     * k = -p⁻¹ mod R, where R = 2^montgomeryBits; used by both Montgomery reduction routines.
     */
    private final AbstractBinaryWords montgomeryInverse;
    /**
     * R² mod p; a Montgomery multiplication by it maps a to a·R mod p.
     */
    private final AbstractBinaryWords rSquared;
    /**
     * R³ mod p; lets binaryInverse add a full extra factor R when too few powers of two were
     * collected.
     */
    private final AbstractBinaryWords rCubed;

    final int bitLength;
    final int limbCount;
    final int byteLength;
    final ElementFactory elementFactory;
    /**
     * Width of R in bits, taken from the element factory rather than from the bit length of p.
     */
    private final int montgomeryBits;

    /**
     * Cached cubic residue test, null until getResidueTest first runs.
     */
    ResidueTest residueTest;
    /**
     * Chosen from the low bits of p on the first computeSquareRoot call.
     */
    private SquareRootStrategy sqrtStrategy;

    /**
     * Created on the first random draw, from the security strength of bitLength.
     */
    private SecureRandom secureRandom = null;

    AbstractPrimeField(BigInteger p, boolean fastExponentiationDesired) {
        super(p);
        this.bitLength = p.bitLength();
        this.limbCount = AbstractBinaryWords.wordsFor(this.bitLength);
        // Bytes needed for p, rounded up: a 255-bit p gives (255 + 7) >>> 3 = 32.
        this.byteLength = (bitLength + 7) >>> 3;

        // The factory is picked by limb count and bit length, so all values of this field share
        // one word width.
        this.elementFactory = GenericFieldFactory.getFieldFor(limbCount, bitLength);
        this.montgomeryBits = elementFactory.getBitSize();
        this.modulus = elementFactory.fromBigInteger(p);
        this.exponentiator = fastExponentiationDesired ? ExponentiatorFactory.create() : null;

        // R = 2^montgomeryBits as a BigInteger; p is odd, so it is invertible mod R.
        BigInteger montgomeryFactor = Constants.BIG_0.setBit(montgomeryBits);

        // compute k = -(p⁻¹ mod 2**R)
        BigInteger bigpInverse = getP().modInverse(montgomeryFactor);
        // Negating and masking with R−1 brings −p⁻¹ into [0, R). Example R = 16, p = 13: p⁻¹ = 5,
        // k = 11, and 13·11 = 143 ≡ −1 mod 16.
        BigInteger bigK = bigpInverse.negate().and(montgomeryFactor.subtract(Constants.BIG_1));
        this.montgomeryInverse = elementFactory.fromBigInteger(bigK);

        // R² mod p and R³ mod p
        BigInteger bigRSquared = montgomeryFactor.modPow(Constants.BIG_2, getP());
        // R³ is derived from R² with one more multiply and reduction instead of a second modPow.
        BigInteger bigRCubed = bigRSquared.multiply(montgomeryFactor).mod(getP());

        this.rSquared = elementFactory.fromBigInteger(bigRSquared);
        this.rCubed = elementFactory.fromBigInteger(bigRCubed);
    }

    final AbstractBinaryWords toMontgomery(AbstractBinaryWords value) {
        // montgomeryMultiply(a, R²) = a·R²·R⁻¹ = a·R mod p, the Montgomery form of a.
        return montgomeryMultiply(value, rSquared);
    }

    /**
     * Full double-width product followed by one REDC step, so the result is a·b·R⁻¹ mod p.
     */
    final AbstractBinaryWords montgomeryMultiply(AbstractBinaryWords a, AbstractBinaryWords b) {
        AbstractBinaryWords xy = a.multiply((BinaryWords) b);
        return montgomeryReduce(xy);
    }

    /*
     * Montgomery reduction of xy mod p using k = -p⁻¹ mod 2**R.
     */
    final AbstractBinaryWords montgomeryReduce(AbstractBinaryWords xy) {
        // q = xy·k makes xy + q·p a multiple of R; reduceAdd then combines q·p with xy into the
        // reduced value.
        AbstractBinaryWords k = montgomeryInverse.multiplyOutOfPlace((BinaryWords) xy);
        AbstractBinaryWords kp = k.multiply((BinaryWords) modulus);
        AbstractBinaryWords kpxy = kp.reduceAdd(xy);
        // As in standard REDC the combined value is below 2p when xy < p·R, so one conditional
        // subtraction puts it into [0, p).
        if (kpxy.compare(modulus) >= 0) {
            kpxy = kpxy.subtract(modulus);
        }
        return kpxy;
    }

    /**
     * Compute the inverse of the {@code value} mod {@code p}.
     * {@code value} must not be {@link PrimeFieldElement#isZero zero}.
     *
     * @param value A value greater than {@code 0} and less than {@code p}
     */
    final AbstractBinaryWords binaryInverse(AbstractBinaryWords value) {

        // Right-shift algorithm

        AbstractBinaryWords r = modulus.copy();
        // Binary almost-inverse: r starts at p and z at the input, and each halving of r or z
        // doubles the opposite coefficient; negatedPowers counts these halvings, and at the end s
        // ≡ value⁻¹·2^negatedPowers mod p.
        AbstractBinaryWords s = elementFactory.getOne();
        AbstractBinaryWords t = elementFactory.getZero();
        AbstractBinaryWords z = value;

        int negatedPowers = 0;
        boolean rIsEven = false;
        boolean zIsEven = z.isEven();

        // Each round either strips trailing zeros from whichever of z or r is flagged even, or
        // subtracts the smaller odd value from the larger and halves. The loop ends when r reaches
        // zero, which is seen only through rIsEven, because the subtraction step sets that flag
        // from the halved difference.
        do {
            if (zIsEven) {
                // words[0] is the lowest 32-bit word; numberOfTrailingZeros gives 32 when that
                // word is zero, which selects the whole-word branch.
                int trailingZeros = Integer.numberOfTrailingZeros(z.words[0]);
                while (true) {
                    if (trailingZeros == 1) {
                        z = z.shiftRightOne();
                        // Each halving of z doubles t, and negatedPowers records the power of two
                        // that has to be removed later.
                        t = t.shiftLeftOne();
                        ++negatedPowers;
                    } else if (trailingZeros < 32) {
                        z = z.shiftRight(trailingZeros);
                        t = t.shiftLeft(trailingZeros);
                        negatedPowers += trailingZeros;
                    } else {
                        // the lowest word is zero: shift by a whole word
                        z = z.shiftRightWord();
                        t = t.shiftLeftWord();
                        negatedPowers += 32;
                        // After a whole-word shift the new low word is examined again; a count of
                        // 0 means z is now odd, and the flag is cleared below.
                        trailingZeros = Integer.numberOfTrailingZeros(z.words[0]);
                        if (trailingZeros > 0) {
                            continue;
                        }
                    }
                    zIsEven = false;
                    break;
                }
            } else {
                if (rIsEven) {
                    // Same stripping for r, with s doubled for each halving; the do-while repeats
                    // only after whole-word shifts.
                    int trailingZeros = Integer.numberOfTrailingZeros(r.words[0]);
                    do {
                        if (trailingZeros == 1) {
                            r = r.shiftRightOne();
                            s = s.shiftLeftOne();
                            ++negatedPowers;
                            break;
                        }
                        if (trailingZeros < 32) {
                            r = r.shiftRight(trailingZeros);
                            s = s.shiftLeft(trailingZeros);
                            negatedPowers += trailingZeros;
                            break;
                        }
                        // the lowest word is zero: shift by a whole word
                        r = r.shiftRightWord();
                        s = s.shiftLeftWord();
                        negatedPowers += 32;
                        trailingZeros = Integer.numberOfTrailingZeros(r.words[0]);
                    } while (trailingZeros > 0);

                    rIsEven = false;
                    // Restarts the round so the loop condition is checked again before any
                    // subtraction.
                    continue;
                }

                // Both r and z are odd here.

                if (r.compare(z) >= 0) {
                    r = r.subtract(z).shiftRightOne();
                    rIsEven = r.isEven();
                    t = t.add(s);
                    s = s.shiftLeftOne();
                    ++negatedPowers;
                } else {
                    z = z.subtract(r).shiftRightOne();
                    zIsEven = z.isEven();
                    s = s.add(t);
                    t = t.shiftLeftOne();
                    ++negatedPowers;
                }
            }
        } while (!rIsEven || !r.isZero());

        // One conditional subtraction normalises s. Example p = 7, value = 3: the loop ends with
        // negatedPowers = 4 and s = 10, reduced to 3, and indeed 3⁻¹ = 5 and 5·2⁴ = 80 ≡ 3 mod 7.
        if (s.compare(modulus) >= 0) {
            s = s.subtract(modulus);
        }

        // The remaining steps turn value⁻¹·2^k into value⁻¹·R², with m = montgomeryBits:
        // multiplying by R³ adds 2^(2m), by R² adds 2^m, the shift adds 2^(2m−k'), and the
        // reduction removes 2^m. With m = 256 and k = 200 the first branch runs, k' = 456, the
        // shift is 56, and the exponent is 200 + 512 + 56 − 256 = 512. The shift is non-negative
        // only while k ≤ 2m.
        if (negatedPowers < montgomeryBits) {
            s = montgomeryMultiply(s, rCubed);
            negatedPowers += montgomeryBits;
        } else {
            s = montgomeryMultiply(s, rSquared);
        }
        return montgomeryReduce(s.shiftLeftExtended((montgomeryBits << 1) - negatedPowers));
    }

    int getBit(AbstractBinaryWords b, int bitNo) {
        return b.getBit(bitNo);
    }

    /**
     * Compute the Jacobi symbol of the given {@code value} mod {@code p}.
     * This is defined as {@code value^ (p-1)/2 mod p}.<br>
     * It is {@code 1} if {@code value} is a square mod {@code p}, {@code -1} if it is not a square mod {@code p},
     * and {@code 0} if {@code value == 0 mod p}.
     *
     * @param value The value of which the Jacobi symbol should be computed.
     * @return The Jacobi symbol of {@code value} mod {@code p}.
     */
    final int jacobiSymbol(BigInteger value) {

        int result = 1;
        BigInteger bigP = this.getP();

        // A negative value is lifted by adding p once, so it is expected to be at least −p.
        if (value.signum() < 0) {
            value = value.add(bigP);
        }

        // Binary Jacobi algorithm: remove factors of two, apply reciprocity, swap and reduce,
        // until the modulus is 1. Example value = 2, p = 7: n = 1 and 7 mod 8 = 7, so no sign
        // change; value becomes 1, there is no reciprocity flip, the swap leaves modulus 1, and
        // the result is 1 (2 ≡ 3² mod 7).
        while (!bigP.equals(Constants.BIG_1)) {
            // A zero remainder means value and modulus share a factor; on the first round with
            // prime p that means value ≡ 0.
            if (value.signum() == 0) {
                return 0;
            }

            int n = 0;

            /*
             * Divide out powers of 2
             */
            while (!value.testBit(n)) {
                ++n;
            }

            if (n > 0) {
                value = value.shiftRight(n);

                // (2/m) is −1 exactly when m ≡ 3 or 5 mod 8, so only an odd count n of removed
                // twos flips the sign; intValue() keeps the low bits needed here.
                switch (bigP.intValue() & 07) {
                    case 01:
                    case 07:
                        break;
                    case 03:
                    case 05:
                        if ((n & 1) == 1) {
                            result = -result;
                        }
                        break;
                }
            }

            // Quadratic reciprocity: swapping two odd numbers flips the sign only when both are ≡
            // 3 mod 4.
            if ((bigP.intValue() & 03) == 03 && (value.intValue() & 03) == 03) {
                result = -result;
            }

            BigInteger tmp = bigP;
            bigP = value;
            value = tmp;

            // The old modulus is reduced by the new one, which is odd because all twos were
            // removed from it.
            value = value.mod(bigP);
        }

        return result;
    }

    final AbstractBinaryWords getModulus() {
        return modulus.copy();
    }

    /*
     * Final Montgomery reduction step of invert.
     */
    final AbstractBinaryWords montgomeryRedcDual(AbstractBinaryWords index) {
        // Same REDC steps as montgomeryReduce, but for a single-width input via reduceAddSingle;
        // in invert it removes the factor R that binaryInverse leaves.
        AbstractBinaryWords k = montgomeryInverse.multiplyOutOfPlace((BinaryWords) index);
        AbstractBinaryWords kp = k.multiply((BinaryWords) modulus);
        AbstractBinaryWords kpx = kp.reduceAddSingle(index);
        if (kpx.compare(modulus) >= 0) {
            kpx = kpx.subtract(modulus);
        }
        return kpx;
    }

    /**
     * Returns whether bit {@code b} is set in {@code x}.
     *
     * @param x The number to test.
     * @param b The bit to test.
     * @return A boolean telling whether the specific bit is set.
     */
    boolean isBitSet(AbstractBinaryWords x, int b) {
        return x.testBit(b);
    }

    abstract AbstractBinaryWords reduceMultiplication(AbstractBinaryWords x);

    abstract AbstractBinaryWords reduce(AbstractBinaryWords b);

    @Override
    public final PrimeFieldElement add(GenericFieldElement a, GenericFieldElement b) {
        PrimeFieldElement pfa = (PrimeFieldElement) a;
        // Works in place: a's value is replaced and a is returned. Both inputs are below p, so the
        // sum is below 2p and one subtraction is enough.
        AbstractBinaryWords sum = pfa.value.add(((PrimeFieldElement) b).value);
        if (sum.compare(modulus) >= 0) {
            sum = sum.subtract(modulus);
        }
        pfa.value = sum;
        return pfa;
    }

    @Override
    public final PrimeFieldElement addOutOfPlace(PrimeCharacteristicFieldElement a, PrimeCharacteristicFieldElement b) {
        // Same reduction as add, but built with addOutOfPlace and wrapped in a new element.
        AbstractBinaryWords sum = ((PrimeFieldElement) a).value.addOutOfPlace(((PrimeFieldElement) b).value);
        if (sum.compare(modulus) >= 0) {
            sum = sum.subtract(modulus);
        }
        return new PrimeFieldElement(this, sum);
    }

    /**
     * Returns the cubic residue test for this field, creating it on first use.
     *
     * @return The cubic residue test.
     */
    ResidueTest getResidueTest() {
        ResidueTest test = this.residueTest;
        if (test == null) {
            // For p ≢ 1 mod 3, cubing is a bijection on the field, so every element is a cube;
            // only p ≡ 1 mod 3 needs CubicResidueTest.
            if (getP().mod(Constants.BIG_3).equals(Constants.BIG_1)) {
                test = new CubicResidueTest(this);
            } else {
                test = TrivialResidueTest.getInstance();
            }
            this.residueTest = test;
        }
        return test;
    }

    @Override
    public final PrimeFieldElement divide(GenericFieldElement a, GenericFieldElement b) {
        // invert works in place, so b is overwritten with its inverse, and multiply then writes
        // the quotient into a.
        if (b.isZero()) {
            throw new IllegalArithmeticalOperationException("Division by zero!");
        }
        return multiply(a, invert(b));
    }

    @Override
    public final PrimeFieldElement divideBy2(PrimeCharacteristicFieldElement a) {
        PrimeFieldElement pfa = (PrimeFieldElement) a;
        AbstractBinaryWords value = pfa.value;
        // p is odd, so adding it to an odd value makes the sum even and the halving exact. Example
        // p = 7, a = 3: (3 + 7) >> 1 = 5, and 2·5 = 10 ≡ 3.
        if (value.isOdd()) {
            value = value.add(modulus);
        }
        pfa.value = value.shiftRightOne();
        return pfa;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity comparison; hashCode from the modulus stays consistent with it.
        return this == other;
    }

    /**
     * Compute the exponentiation of the given {@code value} by the given {@code power}.
     *
     * @param base  The base.
     * @param power The exponent.
     * @return The result of the exponentiation of {@code value} by {@code power}.
     */
    @Override
    public PrimeFieldElement exponentiate(GenericFieldElement base, int power) {
        // Delegates to exponentiator, which exists only when the constructor was asked for fast
        // exponentiation.
        return (PrimeFieldElement) exponentiator.exponentiate(base, power);
    }

    @Override
    public PrimeFieldElement exponentiate(GenericFieldElement base, BigInteger power) {
        return (PrimeFieldElement) exponentiator.exponentiate(base, power);
    }

    @Override
    public final PrimeFieldElement exponentiateByPowerOf2(GenericFieldElement value, int exponent) {
        PrimeFieldElement result = (PrimeFieldElement) value;
        // Squares exponent times in place, giving value^(2^exponent); an exponent of 0 or less
        // returns value unchanged.
        for (int i = 0; i < exponent; i++) {
            result = this.square(result);
        }
        return result;
    }

    PrimeFieldElement wrapElement(AbstractBinaryWords b) {
        // Shared by the public element constructors; values ≥ p are rejected here, so elements
        // built through it are reduced.
        if (b == null) {
            throw new NullPointerException("b must not be null!");
        }
        if (!isValidElement(b)) {
            throw new IllegalArgumentException("Not a valid field element!");
        }
        return new PrimeFieldElement(this, b);
    }

    @Override
    public final AbstractPrimeField getBaseField() {
        return this;
    }

    @Override
    public final BigInteger getCardinality() {
        return this.getP();
    }

    @Override
    public final FieldTypes getFieldType() {
        return FieldTypes.PRIME_FIELD;
    }

    @Override
    public PrimeFieldElement getOne() {
        return new PrimeFieldElement(this, elementFactory.getOne());
    }

    @Override
    public final int getQuadraticCharacter(PrimeCharacteristicFieldElement a) {
        // Converts out of word form and runs the BigInteger Jacobi routine; for prime p this is
        // the Legendre symbol.
        return jacobiSymbol(((PrimeFieldElement) a).toBigInteger());
    }

    @Override
    public final PrimeFieldElement getUniformlyRandomElement() {
        // The random source is created once per field, with a strength derived from bitLength.
        if (secureRandom == null) {
            secureRandom = SecurityStrength.getSecureRandom(SecurityStrength.getSecurityStrength(this.bitLength));
        }
        // Draws bitLength random bits and redraws until the value is below p.
        BigInteger tmp;
        // p has exactly bitLength bits, so p ≥ 2^(bitLength−1) and each draw is accepted with
        // probability above one half.
        do {
            tmp = new BigInteger(this.bitLength, secureRandom);
        } while (tmp.compareTo(getP()) >= 0);
        return new PrimeFieldElement(this, elementFactory.fromBigInteger(tmp));
    }

    @Override
    public final PrimeFieldElement getUniformlyRandomNonZeroElement() {
        PrimeFieldElement result;
        do {
            // A draw is zero with probability 1/p, so repeats are rare.
            result = getUniformlyRandomElement();
        } while (result.isZero());
        return result;
    }

    @Override
    public PrimeFieldElement getZero() {
        return new PrimeFieldElement(this, elementFactory.getZero());
    }

    final boolean isValidElement(AbstractBinaryWords value) {
        // Valid means strictly below p; p itself is rejected.
        return value.compare(modulus) < 0;
    }

    @Override
    public final int hashCode() {
        return modulus.hashCode();
    }

    BigInteger toBigInteger2(AbstractBinaryWords argument) {
        return argument.toBigInteger();
    }

    @Override
    public PrimeFieldElement invert(GenericFieldElement argument) {
        if (argument.isZero()) {
            throw new IllegalArithmeticalOperationException("Division by zero!");
        }
        PrimeFieldElement pfArgument = (PrimeFieldElement) argument;
        // toMontgomery gives a·R, binaryInverse returns (a·R)⁻¹·R² = a⁻¹·R, and montgomeryRedcDual
        // removes the last R. The argument element is overwritten with the result.
        pfArgument.value = montgomeryRedcDual(binaryInverse(toMontgomery(pfArgument.value)));
        return pfArgument;
    }

    @Override
    public final GenericFieldElement[] invertElements(GenericFieldElement[] arguments) {
        // Inverts the whole array through BatchInverter rather than with one invert call per
        // element.
        return BatchInverter.invertAll(arguments);
    }

    /**
     * Tells whether the given {@code value} is a q<sup>th</sup> residue modulo p.
     * <br><b>Note:</b> Only supported for q==2 (quadratic residue) and q==3 (cubic residue).
     *
     * @param value The element to test.
     * @param q     Defines the degree of residue.
     * @return Whether this element is a q<sup>th</sup> residue modulo p.
     * @throws UnsupportedOperationException In case q is neither 2 nor 3.
     */
    public final boolean isQthResidue(PrimeFieldElement value, int q) {
        // Zero counts as a residue for both degrees, since 0 = 0² = 0³.
        if (value.isZero()) {
            return true;
        }
        if (q == 2) {
            // A character of 0 or 1 counts as a residue; only −1 rejects.
            return this.getQuadraticCharacter(value) != -1;
        }
        if (q == 3) {
            return getResidueTest().isResidue(value);
        }
        throw new UnsupportedOperationException("Operation only supported for q==2 or q==3!");
    }

    boolean isOne(AbstractBinaryWords argument) {
        return argument.isOne();
    }

    String formatValue(AbstractBinaryWords b) {
        return b.toString();
    }

    @Override
    public PrimeFieldElement multiply(GenericFieldElement a, GenericFieldElement b) {
        PrimeFieldElement pfa = (PrimeFieldElement) a;
        AbstractBinaryWords product = pfa.value.multiply((BinaryWords) ((PrimeFieldElement) b).value);
        // reduceMultiplication is supplied by the subclass and brings the double-width product
        // back into the field; a is overwritten with the result.
        pfa.value = reduceMultiplication(product);
        return pfa;
    }

    @Override
    public PrimeFieldElement multiply(GenericFieldElement a, BigInteger argument) {
        PrimeFieldElement pfa = (PrimeFieldElement) a;
        // The factor is converted to words first, then reduced the same way as an element product.
        AbstractBinaryWords product = pfa.value.multiply((BinaryWords) elementFactory.fromBigInteger(argument));
        pfa.value = reduceMultiplication(product);
        return pfa;
    }

    @Override
    public final PrimeFieldElement multiplyBy2(PrimeCharacteristicFieldElement a) {
        PrimeFieldElement pfa = (PrimeFieldElement) a;
        AbstractBinaryWords sum = pfa.value.shiftLeftOne();
        // 2a < 2p for a < p, so one conditional subtraction is enough.
        if (sum.compare(modulus) >= 0) {
            sum = sum.subtract(modulus);
        }
        pfa.value = sum;
        return pfa;
    }

    @Override
    public final PrimeFieldElement multiplyBy2OutOfPlace(PrimeCharacteristicFieldElement a) {
        AbstractBinaryWords sum = ((PrimeFieldElement) a).value.shiftLeftOneOutOfPlace();
        if (sum.compare(modulus) >= 0) {
            sum = sum.subtract(modulus);
        }
        return new PrimeFieldElement(this, sum);
    }

    /*
     * 3*a % p := 2*a + a
     */
    private PrimeFieldElement tripleInto(PrimeFieldElement out, PrimeFieldElement in) {
        // x is read before out.value is assigned, and the doubling is out of place, so out and in
        // may be the same element.
        AbstractBinaryWords x = in.value, y = x.shiftLeftOneOutOfPlace(), z = y.add(x);
        // 3a < 3p, so up to two subtractions are needed. Example p = 7, a = 6: 12 + 6 = 18, then
        // 11, then 4, and 3·6 = 18 ≡ 4.
        if (z.compare(modulus) >= 0) {
            z = z.subtract(modulus);
            if (z.compare(modulus) >= 0) {
                z = z.subtract(modulus);
            }
        }
        out.value = z;
        return out;
    }

    @Override
    public final PrimeFieldElement multiplyBy3(PrimeCharacteristicFieldElement out) {
        PrimeFieldElement pfOut = (PrimeFieldElement) out;
        // In-place form: the element is both input and output.
        return tripleInto(pfOut, pfOut);
    }

    @Override
    public final PrimeFieldElement multiplyBy3OutOfPlace(PrimeCharacteristicFieldElement in) {
        // Out-of-place form: a fresh element receives the result and in is only read.
        PrimeFieldElement pfOut = new PrimeFieldElement(this);
        return tripleInto(pfOut, (PrimeFieldElement) in);
    }

    @Override
    public PrimeFieldElement multiplyByPowerOf2(PrimeCharacteristicFieldElement a, int exponent) {
        PrimeFieldElement pfa = (PrimeFieldElement) a;
        // The shifted value can lie far above p; the subclass's reduce brings it back into the
        // field.
        pfa.value = reduce(pfa.value.shiftLeft(exponent));
        return pfa;
    }

    @Override
    public PrimeFieldElement multiplyByPowerOf2OutOfPlace(PrimeCharacteristicFieldElement a, int exponent) {
        AbstractBinaryWords shifted = ((PrimeFieldElement) a).value;
        AbstractBinaryWords shiftProduct = shifted.shiftLeftOutOfPlace(exponent);
        return new PrimeFieldElement(this, reduce(shiftProduct));
    }

    @Override
    public PrimeFieldElement multiplyOutOfPlace(GenericFieldElement a,
                                                GenericFieldElement b) {
        AbstractBinaryWords left = ((PrimeFieldElement) a).value;
        AbstractBinaryWords right = ((PrimeFieldElement) b).value;
        AbstractBinaryWords product = left.multiplyOutOfPlace((BinaryWords) right);
        return new PrimeFieldElement(this, reduceMultiplication(product));
    }

    @Override
    public PrimeFieldElement multiplyOutOfPlace(GenericFieldElement a, BigInteger argument) {
        AbstractBinaryWords left = ((PrimeFieldElement) a).value;
        AbstractBinaryWords right = elementFactory.fromBigInteger(argument);

        // The product is formed on the freshly converted right-hand words, not on a's value.
        AbstractBinaryWords product = right.multiply((BinaryWords) left);
        return new PrimeFieldElement(this, reduceMultiplication(product));
    }

    /**
     * Compute -{@code a} mod {@code p}.
     *
     * @param a The value to be negated.
     * @return The additive inverse of {@code a} mod {@code p}.
     */
    @Override
    public final PrimeFieldElement negate(GenericFieldElement a) {
        // Zero is returned as is, because p − 0 = p is not a valid element; any other a gives p −
        // a in [1, p).
        if (a.isZero()) {
            return (PrimeFieldElement) a;
        }

        PrimeFieldElement pfa = (PrimeFieldElement) a;
        AbstractBinaryWords value = pfa.value;
        pfa.value = this.modulus.subtractOutOfPlace(value);
        return pfa;
    }

    @Override
    public final PrimeFieldElement newElement(BigInteger b) {
        if (b == null) {
            throw new NullPointerException("b must not be null!");
        }
        // Cheap size check before conversion; values with at most bitLength bits but ≥ p are still
        // rejected by wrapElement.
        if (b.bitLength() > this.bitLength) {
            throw new IllegalArgumentException("Not a valid field element!");
        }
        return wrapElement(elementFactory.fromBigInteger(b));
    }

    @Override
    public final PrimeFieldElement newElement(byte[] b) {
        if (b == null) {
            throw new NullPointerException("b must not be null!");
        }
        // Longer arrays are rejected even when their extra leading bytes are zero; the range check
        // against p follows in wrapElement.
        if (b.length > byteLength) {
            throw new IllegalArgumentException("Not a valid field element!");
        }
        return wrapElement(elementFactory.fromBytes(b));
    }

    @Override
    public PrimeFieldElement square(GenericFieldElement a) {
        PrimeFieldElement pfa = (PrimeFieldElement) a;
        AbstractBinaryWords product = pfa.value.square();
        pfa.value = reduceMultiplication(product);
        return pfa;
    }

    @Override
    public PrimeFieldElement squareOutOfPlace(GenericFieldElement a) {
        AbstractBinaryWords value = ((PrimeFieldElement) a).value;
        AbstractBinaryWords product = value.squareOutOfPlace();
        return new PrimeFieldElement(this, reduceMultiplication(product));
    }

    final PrimeFieldElement computeSquareRoot(FieldElement a, boolean needsQRtest) {
        if (sqrtStrategy == null) {
            // Only the low bits of p matter for the choice, and intValue keeps them. p ≡ 3 mod 4
            // and p ≡ 5 mod 8 get dedicated strategies; the remaining case, p ≡ 1 mod 8, falls to
            // Tonelli–Shanks.
            int loBits = getP().intValue();
            if ((loBits & 03) == 03) {
                sqrtStrategy = new SqrtModPrime3Mod4(this);
            } else if ((loBits & 07) == 05) {
                sqrtStrategy = new SqrtModPrime5Mod8(this);
            } else {
                sqrtStrategy = new TonelliShanksSqrt(this);
            }
        }

        PrimeFieldElement pfa = (PrimeFieldElement) a;
        // With the test, 0 maps to a new zero element and a non-residue to null; without it the
        // strategy runs directly, so the caller must already know a is a square.
        if (needsQRtest) {
            int jacobiSymbol = getQuadraticCharacter(pfa);
            if (jacobiSymbol == 0) {
                return getZero();
            }
            if (jacobiSymbol == -1) {
                return null;
            }
        }
        return sqrtStrategy.squareRoot(pfa);
    }

    @Override
    public final PrimeFieldElement squareRoot(FieldElement a) {
        return computeSquareRoot(a, true);
    }

    @Override
    public final PrimeFieldElement subtract(GenericFieldElement a, GenericFieldElement argument) {
        PrimeFieldElement pfa = (PrimeFieldElement) a;
        AbstractBinaryWords difference = pfa.value.subtract(((PrimeFieldElement) argument).value);

        // When argument exceeds a, the difference carries the negative flag; adding p brings it
        // into [0, p), and the flag is cleared afterwards. Example p = 7: 2 − 5 gives −3, then 4.
        if (difference.isNegative()) {
            difference = difference.add(modulus);
            difference.clearNegativeFlag();
        }

        pfa.value = difference;
        return pfa;
    }

    @Override
    public final PrimeFieldElement subtractOutOfPlace(GenericFieldElement a, GenericFieldElement argument) {
        AbstractBinaryWords left = ((PrimeFieldElement) a).value;
        AbstractBinaryWords right = ((PrimeFieldElement) argument).value;
        AbstractBinaryWords difference = left.subtractOutOfPlace(right);

        if (difference.isNegative()) {
            difference = difference.add(modulus);
            difference.clearNegativeFlag();
        }

        return new PrimeFieldElement(this, difference);
    }

    /**
     * Returns the {@link SEQUENCE} representation of this {@code AbstractPrimeField}.
     *
     * @return The {@link SEQUENCE} representation of this {@code AbstractPrimeField}.
     */
    @Override
    public final SEQUENCE toASN1Object() {
        // The prime follows the prime-field OID as a plain INTEGER, the form in which
        // elliptic-curve parameters identify a prime field.
        SEQUENCE params = new SEQUENCE();
        params.addComponent(new ObjectID(PRIME_FIELD_OID));
        params.addComponent(new INTEGER(this.getP()));
        return params;
    }

    /**
     * Converts the given {@link FieldElement element} into an byte array representation.
     *
     * @param element The {@link FieldElement element} to convert in byte array representation.
     * @return The byte array representation of this element.
     */
    @Override
    public byte[] toByteArray(FieldElement element) {
        // Asks for exactly byteLength bytes, so encodings of one field share a length; for a
        // 256-bit p that is 32.
        return ((PrimeFieldElement) element).value.toByteArray(byteLength);
    }

    /**
     * Converts the given {@code byte} array representation into {@link FieldElement field element}.
     *
     * @param bytes The unsigned big-endian representation; it is reduced mod {@code p}.
     * @return The field element of the given element representation.
     */
    @Override
    public PrimeFieldElement toElement(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes must not be null!");
        }
        // Signum 1 reads the bytes as unsigned, and the mod p lets any length through, unlike
        // newElement(byte[]). Example p = 7, bytes {0x09}: 9 mod 7 = 2.
        BigInteger bigInt = new BigInteger(1, bytes);
        return wrapElement(elementFactory.fromBigInteger(bigInt.mod(this.getP())));
    }

    /**
     * Returns a string representation of this field.
     * This is a string of the form {@code "F_p"} where {@code p} is the
     * prime modulus of this field.
     *
     * @return A string representation of this field.
     */
    @Override
    public String toString() {
        return "F_" + this.modulus;
    }

}
