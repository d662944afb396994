/*
 * Two color choices, NORMAL and PREFERRED. getEntries returns a constant list built once at class
 * load.
 */
package theme;

import app.common.snackbar.AppUtils;
import app.serialization.EnumValues;

public enum ColorPreference {
    NORMAL,
    PREFERRED;

    private static final EnumValues entries = AppUtils.enumEntries(values());

    public static EnumValues getEntries() {
        return entries;
    }
}
