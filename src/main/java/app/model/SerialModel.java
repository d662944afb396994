/*
 * Serial device models, each with a display string and a serial-number prefix. fromString maps a
 * loosely written model name to a constant, and matchesSerialPrefix tests a serial number against
 * the non-empty prefixes.
 */
package app.model;

import java.io.Serializable;

public enum SerialModel implements Serializable {
    SL_10("SL10", "VI"),
    SH_130_PRO("SH130PRO", "VI"),
    SH_131_PRO("SH131PRO", "FC"),
    UNKNOWN("UNKNOWN", "");

    private final String name;
    private final String serialNumberPrefix;

    SerialModel(String name, String serialNumberPrefix) {
        this.name = name;
        this.serialNumberPrefix = serialNumberPrefix;
    }

    public static SerialModel fromString(String str) {
        if (str == null || str.isEmpty()) return UNKNOWN;
        // Hyphens and underscores are removed before a case-insensitive compare, so "sh-130_pro"
        // resolves to SH_130_PRO. Null, empty or unmatched input gives UNKNOWN.
        String strClean = str.replaceAll("[-_]", "");
        for (SerialModel serialModel : values()) {
            if (serialModel.name.equalsIgnoreCase(strClean)) {
                return serialModel;
            }
        }
        return UNKNOWN;
    }

    public static boolean matchesSerialPrefix(String serialNumber) {
        if (serialNumber == null || serialNumber.isEmpty()) {
            return false;
        }

        String serialNumberUpper = serialNumber.toUpperCase();
        for (SerialModel serialModel : values()) {
            if (serialModel != UNKNOWN && !serialModel.serialNumberPrefix.isEmpty()) {
                // The prefix may appear anywhere in the number. "ab12fc9" uppercases to "AB12FC9",
                // which contains FC, so the result is true.
                if (serialNumberUpper.contains(serialModel.serialNumberPrefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
