/*
 * Adds fixed spacing around each RecyclerView item. Mode 0 puts the spacing only below an item,
 * and any other mode puts it on both the left and the right.
 */
package app.dispatch6

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(val spacing: Int, val mode: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        when (mode) {
            0 -> outRect.bottom = spacing
            else -> {
                // Отступ между элементами
                outRect.left = spacing
                outRect.right = spacing
            }
        }
    }
}
