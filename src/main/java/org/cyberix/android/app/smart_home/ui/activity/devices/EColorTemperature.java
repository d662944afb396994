/*
 * Pairs six color-temperature presets with a display hex color and an inclusive range of integer
 * temperature values. Each preset also carries a representative value near the middle of its
 * range. Lookups take either a hex string or a value and return the first preset that matches, or
 * null when none does.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.Arrays;

public enum EColorTemperature {
    /**
     * The ranges run from 142 to 500 with no gaps or overlaps. For example, 300 falls in 262–321
     * and gives NEUTRAL, while 100 or 600 makes ofTempValue return null.
     */
    WARMEST("#FFAE58",442, 500, 471),
    WARMER("#FFE681", 382, 441, 412),
    WARM("#FCEABC", 322, 381, 352),
    NEUTRAL("#FFFFFF", 262, 321, 292),
    COOL("#F0F6F9", 202, 261, 232),
    COOLEST("#DFECF1", 142, 201, 172);

    private final String hexColor;
    private final int minTempValue;
    private final int maxTempValue;
    private final int averageTempValue;

    EColorTemperature(String hexColor, int minTempValue, int maxTempValue, int averageTempValue) {
        this.hexColor = hexColor;
        this.minTempValue = minTempValue;
        this.maxTempValue = maxTempValue;
        this.averageTempValue = averageTempValue;
    }

    public String getHex() {
        return hexColor;
    }

    /**
     * This is an exact, case-sensitive comparison, so "#ffffff" does not match NEUTRAL. A null
     * temperature throws.
     */
    public static boolean matchesHex(String hex, EColorTemperature temperature) {
        return temperature.getHex().equals(hex);
    }

    public static EColorTemperature ofHexColor(String hex) {
        return Arrays.stream(values())
                .filter(preset -> preset.hexColor.equals(hex))
                .findFirst()
                .orElse(null);
    }

    public static EColorTemperature ofTempValue(int tempValue) {
        return Arrays.stream(values())
                .filter(preset -> tempValue >= preset.minTempValue && tempValue <= preset.maxTempValue)
                .findFirst()
                .orElse(null);
    }

    public int getAverageTempValue() {
        return averageTempValue;
    }

    public int getMaxTempValue() {
        return maxTempValue;
    }

    public int getMinTempValue() {
        return minTempValue;
    }
}
