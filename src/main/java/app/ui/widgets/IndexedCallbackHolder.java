/*
 * Pairs an xg.l_2 callback with an int index in two final fields.
 */
package app.ui.widgets;

public final class IndexedCallbackHolder {
    public final xg.l_2 callback;

    public final int index;

    public IndexedCallbackHolder(xg.l_2 callback, int index) {
        this.index = index;
        this.callback = callback;
    }
}
