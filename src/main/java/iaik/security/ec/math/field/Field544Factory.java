/*
 * Builds 544-bit word containers (Field544Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field544Factory implements ElementFactory {

    
    private static Field544Factory instance = null;

    
    static Field544Factory getInstance () {
        if (instance == null) {
            instance = new Field544Factory();
        }
        return instance;
    }

    
    private Field544Factory (){}

    @Override
    public final int getBitSize () {
        return 544;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field544Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field544Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field544Element(words);
    }

    /**
     * Arrays here hold 18 ints, one more than the 17 32-bit words that 544 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[18];
        content[0] = 1;
        return new Field544Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field544Element(new int[18]);
    }
}
