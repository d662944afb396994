/*
 * Builds, at class load, a table indexed by DayNightMode ordinal that gives AUTO 1, DAY 2 and
 * NIGHT 3. A constant absent at run time leaves its slot at 0.
 */
package app.camera.settings;

import app.camera2.ThemeMode;

// Таблица соответствия для switch по режиму день/ночь.
public abstract class ThemeSwitchMaps {
    public static final int[] $SwitchMap$model$DayNightMode;

    static {
        int[] modeMap = new int[ThemeMode.values().length];
        try {
            modeMap[ThemeMode.AUTO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[ThemeMode.DAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[ThemeMode.NIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$DayNightMode = modeMap;
    }
}
