/*
 * Four outcomes for an intercom tap, from asking for permission through offering mic and speaker
 * to talking.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** What tapping the intercom button should do. */
public enum IntercomAction {
    REQUEST_PERMISSION,
    OFFER_ENABLE_MIC_AND_SPEAKER,
    REPORT_UNAVAILABLE,
    TALK;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
