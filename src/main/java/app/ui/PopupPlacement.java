/*
 * Where a popup goes relative to its anchor: AUTO or one of four fixed sides. ENTRIES wraps
 * values() through ab.b_2.p.
 */
package app.ui;

public enum PopupPlacement {
    AUTO,
    TOP,
    BOTTOM,
    START,
    END;

    private static final qg.a_2 ENTRIES = ab.b_2.p(values());
}
