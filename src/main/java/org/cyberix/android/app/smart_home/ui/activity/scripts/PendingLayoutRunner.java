/*
 * Requests a layout on the held recycler view only when its relayoutPending flag is set. The flag
 * is cleared first, so each time it is set, at most one layout request follows.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public final class PendingLayoutRunner {
    public final ScriptBlockRecyclerView recyclerView;

    public PendingLayoutRunner(ScriptBlockRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void applyPendingLayout() {
        ScriptBlockRecyclerView scriptBlockRecyclerView = this.recyclerView;
        if (!scriptBlockRecyclerView.relayoutPending) {
            return;
        }
        // Cleared before requestLayout, so a second call made before the flag is set again returns
        // early.
        scriptBlockRecyclerView.relayoutPending = false;
        scriptBlockRecyclerView.requestLayout();
    }
}
