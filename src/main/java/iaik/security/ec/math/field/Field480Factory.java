/*
 * Builds 480-bit word containers (Field480Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field480Factory implements ElementFactory {

    
    private static Field480Factory instance = null;

    
    static Field480Factory getInstance () {
        if (instance == null) {
            instance = new Field480Factory();
        }
        return instance;
    }

    
    private Field480Factory (){}

    @Override
    public final int getBitSize () {
        return 480;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field480Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field480Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field480Element(words);
    }

    /**
     * Arrays here hold 16 ints, one more than the 15 32-bit words that 480 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[16];
        content[0] = 1;
        return new Field480Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field480Element(new int[16]);
    }
}
