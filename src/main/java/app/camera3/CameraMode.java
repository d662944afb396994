/*
 * Three camera viewing modes, live, archive and event; $ENTRIES holds values() passed through
 * ab.b_2.p.
 */
package app.camera3;

public enum CameraMode {
    LIVE,
    ARCHIVE,
    EVENT;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    CameraMode() {
    }
}
