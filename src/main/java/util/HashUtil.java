/*
 * Base of the record-like value classes, which define equals, hashCode and toString over their
 * fields, and the hash step those classes share.
 */
package util;

public abstract class HashUtil {

    @Override
    public abstract boolean equals(Object other);

    @Override
    public abstract int hashCode();

    @Override
    public abstract String toString();

    /**
     * One step of a field-by-field hash: adds the long's hash to the running result, then
     * multiplies by the factor, e.g. (5L, 31, 31) gives (31 + 5) * 31.
     */
    public static int combineHash(long value, int result, int factor) {
        return (result + Long.hashCode(value)) * factor;
    }
}
