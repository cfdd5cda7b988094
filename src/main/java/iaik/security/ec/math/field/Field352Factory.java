/*
 * Builds 352-bit word containers (Field352Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field352Factory implements ElementFactory {

    
    private static Field352Factory instance = null;

    
    static Field352Factory getInstance () {
        if (instance == null) {
            instance = new Field352Factory();
        }
        return instance;
    }

    
    private Field352Factory (){}

    @Override
    public final int getBitSize () {
        return 352;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field352Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field352Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field352Element(words);
    }

    /**
     * Arrays here hold 12 ints, one more than the 11 32-bit words that 352 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[12];
        content[0] = 1;
        return new Field352Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field352Element(new int[12]);
    }
}
