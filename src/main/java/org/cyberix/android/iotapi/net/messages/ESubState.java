/*
 * Sub-states of device association, with a lenient parser.
 */
package org.cyberix.android.iotapi.net.messages;

import java.io.Serializable;

public enum ESubState implements Serializable {
    DEVICE_UPDATING,
    DEVICE_CONFIGURING,
    EVI_CONNECTED,
    EVI_REGISTRATION_FAILED,
    UNKNOWN;

    /**
     * Linear, case-insensitive search: "evi_connected" gives EVI_CONNECTED. Null or unmatched text
     * gives UNKNOWN, since equalsIgnoreCase(null) is false.
     */
    public static ESubState fromString(String value) {
        for (ESubState e : values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
