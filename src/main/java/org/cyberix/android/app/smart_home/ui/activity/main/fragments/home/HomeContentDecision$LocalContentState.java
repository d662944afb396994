/*
 * Lists the three local content states: loading, empty and present. ENTRIES is built once from
 * values() when the class loads.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.home;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HomeContentDecision$LocalContentState {
    LOADING,
    EMPTY,
    PRESENT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
