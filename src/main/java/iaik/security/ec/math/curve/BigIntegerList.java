/*
 * Keeps a sliding window of the three most recent BigIntegers in a fixed array. add fills slots 0
 * to 2 in order; once all three are full, it shifts the array left and writes the newest value
 * into the last slot. get reads by age, with 0 the oldest, and rejects indices not yet filled.
 */
package iaik.security.ec.math.curve;

import java.math.BigInteger;

/**
 * Keeps the last three integers added; index 0 is the oldest of them.
 */
final class BigIntegerList
{
    /** the number of values kept. */
    private static final int CAPACITY = 3;

    /** the values kept, oldest first. */
    private final BigInteger[] values = new BigInteger[CAPACITY];

    /** the number of values kept so far. */
    private int size;

    /**
     * Adds a value; once three are kept, the oldest is dropped.
     *
     * @param value the value
     */
    void add (final BigInteger value)
    {
        if (size == CAPACITY)
        {
            // Moving slots 1 and 2 down to 0 and 1 drops the oldest value; e.g. holding 5, 7, 9
            // and adding 11 leaves 7, 9, 11.
            System.arraycopy(values, 1, values, 0, CAPACITY - 1);
            values[CAPACITY - 1] = value;
        }
        else
        {
            values[size++] = value;
        }
    }

    /**
     * @param index the index, 0 for the oldest value kept
     * @return the value
     */
    Object get (final int index)
    {
        // A negative index passes this check and fails at the array access with
        // ArrayIndexOutOfBoundsException.
        if (index >= size)
        {
            throw new IndexOutOfBoundsException("Index " + index + " of " + size);
        }
        return values[index];
    }
}
