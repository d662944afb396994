/*
 * Builds a table from DeviceMode ordinals to case numbers: NIGHT is 1, DAY is 2, AUTO is 3, and
 * any other mode stays 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import app.camera2.ThemeMode;

public abstract class DeviceModeSwitchMap {

    public static final int[] $SwitchMap$modes$DeviceMode;

    static {
        // Each slot is set in its own try. A constant missing at run time leaves only that slot at
        // 0 and does not stop the class from loading.
        int[] map = new int[ThemeMode.values().length];
        try {
            map[ThemeMode.NIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ThemeMode.DAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[ThemeMode.AUTO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$modes$DeviceMode = map;
    }
}
