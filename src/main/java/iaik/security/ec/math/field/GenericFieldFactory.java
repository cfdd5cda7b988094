/*
 * Maps a count of 32-bit words to the element factory for the smallest supported bit size that can
 * hold it. There are 16 sizes, in 32-bit steps from 160 to 640, and each branch returns that
 * size's shared factory instance.
 */
package iaik.security.ec.math.field;

final class GenericFieldFactory {

    
    /**
     * Lists the same 16 bit sizes, in the same ascending order, that the branches of getFieldFor
     * test.
     */
    static final int[] supportedSizes = new int[] {
        160, 192, 224, 256, 288, 320, 352, 384, 416, 448, 480, 512, 544, 576, 608, 640
    };

    
    static ElementFactory getFieldFor (final int wordCount, final int arrayLength) {
        // number of 32 bit words to number of bits
        int bitSize = wordCount << 5;
        // The branches run in ascending order with <=, so the first match is the smallest size at
        // or above bitSize. For example, 7 words give 224 bits and Field224Factory, and 8 words
        // give 256 bits and Field256Factory. Any count of 5 or fewer, including zero or a negative
        // count, gives Field160Factory.
        if (bitSize <= 160) {
            return Field160Factory.getInstance();
        }
        if (bitSize <= 192) {
            return Field192Factory.getInstance();
        }
        if (bitSize <= 224) {
            return Field224Factory.getInstance();
        }
        if (bitSize <= 256) {
            return Field256Factory.getInstance();
        }
        if (bitSize <= 288) {
            return Field288Factory.getInstance();
        }
        if (bitSize <= 320) {
            return Field320Factory.getInstance();
        }
        if (bitSize <= 352) {
            return Field352Factory.getInstance();
        }
        if (bitSize <= 384) {
            return Field384Factory.getInstance();
        }
        if (bitSize <= 416) {
            return Field416Factory.getInstance();
        }
        if (bitSize <= 448) {
            return Field448Factory.getInstance();
        }
        if (bitSize <= 480) {
            return Field480Factory.getInstance();
        }
        if (bitSize <= 512) {
            return Field512Factory.getInstance();
        }
        if (bitSize <= 544) {
            return Field544Factory.getInstance();
        }
        if (bitSize <= 576) {
            return Field576Factory.getInstance();
        }
        if (bitSize <= 608) {
            return Field608Factory.getInstance();
        }
        if (bitSize <= 640) {
            return Field640Factory.getInstance();
        }
        // Counts above 20 words reach this line and fail; for example, 21 words give 672 bits.
        throw new RuntimeException("dont use generic integers, please " +
                "(tried to use " + bitSize + " bits)");
    }
}
