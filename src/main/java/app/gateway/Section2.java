/*
 * Lists the fourteen settings-menu sections. Declaration order fixes each ordinal, and
 * SectionOrdinalMap depends on that order.
 */
package app.gateway;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum Section2 {
    NOTIFICATIONS,
    PROFILE,
    CONTROLLERS,
    IR_CONTROLLERS,
    HOUSES,
    STORAGE_DEVICES,
    LOCAL_CENTER,
    ABOUT_PLATFORM,
    SUPPORT_CENTER,
    PRIVACY_POLICY,
    REMOTE_ACCESS,
    UPDATES,
    REBOOT_LOCAL_CENTER,
    LOGOUT;

    /**
     * Built once from values() and returned by getEntries(), so all callers share one instance.
     */
    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
