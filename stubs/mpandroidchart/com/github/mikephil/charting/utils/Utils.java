/*
 * Stand-in for MPAndroidChart's Utils (com.github.PhilJay:MPAndroidChart, which no package registry
 * serves): dp to pixel conversion and number formatting, as the app's chart code calls them.
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /** Pixels for a length in dp, at the screen density. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * The number rounded to digitCount decimals, with a dot as the decimal mark; with
     * separateThousands, the whole part is grouped by three with separateChar.
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands, char separateChar) {
        String text = String.format(Locale.US, "%." + Math.max(0, digitCount) + "f", number);
        if (!separateThousands) {
            return text;
        }
        int dot = text.indexOf('.');
        int end = dot < 0 ? text.length() : dot;
        int start = text.startsWith("-") ? 1 : 0;
        StringBuilder grouped = new StringBuilder(text);
        for (int i = end - 3; i > start; i -= 3) {
            grouped.insert(i, separateChar);
        }
        return grouped.toString();
    }
}
