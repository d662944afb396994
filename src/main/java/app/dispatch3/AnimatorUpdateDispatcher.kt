/*
 * Forwards each ValueAnimator frame to one of several views or helpers, with op picking which cast
 * is made and which property receives animatedValue. Both op and target are fixed at construction,
 * so a target of the wrong type throws ClassCastException on the first frame. Most branches store
 * a Float and then invalidate so the new value gets drawn, while op 3 expects Int values instead.
 * Ops 0 (a progress drawable), 6 (a fade overlay) and the fallback (a presenter's view alpha)
 * belonged to views that this program does not have and nothing creates them; they are left out.
 */
package app.dispatch3

import android.animation.ValueAnimator
import panel.TimelinePanel
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout
import org.cyberix.android.feature.camera.ui.TimelineView
import org.cyberix.android.feature.camera.ui.settings.StorageUsageBarView
import org.cyberix.android.feature.camera.ui.settings.crosslines.LineCrossFrameView
import org.cyberix.android.feature.camera.ui.settings.crosslines.PerimeterVerticesPicker
import stories.LightWireDecoration

class AnimatorUpdateDispatcher(val op: Int, val target: Any) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (op) {
            1 -> { target as DiagonalLineShimmerLayout
                // Frames arriving while the layout is detached are dropped, so the offset neither
                // changes nor redraws off-window.
                if (target.isAttachedToWindow) {
                    target.shimmerOffset = animator.animatedValue as Float
                    target.invalidate()
                } }
            2 -> { target as LightWireDecoration
                // The redraw is posted to the owning RecyclerView, so if recyclerView is null the
                // phase still changes but nothing is redrawn.
                target.phase = animator.animatedValue as Float; target.recyclerView?.postInvalidateOnAnimation() }
            3 -> (target as TimelinePanel).setBackgroundTint(animator.animatedValue as Int)
            4 -> { target as TimelineView
                target.scrollOffset = animator.animatedValue as Float
                target.invalidate() }
            5 -> { target as StorageUsageBarView
                target.fraction = animator.animatedValue as Float
                target.invalidate() }
            7 -> { target as LineCrossFrameView
                target.linesProgress = animator.animatedValue as Float
                target.invalidate() }
            8 -> { target as PerimeterVerticesPicker
                target.progress = animator.animatedValue as Float; target.invalidate() }
        }
    }
}
