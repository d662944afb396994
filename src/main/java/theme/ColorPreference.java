/*
 * Two color choices, NORMAL and PREFERRED. getEntries returns a constant list built once at class
 * load.
 */
package theme;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum ColorPreference {
    NORMAL,
    PREFERRED;

    private static final EnumEntries entries = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
