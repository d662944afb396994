/*
 * Pairs a Function1 callback with an int index in two final fields.
 */
package app.ui.widgets;

public final class IndexedCallbackHolder {
    public final kotlin.jvm.functions.Function1 callback;

    public final int index;

    public IndexedCallbackHolder(kotlin.jvm.functions.Function1 callback, int index) {
        this.index = index;
        this.callback = callback;
    }
}
