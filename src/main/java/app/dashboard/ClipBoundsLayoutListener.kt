/*
 * Rebuilds the clip from the last offset that ClipOffsetListener stored, so that after a layout
 * change the rectangle matches the container's new width and height.
 */
package app.dashboard

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref
import app.util2.SharedHelpers

/**
 * Re-applies the clip bounds for the last recorded offset whenever a
 * layout change is reported.
 */
class ClipBoundsLayoutListener(
    val clipRect: Rect,
    val container: LinearLayout,
    val offsetHolder: Ref.IntRef,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        // Before any offset is recorded, the IntRef holds 0, which gives no clipping.
        val cornerRadius = -offsetHolder.element
        val safeTop = SharedHelpers.coerceInInt(cornerRadius, 0, container.height)
        clipRect.set(0, safeTop, container.width, container.height)
        container.clipBounds = clipRect
    }
}
