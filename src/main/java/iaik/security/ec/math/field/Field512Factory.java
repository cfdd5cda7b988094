/*
 * Builds 512-bit word containers (Field512Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field512Factory implements ElementFactory {

    
    private static Field512Factory instance = null;

    
    static Field512Factory getInstance () {
        if (instance == null) {
            instance = new Field512Factory();
        }
        return instance;
    }

    
    private Field512Factory (){}

    @Override
    public final int getBitSize () {
        return 512;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field512Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field512Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field512Element(words);
    }

    /**
     * Arrays here hold 17 ints, one more than the 16 32-bit words that 512 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[17];
        content[0] = 1;
        return new Field512Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field512Element(new int[17]);
    }
}
