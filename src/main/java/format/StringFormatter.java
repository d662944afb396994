/*
 * Static helpers shared by value classes, adapters and settings code: string concatenation and
 * builders for toString texts, inflating a list row, writing one string preference, and the
 * failure thrown when an app bar holds a lift listener that the app never registers.
 */
package format;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public final class StringFormatter {
    private StringFormatter() {
    }

    public static String concat(String first, Object second) {
        return first + second;
    }

    public static String concat(int value, String suffix) {
        return value + suffix;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder startBuilder(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static RuntimeException asFailure(Iterator<?> iterator) {
        return new IllegalStateException("Unexpected lift listener: " + iterator.next());
    }
}
