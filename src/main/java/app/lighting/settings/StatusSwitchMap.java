/*
 * Builds, once at class load, a table from each SettingsStatus ordinal to case numbers 1 to 4 for
 * SUCCESS, ERROR, DELETE and LOADING. Unlisted constants keep 0, and a NoSuchFieldError skips only
 * its own entry.
 */
package app.lighting.settings;

import app.resource.ResourceStatus;

public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$status$SettingsStatus;

    static {
        int[] is = new int[ResourceStatus.values().length];
        try {
            is[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ResourceStatus.DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[ResourceStatus.LOADING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$status$SettingsStatus = is;
    }
}
