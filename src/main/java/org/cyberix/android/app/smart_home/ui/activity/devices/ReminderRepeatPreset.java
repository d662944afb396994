/*
 * Declares five repeat presets for reminders, from NEVER to CUSTOM, and builds their entry list
 * once for every caller to share.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum ReminderRepeatPreset {
    NEVER,
    EVERY_DAY,
    WEEKDAYS,
    WEEKENDS,
    CUSTOM;

    private static final EnumEntries<ReminderRepeatPreset> ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntries<ReminderRepeatPreset> getEntries() {
        return ENTRIES;
    }
}
