/*
 * Static helpers shared by value classes, adapters and settings code: string concatenation and
 * builders for toString texts, inflating a list row and writing one string preference.
 */
package format;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
}
