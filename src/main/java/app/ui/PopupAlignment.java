/*
 * Two ways to align a popup: to its anchor or centered. ENTRIES caches the constants through
 * ab.b_2.p.
 */
package app.ui;

public enum PopupAlignment {
    ALIGN_ANCHOR,
    CENTER;

    private static final qg.a_2 ENTRIES = ab.b_2.p(values());
}
