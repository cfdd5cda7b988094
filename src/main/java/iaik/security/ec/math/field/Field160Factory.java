/*
 * Builds 160-bit word containers (Field160Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field160Factory implements ElementFactory {

    
    private static Field160Factory instance = null;

    
    static Field160Factory getInstance () {
        if (instance == null) {
            instance = new Field160Factory();
        }
        return instance;
    }

    @Override
    public final int getBitSize () {
        return 160;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field160Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field160Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field160Element(words);
    }

    /**
     * Arrays here hold 6 ints, one more than the 5 32-bit words that 160 bits need; one sets only
     * index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[6];
        content[0] = 1;
        return new Field160Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field160Element(new int[6]);
    }

    
    private Field160Factory (){}
}
