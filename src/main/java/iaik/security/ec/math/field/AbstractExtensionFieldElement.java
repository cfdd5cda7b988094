package iaik.security.ec.math.field;

import java.util.ArrayList;

/**
 * This base class provides common methods of extension field elements.
 * 
 */
abstract class AbstractExtensionFieldElement implements ExtensionFieldElement {

    /**
     * Append all prime field elements of this extension field element recursively to the given list.
     * 
     * @param output
     *            The list of output elements.
     * @param input
     *            The current input element.
     */
    private void collectPrimeElements(final ArrayList output, final GenericFieldElement input) {
        // This is a depth-first walk in value-array order, so a tower element flattens to prime
        // field elements with component 0 first.
        if (input instanceof PrimeFieldElement) {
            // recursion anchor
            output.add((PrimeFieldElement) input);
        } else {
            // otherwise, iterate over the components of the extension field element
            final GenericFieldElement[] vals = ((ExtensionFieldElement) input).getValues();
            for (int i = 0; i < vals.length; ++i) {
                collectPrimeElements(output, vals[i]);
            }
        }
    }

  
    /**
     * Unconditionally overridden by sub classes.
     */
    @Override
    public abstract AbstractExtensionFieldElement clone();

    /**
     * Get all prime field elements of this extension field element recursively.
     * 
     * @return The prime field elements.
     */
    @Override
    public PrimeFieldElement[] getValuesRecursive() {
        final ArrayList vals = new ArrayList();
        collectPrimeElements(vals, this);
        // The typed array argument makes the result a PrimeFieldElement[], which is why the cast
        // holds.
        return (PrimeFieldElement[]) vals.toArray(new PrimeFieldElement[0]);
    }

    
    /**
     * Get this extension field element as a byte array. The array components are in order of appearance within the
     * value array (i.e., 0th component first).
     * 
     * @return The byte representation of this extension field element.
     */
    @Override
    public byte[] toByteArray() {
        final PrimeFieldElement[] vals = getValuesRecursive();
        
        // Every component is assumed to encode to the same length as the first one. Component i is
        // copied to offset i * len. Example: two 32-byte components give 64 bytes, with component
        // 1 starting at byte 32.
        final byte[] firstByteArray = vals[0].toByteArray();
        final int len = firstByteArray.length; 
        final byte[] result = new byte[len * vals.length];
        System.arraycopy(firstByteArray, 0, result, 0, len);
        for (int i = 1; i < vals.length; ++i) {
            System.arraycopy(vals[i].toByteArray(), 0, result, i * len, len);
        }
        return result;
    }

    

}
