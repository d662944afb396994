/*
 * String helpers for toString methods.
 */
package app.strings;

public final class StringFormatter {
    private StringFormatter() {
    }

    /** The value between a prefix and a suffix, e.g. wrap(3, "Failed(code=", ")") gives "Failed(code=3)". */
    public static String wrap(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
