/*
 * The collapsible timeline of the archive screen. setTimelineCollapsed slides the time ruler and
 * the live timeline container out to the right edge (collapsed) or back in (expanded), turns the
 * toggle button half a turn and moves the toggle background's tint between the contrast surface
 * and the timeline surface, over 220 ms or at once. The toggle stays unclickable while it moves.
 * Before the ruler is laid out the change is retried after the next layout pass.
 */
package panel

import android.animation.ValueAnimator
import android.view.View
import app.camera3.ArchiveClickRunnable
import app.camera3.BooleanRunnable
import app.camera3.TimelineVisibilityRunnable
import app.dispatch3.AnimatorUpdateDispatcher
import binding.CameraArchiveBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import timber.log.Timber

class TimelinePanel(
    /** Serves the added check, the colours and the collapsed flag. */
    val host: CameraArchiveFragment,
    val binding: CameraArchiveBinding,
    val fragment: CameraArchiveFragment,
) {
    /** The running tint animator, cancelled by the next change and by the screen's onDestroyView. */
    var animator: ValueAnimator? = null

    /** The last tint applied; 0 while none was. */
    @set:JvmName("setBackgroundTintValue") // JVM setBackgroundTint is the function below, which also tints
    var backgroundTint = 0

    fun setTimelineCollapsed(collapsed: Boolean, animate: Boolean) {
        if (!host.isAdded) {
            Timber.w("setTimelineCollapsed: fragment not added")
            return
        }
        val ruler = binding.timeRuleView
        val liveContainer = binding.timelineLiveContainer
        val toggle = binding.timelineToggleButton
        val width = ruler.width.toFloat()
        if (width == 0f) {
            // Not laid out yet; retry once the layout has a size.
            binding.timelineContainer.post(BooleanRunnable(0, this, collapsed, animate))
            return
        }
        val translationX = if (collapsed) width else 0f
        val rotation = if (collapsed) 180f else 0f
        val targetColor = host.requireContext().getColor(
            if (collapsed) R.color.bg_surface_contrast_transparent else R.color.feature_camera_timeline_surface
        )
        host.isCollapsedFlag = collapsed
        toggle.isClickable = false
        // Before expanding, the hidden views are shown one width to the right, so they slide in
        // from the edge.
        if (!collapsed) {
            ruler.visibility = View.VISIBLE
            liveContainer.visibility = View.VISIBLE
            ruler.translationX = width
            liveContainer.translationX = width
        }
        if (animate) {
            ruler.animate().cancel()
            liveContainer.animate().cancel()
            toggle.animate().cancel()
            animator?.cancel()
            ruler.animate().translationX(translationX).setDuration(DURATION)
                .withEndAction(TimelineVisibilityRunnable(this, collapsed, 0)).start()
            liveContainer.animate().translationX(translationX).setDuration(DURATION)
                .withEndAction(TimelineVisibilityRunnable(this, collapsed, 1)).start()
            toggle.animate().rotation(rotation).setDuration(DURATION)
                .withEndAction(ArchiveClickRunnable(this, 1)).start()
            val currentColor = if (backgroundTint != 0) {
                backgroundTint
            } else {
                host.requireContext().getColor(R.color.bg_accent_contrast_transparent)
            }
            if (currentColor == targetColor) {
                setBackgroundTint(targetColor)
            } else {
                val colorAnimator = ValueAnimator.ofArgb(currentColor, targetColor).setDuration(DURATION)
                colorAnimator.addUpdateListener(AnimatorUpdateDispatcher(3, this))
                colorAnimator.start()
                animator = colorAnimator
            }
            return
        }
        ruler.translationX = translationX
        liveContainer.translationX = translationX
        ruler.visibility = if (collapsed) View.GONE else View.VISIBLE
        liveContainer.visibility = if (collapsed) View.GONE else View.VISIBLE
        toggle.rotation = rotation
        setBackgroundTint(targetColor)
        toggle.isClickable = true
    }

    /** Tints the toggle background's own (mutated) drawable and keeps the colour for the next change. */
    fun setBackgroundTint(color: Int) {
        backgroundTint = color
        binding.timelineToggleBackground.background?.mutate()?.setTint(color)
    }

    private companion object {
        const val DURATION = 220L
    }
}
