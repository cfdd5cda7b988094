/*
 * Builds 384-bit word containers (Field384Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field384Factory implements ElementFactory {

    
    private static Field384Factory instance = null;

    
    static Field384Factory getInstance () {
        if (instance == null) {
            instance = new Field384Factory();
        }
        return instance;
    }

    
    private Field384Factory (){}

    @Override
    public final int getBitSize () {
        return 384;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field384Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field384Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field384Element(words);
    }

    /**
     * Arrays here hold 13 ints, one more than the 12 32-bit words that 384 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[13];
        content[0] = 1;
        return new Field384Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field384Element(new int[13]);
    }
}
