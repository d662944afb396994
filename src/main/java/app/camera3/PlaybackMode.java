/*
 * Two playback modes, live and replay; $ENTRIES holds values() passed through ab.b_2.p.
 */
package app.camera3;

public enum PlaybackMode {
    LIVE,
    REPLAY;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    PlaybackMode() {
    }
}
