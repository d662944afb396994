/*
 * Opens and closes the content of a SlideRevealLayout in the camera settings screens and the local
 * server services screen: setRevealed either sets the final state at once or animates the revealed
 * height from its current value to the content's measured height (or to 0), clipping the content
 * on the way. The slots keep the names RevealAnimationListener (kind 1) and
 * SlideRevealAnimatorListener (kind 0) read: primary is the reveal layout, secondary the content,
 * state the running animator and extra the reused clip rectangle.
 */
package app.camera.settings

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.ui.widgets.RevealAnimationListener
import kotlin.math.roundToLong
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout

class SlideRevealController(root: SlideRevealLayout, viewHolder: View) {
    @JvmField
    var primary: Any? = root

    @JvmField
    var secondary: Any? = viewHolder

    @JvmField
    var state: Any? = null

    @JvmField
    var extra: Any? = Rect()

    fun setRevealed(revealed: Boolean, animate: Boolean) {
        val layout = primary as SlideRevealLayout
        val content = secondary as View
        var targetHeight = 0
        if (animate) {
            val running = state as ValueAnimator?
            content.measure(
                View.MeasureSpec.makeMeasureSpec(layout.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val measuredHeight = content.measuredHeight
            if (revealed) {
                targetHeight = measuredHeight
            }
            var revealedHeight = layout.revealedHeight
            if (revealedHeight == -1) {
                revealedHeight = content.measuredHeight
            }
            if (running == null && revealedHeight == targetHeight) {
                return
            }
            cancelAnimation()
            val animator = ValueAnimator.ofInt(revealedHeight, targetHeight)
            animator.duration = (measuredHeight / content.resources.displayMetrics.density * 0.5 + 220L)
                .roundToLong().coerceIn(220L, 450L)
            animator.interpolator = FastOutSlowInInterpolator()
            animator.addUpdateListener(RevealAnimationListener(measuredHeight, 1, this))
            animator.addListener(SlideRevealAnimatorListener(this, revealed, 0))
            animator.start()
            state = animator
            return
        }
        cancelAnimation()
        val clip = extra as Rect
        if (revealed) {
            layout.revealedHeight = -1
            content.clipBounds = null
            return
        }
        layout.revealedHeight = 0
        clip.set(0, 0, 0, 0)
        content.clipBounds = clip
    }

    fun cancelAnimation() {
        val animator = state as ValueAnimator?
        if (animator != null) {
            animator.removeAllListeners()
            animator.cancel()
        }
        state = null
    }
}
