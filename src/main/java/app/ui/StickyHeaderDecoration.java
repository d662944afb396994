/*
 * Draws a sticky header across the top of a RecyclerView on every draw pass. The adapter callbacks
 * choose which header position applies to the first visible child. A header view is inflated and
 * bound only when that position changes or the adapter asks for a rebind. The view is then
 * measured, laid out and drawn at the top. When a later header row reaches the sticky header's
 * bottom edge, the sticky header is drawn shifted up by that row, so the next header appears to
 * push it out.
 */
package app.ui;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public final DragCallbacks adapter;
    public int headerHeight;
    /**
     * -1 means no header has been bound yet, so the first draw pass always inflates one.
     */
    public int headerPosition = -1;
    public View headerView;

    public StickyHeaderDecoration(DragCallbacks adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        View topChild = recyclerView.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topChildPosition = recyclerView.getChildAdapterPosition(topChild);
        // A -1 position ends the pass without drawing anything for this frame.
        if (topChildPosition == -1) {
            return;
        }
        DragCallbacks adapter = this.adapter;
        int headerIndicatorPosition = adapter.getHeaderPosition(topChildPosition);
        // While the header position stays the same, the cached view is reused across frames; it is
        // inflated again only on a change or when needsRebind asks for it.
        if (this.headerPosition != headerIndicatorPosition || adapter.needsRebind()) {
            int headerLayoutId = adapter.getHeaderLayoutRes();
            View inflatedView = LayoutInflater.from(recyclerView.getContext()).inflate(headerLayoutId, (ViewGroup) recyclerView, false);
            adapter.bindHeader(inflatedView, headerIndicatorPosition);
            this.headerPosition = headerIndicatorPosition;
            this.headerView = inflatedView;
            adapter.onHeaderBound();
        }
        View header = this.headerView;
        // Width is forced to the list width in EXACTLY mode while height is UNSPECIFIED, so the
        // header takes its own height, with the list padding subtracted by getChildMeasureSpec.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), 1073741824);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), 0);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(), header.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidthSpec, childHeightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        this.headerHeight = header.getMeasuredHeight();
        int headerBottom = header.getBottom();
        // Find the child that crosses the bottom edge of the sticky header
        View nextHeaderView = null;
        for (int childIndex = 0; childIndex < recyclerView.getChildCount(); childIndex++) {
            View child = recyclerView.getChildAt(childIndex);
            int extraOffset = 0;
            if (headerIndicatorPosition != recyclerView.getChildAdapterPosition(child) && adapter.isHeader(recyclerView.getChildAdapterPosition(child))) {
                extraOffset = this.headerHeight - child.getHeight();
            }
            // A header child below the top is measured as if it were as tall as the sticky header:
            // for a 48px header, a 40px child and bottom 300, this gives 308.
            int childTop = child.getTop() > 0 ? extraOffset + child.getBottom() : child.getBottom();
            if (childTop > headerBottom && child.getTop() <= headerBottom) {
                nextHeaderView = child;
                break;
            }
        }
        if (nextHeaderView != null) {
            int childPosition = recyclerView.getChildAdapterPosition(nextHeaderView);
            if (adapter.isHeader(childPosition)) {
                // The next header pushes the sticky one up
                canvas.save();
                // The offset is the next header's top minus the sticky header's height; a top of
                // 30 with height 48 draws the header at -18, partly off screen.
                canvas.translate(0.0f, (float) (nextHeaderView.getTop() - header.getHeight()));
                header.draw(canvas);
                canvas.restore();
                return;
            }
        }
        canvas.save();
        canvas.translate(0.0f, 0.0f);
        header.draw(canvas);
        canvas.restore();
    }
}
