/*
 * One step of a data class's hashCode: adds the next field's hash and multiplies by the factor.
 */
package app.hash;

public final class HashUtil {
    private HashUtil() {
    }

    public static int combineHash(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }
}
