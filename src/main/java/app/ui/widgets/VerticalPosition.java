/*
 * Two vertical placement choices, TOP and BOTTOM, with no extra data.
 */
package app.ui.widgets;

public enum VerticalPosition {
    TOP, BOTTOM;
    private static final qg.a_2 $ENTRIES = ab.b_2.p(values());
}
