/*
 * Lists four perimeter detection modes, each paired with its text value, such as "2way" for
 * TWO_WAY.
 */
package org.cyberix.android.iotapi.entity.camera;

public enum PerimeterMode {
    CONTACT("contact"),
    INSIDE("inside"),
    OUTSIDE("outside"),
    TWO_WAY("2way");

    private final String description;
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    PerimeterMode(String description) {
        this.description = description;
    }

    /** The wire value, such as "contact" or "2way". */
    public String getValue() {
        return description;
    }
}
