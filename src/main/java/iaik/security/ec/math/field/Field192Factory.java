/*
 * Builds 192-bit word containers (Field192Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field192Factory implements ElementFactory {

    
    private static Field192Factory instance = null;

    
    static Field192Factory getInstance () {
        if (instance == null) {
            instance = new Field192Factory();
        }
        return instance;
    }

    
    private Field192Factory (){}

    @Override
    public final int getBitSize () {
        return 192;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field192Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field192Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field192Element(words);
    }

    /**
     * Arrays here hold 7 ints, one more than the 6 32-bit words that 192 bits need; one sets only
     * index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[7];
        content[0] = 1;
        return new Field192Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field192Element(new int[7]);
    }
}
