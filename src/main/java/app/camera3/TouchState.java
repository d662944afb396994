/*
 * Three touch states, idle, scrolling and zooming; $ENTRIES holds values() passed through
 * ab.b_2.p.
 */
package app.camera3;

public enum TouchState {
    IDLE,
    SCROLL,
    ZOOM;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    TouchState() {
    }
}
