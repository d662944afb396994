/*
 * Four gesture states: IDLE, DRAGGING, FLINGING and PINCHING, with entries built at class load.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Whether a gesture is in progress, and which kind. */
public enum  GestureState {
    IDLE,
    DRAGGING,
    FLINGING,
    PINCHING;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
