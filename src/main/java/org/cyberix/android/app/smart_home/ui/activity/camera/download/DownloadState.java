/*
 * Declares six download states, from Queued to Cancelled, and builds their entry list once from
 * values() for every caller to share.
 */
package org.cyberix.android.app.smart_home.ui.activity.camera.download;

import app.common.snackbar.AppUtils;

import enums.EnumEntryList;

public enum DownloadState {

    Queued,
    Running,
    Deferred,
    Success,
    Failed,
    Cancelled;

    private static final EnumEntryList ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntryList getEntries() {
        return ENTRIES;
    }
}
