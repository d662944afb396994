/*
 * Seven weekday constants starting with Monday; getEntries returns one EnumEntries built from
 * values() when the class loads, shared by every caller.
 */
package org.cyberix.android.iotapi.entity.alert;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum AlertDayOfWeek {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    private static final EnumEntries entries = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
