/*
 * Parses the "1"/"0" sabotage flag into ON, OFF or UNKNOWN.
 */
package org.cyberix.android.iotapi.entity.camera;

public enum SabotageOnOff {
    ON("1"),
    OFF("0"),
    UNKNOWN("");

    private final String value;
    SabotageOnOff(String value) {
        this.value = value;
    }

    public static SabotageOnOff parse(String value) {
        if (value == null || value.isEmpty())
            return UNKNOWN;

        // Only surrounding whitespace is forgiven: " 1 " gives ON, but "on" or "2" give UNKNOWN.
        value = value.trim();
        switch (value) {
            case "0": return OFF;
            case "1": return ON;
            default: return UNKNOWN;
        }
    }

    public final boolean isOn() {
        return this == ON;
    }

    /**
     * Returns the flag text, so parse(ON.toString()) gives ON again.
     */
    public final String toString() {
        return value;
    }
}
