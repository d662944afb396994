/*
 * Outcome of a title check: either invalid symbols or any other case.
 */
package app.camera.settings;

public enum TitleValidationResult {
    INVALID_TITLE_SYMBOLS,
    OTHER;

    private static final qg.a_2 $ENTRIES = ab.b_2.p(values());
}
