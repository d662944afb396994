package org.cyberix.android.app.smart_home.ui.view;

public enum StatusRouter {
    SUCCESSFUL,
    DEFAULT,
    ERROR;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
