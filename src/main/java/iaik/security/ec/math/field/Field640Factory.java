/*
 * Builds 640-bit word containers (Field640Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field640Factory implements ElementFactory {

    
    private static Field640Factory instance = null;

    
    static Field640Factory getInstance () {
        if (instance == null) {
            instance = new Field640Factory();
        }
        return instance;
    }

    
    private Field640Factory (){}

    @Override
    public final int getBitSize () {
        return 640;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field640Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field640Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field640Element(words);
    }

    /**
     * Arrays here hold 21 ints, one more than the 20 32-bit words that 640 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[21];
        content[0] = 1;
        return new Field640Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field640Element(new int[21]);
    }
}
