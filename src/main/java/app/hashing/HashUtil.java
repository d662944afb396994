/*
 * One step of a field-by-field hash: adds a boolean field's hash, then multiplies for the next
 * field.
 */
package app.hashing;

public final class HashUtil {
    private HashUtil() {
    }

    /** (hash + Boolean.hashCode(value)) * multiplier */
    public static int combineBooleanHash(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }
}
