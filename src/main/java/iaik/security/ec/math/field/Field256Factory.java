/*
 * Builds 256-bit word containers (Field256Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field256Factory implements ElementFactory {

    
    private static Field256Factory instance = null;

    
    static Field256Factory getInstance () {
        if (instance == null) {
            instance = new Field256Factory();
        }
        return instance;
    }

    
    private Field256Factory (){}

    @Override
    public final int getBitSize () {
        return 256;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field256Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field256Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field256Element(words);
    }

    /**
     * Arrays here hold 9 ints, one more than the 8 32-bit words that 256 bits need; one sets only
     * index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[9];
        content[0] = 1;
        return new Field256Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field256Element(new int[9]);
    }
}
