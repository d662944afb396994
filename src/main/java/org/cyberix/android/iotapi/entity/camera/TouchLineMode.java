/*
 * Lists four touch line modes, each with its text value: "contact", "cw", "ccw" and "2way".
 */
package org.cyberix.android.iotapi.entity.camera;

public enum TouchLineMode {
    CONTACT("contact"),
    CW("cw"),
    CCW("ccw"),
    TWO_WAY("2way");

    private final String description;
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    TouchLineMode(String description) {
        this.description = description;
    }

    /** The wire value, such as "contact" or "2way". */
    public String getValue() {
        return description;
    }
}
