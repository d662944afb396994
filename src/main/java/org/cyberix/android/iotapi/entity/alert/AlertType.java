/*
 * Two alert kinds, alarm or notify, with entries built once from values().
 */
package org.cyberix.android.iotapi.entity.alert;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum AlertType {
    ALARM,
    NOTIFY;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
