/*
 * Opens and closes the content of a SlideRevealLayout: applyReveal either sets the final height at
 * once or animates the revealed height from its current value to the content's measured height
 * (or 0), clipping the content to the animated height on the way. The running animator is kept so
 * that a new call or cancelAnimation stops it; SlideRevealAnimatorListener applies the end state.
 */
package app.reveal

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.camera.settings.SlideRevealAnimatorListener
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class RevealAnimationState(
    @JvmField val revealLayout: SlideRevealLayout,
    @JvmField val contentView: View,
) {
    @JvmField
    val clipRect = Rect()

    @JvmField
    var animator: ValueAnimator? = null

    fun applyReveal(revealed: Boolean, animate: Boolean) {
        if (!animate) {
            cancelAnimation()
            if (revealed) {
                revealLayout.setRevealedHeight(-1)
                contentView.clipBounds = null
            } else {
                revealLayout.setRevealedHeight(0)
                clipRect.set(0, 0, 0, 0)
                contentView.clipBounds = clipRect
            }
            return
        }
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(revealLayout.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        val measuredHeight = contentView.measuredHeight
        val targetHeight = if (revealed) measuredHeight else 0
        val currentHeight = revealLayout.getRevealedHeight().let { if (it == -1) measuredHeight else it }
        if (animator == null && currentHeight == targetHeight) {
            return
        }
        cancelAnimation()
        val density = contentView.resources.displayMetrics.density
        animator = ValueAnimator.ofInt(currentHeight, targetHeight).apply {
            // About half a millisecond per dp of content on top of 220 ms, kept within 220..450 ms.
            duration = (measuredHeight / density * 0.5 + 220L).roundToLong().coerceIn(220L, 450L)
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                val height = it.animatedValue as Int
                revealLayout.setRevealedHeight(height)
                if (height >= measuredHeight) {
                    contentView.clipBounds = null
                } else {
                    // The clip reaches 24 dp past each side, so only the bottom edge cuts.
                    val pad = (24f * density).roundToInt()
                    clipRect.set(-pad, 0, contentView.measuredWidth + pad, height)
                    contentView.clipBounds = clipRect
                }
            }
            addListener(SlideRevealAnimatorListener(this@RevealAnimationState, revealed, 1))
            start()
        }
    }

    fun cancelAnimation() {
        animator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        animator = null
    }
}
