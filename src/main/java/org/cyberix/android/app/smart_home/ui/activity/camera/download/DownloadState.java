/*
 * Declares six download states, from Queued to Cancelled, and builds their entry list once from
 * values() for every caller to share.
 */
package org.cyberix.android.app.smart_home.ui.activity.camera.download;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum DownloadState {

    Queued,
    Running,
    Deferred,
    Success,
    Failed,
    Cancelled;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
