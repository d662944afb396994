/*
 * Forwards each ValueAnimator frame to one of several views or helpers, with op picking which cast
 * is made and which property receives animatedValue. Both op and target are fixed at construction,
 * so a target of the wrong type throws ClassCastException on the first frame. Most branches store
 * a Float and then invalidate so the new value gets drawn, while op 3 expects Int values instead.
 */
package app.dispatch3

import android.animation.ValueAnimator
import panel.TimelinePanel
import overlay.FadeOverlay
import presenter.DevicePresenter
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
            0 -> { target as AlertClickListener
                target.progress = animator.animatedValue as Float
                target.invalidate(target.bounds) }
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
            6 -> { target as FadeOverlay
                val fraction = animator.animatedValue as Float
                // The fraction is scaled to a 0..255 alpha with truncation, so 0.5 gives 127.5,
                // which is stored as 127.
                target.overlay.alpha = (fraction * 255).toInt()
                target.opacity = fraction }
            7 -> { target as LineCrossFrameView
                target.linesProgress = animator.animatedValue as Float
                target.invalidate() }
            8 -> { target as PerimeterVerticesPicker
                target.progress = animator.animatedValue as Float; target.invalidate() }
            else -> (target as DevicePresenter)
                .view.setAlpha(animator.animatedValue as Float)
        }
    }
}
