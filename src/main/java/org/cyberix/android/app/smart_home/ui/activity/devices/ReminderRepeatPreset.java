/*
 * Declares five repeat presets for reminders, from NEVER to CUSTOM, and builds their entry list
 * once for every caller to share.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.common.snackbar.AppUtils;

import enums.EnumEntryList;

public enum ReminderRepeatPreset {
    NEVER,
    EVERY_DAY,
    WEEKDAYS,
    WEEKENDS,
    CUSTOM;

    private static final EnumEntryList ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntryList getEntries() {
        return ENTRIES;
    }
}
