/*
 * Implements prime-field arithmetic with every stored value kept in Montgomery form. Values enter
 * that form through toMontgomery, in wrapElement and in the BigInteger multiplications. They leave
 * it through montgomeryRedcDual whenever bits, strings, bytes or BigIntegers are read out.
 * In-place operations overwrite the passed element's value and return that same element, while the
 * OutOfPlace variants wrap their result in a new element. Multiplying by powers of two shifts the
 * value and reduces it with a table of the first 16 multiples of the modulus. Both exponentiate
 * overloads use left-to-right square-and-multiply starting from the cached Montgomery one.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;

import java.math.BigInteger;

class PrimeFieldWithTable extends AbstractPrimeField {
    // look up table for the reduction in multiplyByPowerOf2
    private final AbstractBinaryWords[] powerTable =
            new AbstractBinaryWords[16];

    /**
     * This field initializer runs after the superclass constructor returns, so it reads
     * elementFactory as that constructor left it. getOne and both exponentiate overloads copy this
     * value rather than handing it out.
     */
    private final AbstractBinaryWords oneElement = toMontgomery(
            this.elementFactory.getOne());

    PrimeFieldWithTable(final BigInteger characteristic) {
        super(characteristic, false);

        // Entry i holds (i + 1) times the modulus, filled by repeated out-of-place addition: entry
        // 0 is m, entry 1 is 2m, and so on up to entry 15 at 16m.
        this.powerTable[0] = this.modulus;
        for (int i = 1; i < 16; i++) {
            this.powerTable[i] = this.powerTable[i - 1].addOutOfPlace(
                    this.modulus);
        }
    }

    @Override
    final int getBit(final AbstractBinaryWords value, final int bitIndex) {
        // Bits come from the ordinary value, not the Montgomery form; a copy is converted, so the
        // element's stored words are never passed to the conversion.
        return this.montgomeryRedcDual(value.copy()).getBit(bitIndex);
    }

    final AbstractBinaryWords multiplyRaw(final AbstractBinaryWords first,
                                    final AbstractBinaryWords second) {
        // A full product followed by Montgomery reduction; when both inputs are in Montgomery form
        // (aR and bR), the result abR stays in that form.
        return this.montgomeryReduce(first.multiplyElement((BinaryWords) second));
    }

    @Override
    final boolean isBitSet(final AbstractBinaryWords value, final int bitIndex) {
        return montgomeryRedcDual(value.copy()).testBit(bitIndex);
    }

    @Override
    final AbstractBinaryWords reduce(
            final AbstractBinaryWords element) {
        // Always throws; this class reduces through its Montgomery helpers and the power table
        // instead.
        throw new UnsupportedOperationException(
                "This should never occur!");
    }

    @Override
    final AbstractBinaryWords reduceMultiplication(
            final AbstractBinaryWords element) {
        throw new UnsupportedOperationException(
                "This should never occur!");
    }

    @Override
    public final PrimeFieldElement exponentiate(
            final GenericFieldElement element,
            final int exponent) {
        PrimeFieldElement effectiveElement = (PrimeFieldElement) element;
        AbstractBinaryWords value = effectiveElement.value;
        // Uses a copy of the cached one, so squaring and reassigning result never acts on
        // oneElement itself.
        AbstractBinaryWords result = this.oneElement.copy();

        // Starts at the highest set bit and reads bits through >>>. Exponent 5 (binary 101) gives
        // x after bit 2, x^2 after bit 1, and x^4·x = x^5 after bit 0. Exponent 0 skips the loop
        // and yields one, and a negative int walks all 32 bits.
        for (int i = 31 - Integer.numberOfLeadingZeros(exponent); i >= 0; i--) {
            result = this.squareRaw(result);

            // check if bit no. i in exponent is set
            if ((exponent >>> i & 0x1) != 0) {
                result = this.montgomeryMultiply(result, value);
            }
        }

        // The power replaces the passed element's value, and that same element is returned.
        effectiveElement.value = result;
        return effectiveElement;
    }

    @Override
    public final PrimeFieldElement exponentiate(
            final GenericFieldElement element, final BigInteger exponent) {
        PrimeFieldElement effectiveElement = (PrimeFieldElement) element;
        AbstractBinaryWords value = effectiveElement.value;
        AbstractBinaryWords result = this.oneElement.copy();
        // A zero exponent has bitLength 0, so the loop is skipped and the result is one; otherwise
        // the loop follows the int overload bit by bit.
        int exponentBitLength = exponent.bitLength();

        for (int i = exponentBitLength - 1; i >= 0; i--) {
            result = this.squareRaw(result);

            // check if bit no. i in exponent is set
            if (exponent.testBit(i)) {
                result = this.montgomeryMultiply(result, value);
            }
        }

        effectiveElement.value = result;
        return effectiveElement;
    }

    @Override
    final PrimeFieldElement wrapElement(
            final AbstractBinaryWords element) {
        // Takes a plain value and rejects null or anything isValidElement refuses; it stores the
        // value after converting it to Montgomery form.
        if (element == null) {
            throw new NullPointerException("value must not be null!");
        }
        if (!this.isValidElement(element)) {
            throw new IllegalArgumentException("Not a valid field element!");
        }
        return new PrimeFieldElement(this,
                this.toMontgomery(element));
    }

    @Override
    public final PrimeFieldElement getOne() {
        // Wraps a copy, so changes callers make to the returned element do not reach the shared
        // oneElement.
        return new PrimeFieldElement(this, oneElement.copy());
    }

    @Override
    final BigInteger toBigInteger2(final AbstractBinaryWords value) {
        // Converts a copy back out of Montgomery form before building the BigInteger.
        return this.montgomeryRedcDual(value.copy()).toBigInteger();
    }

    @Override
    public final PrimeFieldElement invert(final GenericFieldElement element) {
        // Zero is rejected before inversion; binaryInverse then replaces the element's value and
        // the same element is returned.
        if (element.isZero()) {
            throw new IllegalArithmeticalOperationException("Division by zero!");
        }

        PrimeFieldElement effectiveElement = (PrimeFieldElement) element;
        effectiveElement.value =
                this.binaryInverse(effectiveElement.value);
        return effectiveElement;
    }

    @Override
    final boolean isOne(final AbstractBinaryWords value) {
        // Compares against the Montgomery one, so the argument must also be in Montgomery form for
        // a true result.
        return value.equals(this.oneElement);
    }

    @Override
    final String formatValue(final AbstractBinaryWords value) {
        return this.montgomeryRedcDual(value.copy()).toString();
    }

    /**
     * Squares and then Montgomery-reduces, which keeps the Montgomery form; squareRawOutOfPlace
     * differs only in calling squareOutOfPlace.
     */
    final AbstractBinaryWords squareRaw(final AbstractBinaryWords value) {
        return this.montgomeryReduce(value.square());
    }

    final AbstractBinaryWords squareRawOutOfPlace(
            final AbstractBinaryWords value) {
        return this.montgomeryReduce(value.squareOutOfPlace());
    }

    @Override
    public final PrimeFieldElement multiply(
            final GenericFieldElement leftElement,
            final GenericFieldElement rightElement) {
        PrimeFieldElement effectiveLeftElement = (PrimeFieldElement) leftElement;
        PrimeFieldElement effectiveRightElement = (PrimeFieldElement) rightElement;
        // The left element receives the product and is returned.
        effectiveLeftElement.value =
                this.montgomeryMultiply(effectiveLeftElement.value,
                        effectiveRightElement.value);
        return effectiveLeftElement;
    }

    @Override
    public final PrimeFieldElement multiply(
            final GenericFieldElement fieldElement, final BigInteger value) {
        PrimeFieldElement effectiveElement = (PrimeFieldElement) fieldElement;
        // The integer is first reduced mod p, which also maps negatives into range (−1 becomes p −
        // 1). It is then put into Montgomery form, so the product of two Montgomery values stays
        // in that form.
        effectiveElement.value =
                this.montgomeryMultiply(effectiveElement.value,
                        this.toMontgomery(
                                this.elementFactory.fromBigInteger(value.mod(this.getP()))));
        return effectiveElement;
    }

    @Override
    public final PrimeFieldElement multiplyByPowerOf2(
            final PrimeCharacteristicFieldElement element, int bitShiftCount) {
        PrimeFieldElement effectiveElement = (PrimeFieldElement) element;

        AbstractBinaryWords value = effectiveElement.value;

        // Scaling by 2^k commutes with the Montgomery factor R, so the stored form is shifted
        // directly with no conversion. Each pass shifts at most 4 bits: a bitShiftCount of 10
        // shifts by 4, 4 and 2 and ends at −2. The do-while always makes one pass, so a count of 0
        // shifts by 0 and still reduces.
        do {
            value = value.shiftLeft(Math.min(bitShiftCount, 4));
            bitShiftCount -= 4;

            // perform modulo reduction using the pre-computed look up table
            int lookupTable;
            // While the word at index bitLength is nonzero, the value is reduced by table entry
            // min(word, 16) − 1. A word of 3 selects 3m, and a word of 20 is capped at 16m; the
            // check repeats until that word is 0.
            while ((lookupTable = value.getWord(bitLength)) > 0) {
                value =
                        value.remainder(
                                this.powerTable[Math.min(lookupTable,
                                        16) - 1]);
            }
        } while (bitShiftCount > 0);

        // A last remainder by the modulus brings a value still at or above m into range.
        effectiveElement.value =
                value.compare(this.modulus) >= 0 ?
                        value.remainder(
                                this.modulus) :
                        value;

        return effectiveElement;
    }

    @Override
    public final PrimeFieldElement multiplyByPowerOf2OutOfPlace(
            final PrimeCharacteristicFieldElement fieldElement,
            int bitShiftCount) {
        PrimeFieldElement effectiveElement = (PrimeFieldElement) fieldElement;

        AbstractBinaryWords value = effectiveElement.value;

        do {
            // Makes the same passes as multiplyByPowerOf2, but uses the out-of-place shift and
            // puts the result in a new element instead of the input's value field.
            value = value.shiftLeftOutOfPlace(Math.min(bitShiftCount, 4));
            bitShiftCount -= 4;

            // perform modulo reduction using the pre-computed look up table
            int lookupTable;
            while ((lookupTable = value.getWord(bitLength)) > 0) {
                value =
                        value.remainder(
                                this.powerTable[Math.min(lookupTable,
                                        16) - 1]);
            }
        } while (bitShiftCount > 0);

        AbstractBinaryWords newValue =
                value.compare(this.modulus) >= 0 ?
                        value.remainder(
                                this.modulus) :
                        value;
        return new PrimeFieldElement(this, newValue);
    }

    @Override
    public final PrimeFieldElement multiplyOutOfPlace(
            final GenericFieldElement leftElement,
            final GenericFieldElement rightElement) {
        PrimeFieldElement effectiveLeftElement = (PrimeFieldElement) leftElement;
        PrimeFieldElement effectiveRightElement = (PrimeFieldElement) rightElement;
        AbstractBinaryWords left = effectiveLeftElement.value;
        AbstractBinaryWords right = effectiveRightElement.value;
        // Forms the product through multiplyRaw (multiply, then reduce) in a new element, whereas
        // the in-place multiply calls montgomeryMultiply.
        return new PrimeFieldElement(this, this.multiplyRaw(left, right));
    }

    @Override
    public final PrimeFieldElement multiplyOutOfPlace(
            final GenericFieldElement leftElement, final BigInteger right) {
        PrimeFieldElement effectiveElement = (PrimeFieldElement) leftElement;
        AbstractBinaryWords effectiveLeftElement = effectiveElement.value;
        // Applies the same reduction mod p and Montgomery conversion as the in-place overload, but
        // puts the product in a new element.
        AbstractBinaryWords effectiveRightElement =
                this.toMontgomery(
                        this.elementFactory.fromBigInteger(right.mod(this.getP())));
        return new PrimeFieldElement(this,
                this.montgomeryMultiply(effectiveRightElement,
                        effectiveLeftElement));
    }

    @Override
    public final PrimeFieldElement square(
            final GenericFieldElement fieldElement) {
        PrimeFieldElement effectiveFieldElement =
                (PrimeFieldElement) fieldElement;
        // The squared Montgomery value replaces the element's own value.
        effectiveFieldElement.value = this.squareRaw(effectiveFieldElement.value);
        return effectiveFieldElement;
    }

    @Override
    public PrimeFieldElement squareOutOfPlace(GenericFieldElement external) {
        AbstractBinaryWords element = ((PrimeFieldElement) external).value;
        return new PrimeFieldElement(this, squareRawOutOfPlace(element));
    }

    @Override
    public final byte[] toByteArray(final FieldElement internal) {
        // Converts a copy out of Montgomery form and writes it as byteLength bytes.
        return this.montgomeryRedcDual(((PrimeFieldElement) internal).value.copy())
                .toByteArray(this.byteLength);
    }
}
