/*
 * Outcome of a title check: either invalid symbols or any other case.
 */
package app.camera.settings;

public enum TitleValidationResult {
    INVALID_TITLE_SYMBOLS,
    OTHER;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
