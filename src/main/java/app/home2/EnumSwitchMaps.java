/*
 * Holds two ordinal-to-case tables filled once in the static block, one for Status and one for
 * SettingsItem, each leaving 0 for constants it does not list.
 */
package app.home2;

import resource.Status;
import settings.SettingsItem;

public abstract class EnumSwitchMaps {
    /**
     * Status here uses SUCCESS 1, ERROR 2, LOADING 3, unlike DeviceStatusSwitchMap, where LOADING
     * is 2 and ERROR is 3.
     */
    public static final int[] $SwitchMap$resource$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$settings$SettingsItem;

    static {
        try {
            $SwitchMap$resource$Status[Status.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$Status[Status.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$Status[Status.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // SettingsItem numbers run from 1 to 8 in the order PROFILE, CONTROLLERS, IR_CONTROLLERS,
        // HOUSES, STORAGE_DEVICES, ABOUT_PLATFORM, REMOTE_ACCESS, REBOOT_LOCAL_CENTER.
        $SwitchMap$settings$SettingsItem = new int[SettingsItem.values().length];
        // As with Status, each store has its own catch, so a NoSuchFieldError on one constant
        // leaves only that slot at 0.
        try {
            $SwitchMap$settings$SettingsItem[SettingsItem.PROFILE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[SettingsItem.CONTROLLERS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[SettingsItem.IR_CONTROLLERS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[SettingsItem.HOUSES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[SettingsItem.STORAGE_DEVICES.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[SettingsItem.ABOUT_PLATFORM.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[SettingsItem.REMOTE_ACCESS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[SettingsItem.REBOOT_LOCAL_CENTER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
