/*
 * Four badge styles: BRAND, CRITICAL, INFO and SECONDARY. BadgeStyleMap maps them to cases 1 to 4,
 * and they are also collected into EnumEntries when the class loads.
 */
package app.device.ui;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum BadgeStyle {
    BRAND,
    CRITICAL,
    INFO,
    SECONDARY;


    private static final EnumEntries ENTRIES;  // Declaration of the static final field

    static {
        BadgeStyle[] values = BadgeStyle.values();
        ENTRIES = AppUtils.enumEntries(values); // Initialization of the static final field
    }

    BadgeStyle() {
    }
}
