/*
 * Sets RecyclerView item offsets to space items evenly in a grid. Action 0 uses a fixed
 * five-column layout. Any other action uses the GridLayoutManager's span count, or one column for
 * other managers. The constructor's action value also decides which argument becomes the main
 * spacing and which the secondary one.
 */
package app.scripts.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    edgeSpacing: Int,
    itemSpacing: Int,
    val action: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Action 1 uses itemSpacing as the main spacing and edgeSpacing as the secondary. Every other
     * action swaps them.
     */
    val spacing: Int = if (action == 1) {
        itemSpacing
    } else {
        edgeSpacing
    }

    var secondarySpacing: Int = if (action == 1) {
        edgeSpacing
    } else {
        itemSpacing
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The horizontal shares are split so that each column gets the same total inset. With
        // spanCount 3 and secondarySpacing 30, the columns get left/right 0/20, 10/10 and 20/0,
        // which leaves a gap of 30 between neighbours.
        if (action != 0) {
            val layoutManager = parent.layoutManager
            val gridLayoutManager = layoutManager as? GridLayoutManager
            // Any layout manager that is not a GridLayoutManager counts as a single column.
            val spanCount = gridLayoutManager?.spanCount ?: 1
            val position = parent.getChildLayoutPosition(view)

            // Items with no position get zero offsets.
            if (position == RecyclerView.NO_POSITION) {
                outRect.set(0, 0, 0, 0)
                return
            }
            val column = position % spanCount
            val row = position / spanCount
            val lastRow = (state.itemCount - 1) / spanCount
            val isLastRow = row == lastRow
            outRect.left = column * secondarySpacing / spanCount
            outRect.right = secondarySpacing - (column + 1) * secondarySpacing / spanCount
            outRect.top = 0
            // Every row except the last gets the main spacing below it. With 7 items and spanCount
            // 3, lastRow is 6 / 3 = 2, so only position 6 gets no bottom spacing.
            outRect.bottom = if (isLastRow) 0 else spacing
        } else {
            // Fixed five-column case. When the position equals NO_POSITION, outRect is left as it
            // was passed in.
            val position = parent.getChildLayoutPosition(view)
            if (position != RecyclerView.NO_POSITION) {
                // The same even split as above, over 5 columns. With spacing 25, column 0 gets
                // left 0 and right 20, and column 4 gets left 20 and right 0.
                val column = position % 5
                outRect.left = (column * spacing) / 5
                outRect.right = spacing - ((column + 1) * spacing) / 5
                // Positions from 5 onward, meaning every row after the first, get the secondary
                // spacing above them. The first row keeps its incoming top value.
                if (position >= 5) {
                    outRect.top = secondarySpacing
                }
            }
        }
    }
}
