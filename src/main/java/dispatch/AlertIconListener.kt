/*
 * Layout-change listener of the shimmer layout (kind 2): each new layout of the view re-runs
 * updateAnimation, so the shimmer starts once the view has a size and is shown.
 */
package dispatch

import android.view.View
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout

class AlertIconListener(val kind: Int, val target: Any?) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        (target as DiagonalLineShimmerLayout).updateAnimation()
    }
}
