/*
 * Two ways a light colour can be given, by temperature or as RGB, with ENTRIES cached from
 * values().
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum LightColorKind {
    TEMPERATURE,
    RGB;

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
