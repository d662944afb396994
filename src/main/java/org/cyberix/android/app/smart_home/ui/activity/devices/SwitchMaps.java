/*
 * Maps enum ordinals to small case numbers so that switch statements over Status and
 * ReminderRepeatPreset can switch on ints. Each array is sized to its enum's values and filled
 * once in the static initializer. A constant missing at run time is caught and left at 0, which no
 * case uses, so such a switch falls to its default.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.resource.ResourceStatus;

/** Enum ordinal lookup tables used by switch statements. */
public abstract class SwitchMaps {
    public static final int[] $SwitchMap$resource$Status;
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$devices$ReminderRepeatPreset;

    static {
        int[] statusMap = new int[ResourceStatus.values().length];
        try {
            // LOADING gets 1, SUCCESS 2 and ERROR 3; a switch reads statusMap[status.ordinal()].
            statusMap[ResourceStatus.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[ResourceStatus.SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[ResourceStatus.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$resource$Status = statusMap;
        // Presets get 1 to 5 in the order listed here (NEVER to CUSTOM), whatever their ordinals
        // are.
        int[] presetMap = new int[ReminderRepeatPreset.values().length];
        try {
            presetMap[ReminderRepeatPreset.NEVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            presetMap[ReminderRepeatPreset.EVERY_DAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            presetMap[ReminderRepeatPreset.WEEKDAYS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            presetMap[ReminderRepeatPreset.WEEKENDS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            presetMap[ReminderRepeatPreset.CUSTOM.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$devices$ReminderRepeatPreset = presetMap;
    }
}
