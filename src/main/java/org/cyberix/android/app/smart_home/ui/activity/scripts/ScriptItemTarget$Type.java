/*
 * Marks a script item as either a condition or an action, with ENTRIES cached from values().
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum ScriptItemTarget$Type {
    CONDITION,
    ACTION;

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
