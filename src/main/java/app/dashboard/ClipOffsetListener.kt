/*
 * Stores each offset in an IntRef shared with ClipBoundsLayoutListener, then clips the container
 * from the top.
 */
package app.dashboard

import android.graphics.Rect
import android.widget.LinearLayout
import animation.AnimationListener
import kotlin.jvm.internal.Ref
import app.util2.SharedHelpers

/**
 * Records the latest offset and clips the top of the container by it.
 */
class ClipOffsetListener(
    val clipRect: Rect,
    val container: LinearLayout,
    val lastOffsetHolder: Ref.IntRef,
) : AnimationListener {

    override fun onOffsetChanged(verticalOffset: Int) {
        lastOffsetHolder.element = verticalOffset
        val cornerRadius = -verticalOffset
        // For example, an offset of -40 on a 300 px container clips the top 40 px. A positive
        // offset clips nothing, and the clip never exceeds the full height.
        val safeTop = SharedHelpers.coerceInInt(cornerRadius, 0, container.height)
        clipRect.set(0, safeTop, container.width, container.height)
        container.clipBounds = clipRect
    }
}
