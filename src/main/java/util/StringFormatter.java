/*
 * Static string helpers for log lines and toString texts.
 */
package util;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

    /** (hash + text.hashCode()) * multiplier: one step of a generated hashCode. */
    public static int appendHash(int hash, int multiplier, String text) {
        return (hash + text.hashCode()) * multiplier;
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
