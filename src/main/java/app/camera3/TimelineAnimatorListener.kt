/*
 * Finishes a timeline scroll animation toward targetPosition: on end it clears the animator, snaps
 * the offset to that time clamped to the scroll bounds unless the animation was cancelled, and
 * schedules the tick again; on cancel it
 * sets the shared BooleanRef, so the code that started the animation can see it was cancelled.
 */
package app.camera3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.util2.SharedHelpers
import kotlin.jvm.internal.Ref
import org.cyberix.android.feature.camera.ui.TimelineView

class TimelineAnimatorListener(
    val timeline: TimelineView,
    val targetPosition: Long,
    cancelled: Ref.BooleanRef
) : AnimatorListenerAdapter() {

    val cancelled: Ref.BooleanRef = cancelled

    override fun onAnimationEnd(animation: Animator) {
        val t = timeline
        t.animator = null
        val lim = TimelineView.scrollBoundsOf(t)
        val (minS, maxS) = lim
        if (!cancelled.element) t.scrollOffset = SharedHelpers.coerceInFloat(t.timeToOffset(targetPosition), minS, maxS)
        t.invalidate()
        t.scheduleTick(false)
    }

    override fun onAnimationCancel(animation: Animator) {
        cancelled.element = true
        timeline.animator = null
    }
}
