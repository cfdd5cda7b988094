/*
 * Builds 416-bit word containers (Field416Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field416Factory implements ElementFactory {

    
    private static Field416Factory instance = null;

    
    static Field416Factory getInstance () {
        if (instance == null) {
            instance = new Field416Factory();
        }
        return instance;
    }

    
    private Field416Factory (){}

    @Override
    public final int getBitSize () {
        return 416;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field416Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field416Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field416Element(words);
    }

    /**
     * Arrays here hold 14 ints, one more than the 13 32-bit words that 416 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[14];
        content[0] = 1;
        return new Field416Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field416Element(new int[14]);
    }
}
