/*
 * Three horizontal alignment choices, declared in the order START, CENTER, END.
 */
package app.ui.widgets;

public enum HorizontalAlignment {
    START, CENTER, END;
    private static final qg.a_2 $ENTRIES = ab.b_2.p(values());
}
