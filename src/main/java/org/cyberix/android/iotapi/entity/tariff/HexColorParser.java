/*
 * Turns an optional color string into a packed ARGB int and falls back to a default the caller
 * supplies.
 */
package org.cyberix.android.iotapi.entity.tariff;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class HexColorParser {

    public static int parseColorOrDefault(@ColorInt int defaultColor, @Nullable String hex) {
        if (TextUtils.isEmpty(hex)) {
            return defaultColor;
        } else {
            try {
                return Color.parseColor(hex);
            } catch (Exception ex) {
                return defaultColor;
            }
        }
    }

}
