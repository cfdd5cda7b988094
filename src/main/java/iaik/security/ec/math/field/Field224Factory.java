/*
 * Builds 224-bit word containers (Field224Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field224Factory implements ElementFactory {

    
    private static Field224Factory instance = null;

    
    static Field224Factory getInstance () {
        if (instance == null) {
            instance = new Field224Factory();
        }
        return instance;
    }

    
    private Field224Factory (){}

    @Override
    public final int getBitSize () {
        return 224;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field224Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field224Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field224Element(words);
    }

    /**
     * Arrays here hold 8 ints, one more than the 7 32-bit words that 224 bits need; one sets only
     * index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[8];
        content[0] = 1;
        return new Field224Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field224Element(new int[8]);
    }
}
