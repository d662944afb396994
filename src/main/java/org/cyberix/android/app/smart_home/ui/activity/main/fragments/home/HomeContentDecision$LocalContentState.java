/*
 * Lists the three local content states: loading, empty and present. ENTRIES is built once from
 * values() when the class loads.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.home;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum HomeContentDecision$LocalContentState {
    LOADING,
    EMPTY,
    PRESENT;

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
