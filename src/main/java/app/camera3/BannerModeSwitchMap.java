/*
 * Maps BannerMode ordinals to case numbers HIDE 1, DEFAULT 2, BANNER 3 and UNCHANGED 4; constants
 * not listed keep 0.
 */
package app.camera3;

import app.camera2.BannerMode;

public abstract class BannerModeSwitchMap {
    public static final int[] $SwitchMap$camera$BannerMode;

    static {
        // Sized from values() at class load, so the table covers every constant present at that
        // time.
        int[] map = new int[BannerMode.values().length];
        try {
            map[BannerMode.HIDE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[BannerMode.DEFAULT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[BannerMode.BANNER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[BannerMode.UNCHANGED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$camera$BannerMode = map;
    }
}
