/*
 * Updates a view on each animation frame, with mode choosing the target type. Mode 0 hands the
 * progress and animator to a progress bar. The other two modes grow a slide-reveal layout to the
 * animated Int height and clip a companion view to it. The secondary constructor builds mode 0, so
 * revealRadius holds a progress value there and a height threshold elsewhere.
 */
package app.ui.widgets

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View

import app.reveal.RevealAnimationState
import app.camera.settings.SlideRevealController
import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils
import org.cyberix.android.designapi.CyberixProgressBar
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import drawables.DrawableUtils

class RevealAnimationListener(
    private val revealRadius: Int,
    private val mode: Int,
    private val target: Any,
) : ValueAnimator.AnimatorUpdateListener {

    constructor(progress: Int, bar: CyberixProgressBar) : this(
        progress,
        0,
        bar,
    )

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                CyberixProgressBar.updateProgressFromAnimation(
                    revealRadius,
                    target as CyberixProgressBar,
                    animator,
                )
            }

            1 -> {
                val holder = target as SlideRevealController
                val height = ActivityUtils.requireAnimatedValue(
                    animator,
                    "it",
                    "null cannot be cast to non-null type kotlin.Int",
                ) as Int
                (holder.primary as SlideRevealLayout).setRevealedHeight(height)
                val clipRect = holder.extra as Rect
                val tertiary = holder.secondary as View
                // At or above revealRadius the clip is removed so the view draws in full. Below
                // it, the holder's Rect is refilled rather than allocated.
                if (height >= revealRadius) {
                    tertiary.clipBounds = null
                } else {
                    val pad = DrawableUtils.roundToPixels(24.0f * tertiary.resources.displayMetrics.density)
                    // The clip extends 24 dp past each side so that only the bottom edge cuts. At
                    // density 2, width 300 and height 100, the clip is (-48, 0, 348, 100).
                    clipRect.set(-pad, 0, tertiary.measuredWidth + pad, height)
                    tertiary.clipBounds = clipRect
                }
            }

            else -> {
                val binding = target as RevealAnimationState
                val height = ActivityUtils.requireAnimatedValue(
                    animator,
                    "it",
                    "null cannot be cast to non-null type kotlin.Int",
                ) as Int
                binding.revealLayout
                    .setRevealedHeight(height)
                val clipRect = binding.clipRect
                val targetView = binding.contentView
                // Same threshold and clipping as mode 1, for the other slide-reveal layout and
                // holder type.
                if (height >= revealRadius) {
                    targetView.clipBounds = null
                } else {
                    val pad = DrawableUtils.roundToPixels(24.0f * targetView.resources.displayMetrics.density)
                    clipRect.set(-pad, 0, targetView.measuredWidth + pad, height)
                    targetView.clipBounds = clipRect
                }
            }
        }
    }
}
