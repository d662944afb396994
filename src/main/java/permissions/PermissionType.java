/*
 * Lists three permission kinds and exposes them as an EnumEntries built once from values(), in
 * declaration order.
 */
package permissions;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum PermissionType {
    LOCATION_FINE,
    LOCATION_COARSE,
    CAMERA;

    private PermissionType() {
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());

}
