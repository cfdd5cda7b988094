/*
 * Builds 448-bit word containers (Field448Element) from a BigInteger, big-endian bytes or an int
 * array, and also supplies zero and one. One instance is created lazily on the first getInstance
 * call and then reused.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

final class Field448Factory implements ElementFactory {

    
    private static Field448Factory instance = null;

    
    static Field448Factory getInstance () {
        if (instance == null) {
            instance = new Field448Factory();
        }
        return instance;
    }

    
    private Field448Factory (){}

    @Override
    public final int getBitSize () {
        return 448;
    }

    @Override
    public final AbstractBinaryWords fromBigInteger(final BigInteger value) {
        return new Field448Element(value);
    }

    @Override
    public final AbstractBinaryWords fromBytes(final byte[] bigEndianBytes) {
        return new Field448Element(bigEndianBytes);
    }

    @Override
    public final AbstractBinaryWords fromInts(final int[] words) {
        return new Field448Element(words);
    }

    /**
     * Arrays here hold 15 ints, one more than the 14 32-bit words that 448 bits need; one sets
     * only index 0, and zero leaves every entry at 0.
     */
    @Override
    public final AbstractBinaryWords getOne () {
        int[] content = new int[15];
        content[0] = 1;
        return new Field448Element(content);
    }

    @Override
    public final AbstractBinaryWords getZero () {
        return new Field448Element(new int[15]);
    }
}
