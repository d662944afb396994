package org.cyberix.android.app.smart_home.ui.view;

import app.common.snackbar.b_2;

public enum StatusRouter {
    SUCCESSFUL,
    DEFAULT,
    ERROR;

    private static final qg.a_2 $ENTRIES = b_2.p(values());

    public static qg.a_2 getEntries() {
        return $ENTRIES;
    }
}
