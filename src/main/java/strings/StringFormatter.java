/*
 * Static string helpers: concatenation, the "prefix + value + suffix" form of toString methods,
 * one step of a 31-based hash, a started StringBuilder, and storing a string in shared
 * preferences.
 */
package strings;

import android.content.SharedPreferences;

public final class StringFormatter {
    private StringFormatter() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** prefix, then the number. */
    public static String concat(long value, String prefix) {
        return prefix + value;
    }

    public static String combine(String first, String second) {
        return first + second;
    }

    /** prefix, then the number. */
    public static String format(int value, String prefix) {
        return prefix + value;
    }

    /** prefix, then the number, then suffix. */
    public static String format(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** prefix, the first number, separator, then the second number. */
    public static String format(int first, String prefix, int second, String separator) {
        return prefix + first + separator + second;
    }

    /** Adds the hash of text to the running hash and multiplies by multiplier. */
    public static int hashStep(int hash, int multiplier, String text) {
        return (hash + text.hashCode()) * multiplier;
    }

    /** Adds the hash of flag to the running hash and multiplies by multiplier. */
    public static int hashBoolean(int hash, int multiplier, boolean flag) {
        return (hash + Boolean.hashCode(flag)) * multiplier;
    }

    /** Appends the flag and the suffix, and returns the built text. */
    public static String appendBooleanSuffix(StringBuilder builder, boolean flag, String suffix) {
        builder.append(flag);
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder builder(String first, Object second, String third, Object fourth, String fifth) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        builder.append(fifth);
        return builder;
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
