/*
 * StringBuilder helpers for the toString methods of value classes.
 */
package text;

public final class StringBuilderUtils {

    private StringBuilderUtils() {
    }

    /**
     * A builder holding prefix, value and suffix, e.g. ("a=", 1, ", b=") gives "a=1, b=".
     */
    public static StringBuilder newBuilderWithLong(String prefix, long value, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }
}
