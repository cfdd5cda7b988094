/*
 * Builds 320-bit word containers (Field320Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field320Factory implements ElementFactory {

    
    private static Field320Factory instance = null;

    
    static Field320Factory getInstance () {
        if (instance == null) {
            instance = new Field320Factory();
        }
        return instance;
    }

    
    private Field320Factory (){}

    @Override
    public final int getBitSize () {
        return 320;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field320Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field320Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field320Element(words);
    }

    /**
     * Arrays here hold 11 ints, one more than the 10 32-bit words that 320 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[11];
        content[0] = 1;
        return new Field320Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field320Element(new int[11]);
    }
}
