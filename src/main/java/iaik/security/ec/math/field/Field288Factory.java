/*
 * Builds 288-bit word containers (Field288Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field288Factory implements ElementFactory {

    
    private static Field288Factory instance = null;

    
    static Field288Factory getInstance () {
        if (instance == null) {
            instance = new Field288Factory();
        }
        return instance;
    }

    
    private Field288Factory (){}

    @Override
    public final int getBitSize () {
        return 288;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field288Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field288Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field288Element(words);
    }

    /**
     * Arrays here hold 10 ints, one more than the 9 32-bit words that 288 bits need; one sets only
     * index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[10];
        content[0] = 1;
        return new Field288Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field288Element(new int[10]);
    }
}
