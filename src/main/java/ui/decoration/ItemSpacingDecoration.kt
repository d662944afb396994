/*
 * Adds extra space around RecyclerView items during layout, with the constructor integer choosing
 * one scheme; most schemes only set a bottom gap in dp, while one spaces a list by position and
 * another only pads ListHolder rows after the first.
 */
package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.snackbar.dpToPixels
import feature.settings.group.ListHolder
import org.cyberix.android.app.smart_home_services.R

internal class ItemSpacingDecoration(private val variant: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (variant) {
            0 -> outRect.bottom = 8.dpToPixels(view.context)
            // 32 is used as raw pixels, unlike the dp-converted branches.
            1 -> outRect.bottom = 32
            2 -> {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                val isLast = position == state.itemCount - 1
                when {
                    // A lone item gets a top of 8, but because it sits at position 0 that top is
                    // cleared below, leaving no offset at all.
                    state.itemCount == 1 -> outRect.set(0, 8.dpToPixels(view.context), 0, 0)
                    isLast -> outRect.set(0, 4.dpToPixels(view.context), 0, 0)
                    else -> outRect.set(0, 8.dpToPixels(view.context), 0, 4.dpToPixels(view.context))
                }
                if (position == 0) {
                    outRect.top = 0
                }
            }
            3 -> if (view.id != R.id.sectionTitle) outRect.bottom = 20.dpToPixels(view.context)
            4 -> outRect.bottom = 12.dpToPixels(view.context)
            5 -> if (parent.getChildViewHolder(view) is ListHolder && parent.getChildAdapterPosition(view) > 0) {
                outRect.top = 12.dpToPixels(view.context)
            }
            else -> outRect.bottom = 14.dpToPixels(view.context)
        }
    }
}
