/*
 * Two cursor error kinds: an event fetch failure and a cursor request on an empty archive.
 */
package app.camera3;

public enum CursorErrorType {
    GET_EVENT_ERROR,
    GET_CURSOR_BY_EMPTY_ARCHIVE;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    CursorErrorType() {
    }
}
