/*
 * Records scroll state changes from a RecyclerView and turns them into flags on a
 * ChatMessageAdapter: a state of 1 clears pendingScroll and autoScroll, while movement callbacks
 * update lastSize and can set pendingScroll again.
 */
package app.chat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


/** Tracks RecyclerView scroll state and updates the adapter's scroll flags. */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final ChatMessageAdapter controller;
    public final LinearLayoutManager layoutManager;
    public int scrollState;

    public ScrollListener(ChatMessageAdapter controller, LinearLayoutManager layoutManager) {
        this.controller = controller;
        this.layoutManager = layoutManager;
        this.scrollState = 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i2) {
        // Kept locally because b consults it on every movement callback.
        this.scrollState = i2;
        controller.setUnreadCounter(i2);
        // State 1 switches both flags off; only b can turn pendingScroll back on, and not while
        // the state stays 1.
        if (i2 == 1) {
            controller.setNeedScrollToBottomOnLayout(false);
            controller.setAutoscroll(false);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i2, int i3) {
        if (this.scrollState != 0) {
            // Refreshed from the layout manager's first visible position only while the recorded state is non-zero.
            controller.lastSize = layoutManager.findFirstVisibleItemPosition();
        }
        if (this.scrollState != 1) {
            var firstItemOffset = controller.getFirstItemOffset();
            // A null offset leaves pendingScroll unchanged; only an offset of exactly 0 sets it.
            if (firstItemOffset != null && firstItemOffset.intValue() == 0) {
                controller.setNeedScrollToBottomOnLayout(true);
            }
        }
    }
}
