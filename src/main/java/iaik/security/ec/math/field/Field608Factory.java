/*
 * Builds 608-bit word containers (Field608Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field608Factory implements ElementFactory {

    
    private static Field608Factory instance = null;

    
    static Field608Factory getInstance () {
        if (instance == null) {
            instance = new Field608Factory();
        }
        return instance;
    }

    
    private Field608Factory (){}

    @Override
    public final int getBitSize () {
        return 608;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field608Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field608Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field608Element(words);
    }

    /**
     * Arrays here hold 20 ints, one more than the 19 32-bit words that 608 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[20];
        content[0] = 1;
        return new Field608Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field608Element(new int[20]);
    }
}
