/*
 * Adds spacing or dividers to RecyclerView items, depending on the constructor used. Built from a
 * CompleteVirtualActivity, it keeps the divider drawable, leaves offsets to the default and draws
 * a divider under each child except the last. Built from a Context, it keeps the context, adds 6
 * dp above and below each item and draws nothing.
 */
package app.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home.ui.activity.devices.CompleteVirtualActivity
import org.cyberix.android.app.smart_home_services.R

class DividerItemDecoration : RecyclerView.ItemDecoration {
    /**
     * Holds a Drawable when kind is 0 and a Context when kind is 1; the casts in both overrides
     * depend on this pairing.
     */
    private val contextOrDivider: Any?
    private val kind: Int

    constructor(dividerActivity: CompleteVirtualActivity) : super() {
        kind = 0
        contextOrDivider = dividerActivity.getDrawable(R.drawable.divider)
    }

    constructor(context: Context) : super() {
        kind = 1
        contextOrDivider = context
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (kind) {
            0 -> super.getItemOffsets(outRect, view, parent, state)
            else -> {
                val context = contextOrDivider as Context
                val position = parent.getChildAdapterPosition(view)
                // Views with no adapter position (-1) get no added spacing.
                if (position != -1) {
                    outRect.top =
                        AppUtils.dpToPixels(6, context)
                    outRect.bottom =
                        AppUtils.dpToPixels(6, context)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        when (kind) {
            0 -> {
                val dividerDrawable = contextOrDivider as Drawable
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                val itemCount = parent.childCount
                for (index in 0 until itemCount) {
                    if (index != itemCount - 1) {
                        val child = parent.getChildAt(index)
                        val childLayoutParams = child.layoutParams as RecyclerView.LayoutParams
                        // Each divider starts just below the child's bottom margin and is as tall
                        // as the drawable's intrinsic height.
                        val top = childLayoutParams.bottomMargin + child.bottom
                        dividerDrawable.setBounds(
                            left,
                            top,
                            right,
                            dividerDrawable.intrinsicHeight + top
                        )
                        dividerDrawable.draw(canvas)
                    }
                }
                return
            }
            else -> return
        }
    }
}
