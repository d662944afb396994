/*
 * Maps each AlertErrorCode ordinal to a branch number from 1 to 7 for switch statements over the
 * enum, and codes not listed keep 0. The table is built once during class initialisation and
 * published through the static final field.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.alert.AlertErrorCode;

/**
 * Номера веток switch по {@link AlertErrorCode}.
 */
public abstract class AlertErrorCodeMap {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$alert$AlertErrorCode;

    static {
        // Sized from the enum's values at initialisation, so every ordinal of the loaded enum
        // indexes within range.
        int[] codes = new int[AlertErrorCode.values().length];
        // Each assignment catches NoSuchFieldError on its own, so a constant missing from the
        // loaded enum leaves its slot at 0 without stopping the rest.
        try {
            codes[AlertErrorCode.DEVICE_OFFLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AlertErrorCode.ALERT_LIMIT_EXCEEDED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AlertErrorCode.DUPLICATE_NOTIFY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AlertErrorCode.DUPLICATE_ALARM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AlertErrorCode.DATE_IN_THE_PAST.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AlertErrorCode.DATE_TOO_FAR_IN_FUTURE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AlertErrorCode.TEXT_LENGTH_LIMIT_EXCEEDED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$alert$AlertErrorCode = codes;
    }
}
