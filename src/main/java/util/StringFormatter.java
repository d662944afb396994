/*
 * Static string helpers for log lines and toString texts.
 */
package util;

public final class StringFormatter {
    private StringFormatter() {
    }

    /** The prefix followed by the number, e.g. "localPort " and 5000 give "localPort 5000". */
    public static String concatInt(int value, String prefix) {
        return prefix + value;
    }

    /** Appends the last value and the suffix to the builder and returns the whole text. */
    public static String appendAndBuild(StringBuilder builder, boolean value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
