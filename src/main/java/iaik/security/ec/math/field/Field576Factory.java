/*
 * Builds 576-bit word containers (Field576Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field576Factory implements ElementFactory {

    
    private static Field576Factory instance = null;

    
    static Field576Factory getInstance () {
        if (instance == null) {
            instance = new Field576Factory();
        }
        return instance;
    }

    
    private Field576Factory (){}

    @Override
    public final int getBitSize () {
        return 576;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field576Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field576Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field576Element(words);
    }

    /**
     * Arrays here hold 19 ints, one more than the 18 32-bit words that 576 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[19];
        content[0] = 1;
        return new Field576Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field576Element(new int[19]);
    }
}
