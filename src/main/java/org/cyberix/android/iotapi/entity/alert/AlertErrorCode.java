/*
 * Alert failure reasons, each paired with a camel-case string returned by getValue. getEntries
 * returns a single EnumEntries built once from values() when the class loads.
 */
package org.cyberix.android.iotapi.entity.alert;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum AlertErrorCode {
    TEXT_LENGTH_LIMIT_EXCEEDED("textLengthLimitExceeded"),
    ALERT_LIMIT_EXCEEDED("alertLimitExceeded"),
    DUPLICATE_NOTIFY("duplicateNotify"),
    DUPLICATE_ALARM("duplicateAlarm"),
    DATE_IN_THE_PAST("dateInThePast"),
    DATE_TOO_FAR_IN_FUTURE("dateTooFarInFuture"),
    DEVICE_OFFLINE("deviceOffline");

    AlertErrorCode(String value) {
        this.value = value;
    }

    private static final EnumEntries entries = AppUtils.enumEntries(values());
    /**
     * Companion has no fields or methods; its public constructor ignores the int argument and
     * delegates to the private one, so the 0 here carries no meaning.
     */
    public static final Companion Companion = new Companion(0);
    private final String value;

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(int i) {
            this();
        }
    }
}
