/*
 * How often an alert repeats, once, daily or weekly, with an entries list built once at class
 * load.
 */
package org.cyberix.android.iotapi.entity.alert;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum AlertFrequency {
    ONCE,
    DAILY,
    WEEKLY;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
