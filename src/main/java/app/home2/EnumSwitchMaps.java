/*
 * Holds two ordinal-to-case tables filled once in the static block, one for Status and one for
 * SettingsItem, each leaving 0 for constants it does not list.
 */
package app.home2;

import app.resource.ResourceStatus;
import app.gateway.Section2;

public abstract class EnumSwitchMaps {
    /**
     * Status here uses SUCCESS 1, ERROR 2, LOADING 3, unlike DeviceStatusSwitchMap, where LOADING
     * is 2 and ERROR is 3.
     */
    public static final int[] $SwitchMap$resource$Status = new int[ResourceStatus.values().length];
    public static final int[] $SwitchMap$settings$SettingsItem;

    static {
        try {
            $SwitchMap$resource$Status[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$Status[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$Status[ResourceStatus.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // SettingsItem numbers run from 1 to 8 in the order PROFILE, CONTROLLERS, IR_CONTROLLERS,
        // HOUSES, STORAGE_DEVICES, ABOUT_PLATFORM, REMOTE_ACCESS, REBOOT_LOCAL_CENTER.
        $SwitchMap$settings$SettingsItem = new int[Section2.values().length];
        // As with Status, each store has its own catch, so a NoSuchFieldError on one constant
        // leaves only that slot at 0.
        try {
            $SwitchMap$settings$SettingsItem[Section2.PROFILE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[Section2.CONTROLLERS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[Section2.IR_CONTROLLERS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[Section2.HOUSES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[Section2.STORAGE_DEVICES.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[Section2.ABOUT_PLATFORM.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[Section2.REMOTE_ACCESS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$settings$SettingsItem[Section2.REBOOT_LOCAL_CENTER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
