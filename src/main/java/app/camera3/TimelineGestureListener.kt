/*
 * Turns gesture detector callbacks into timeline movement: touch down halts the scroll animation,
 * scrolls move the offset within bounds, double taps zoom and flings hand off to flingScroll, all
 * through flags on the shared view.
 */
package app.camera3

import android.view.GestureDetector
import android.view.MotionEvent
import app.util2.SharedHelpers
import kotlin.math.abs
import org.cyberix.android.feature.camera.ui.TimelineView

class TimelineGestureListener(val timeline: TimelineView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        val t = timeline
        t.cancelScrollAnimation()
        // Returning true and blocking parent interception keep the rest of the gesture coming to
        // this view.
        t.parent?.requestDisallowInterceptTouchEvent(true)
        t.flinged = false
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val t = timeline
        t.zoomAround(t.cursorY, 2.1f)
        return true
    }

    override fun onScroll(
        e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float
    ): Boolean {
        val t = timeline
        if (t.touchState == TouchState.ZOOM) return true
        t.touchState = TouchState.SCROLL
        // The flag makes onTouchStart and stopTicker run once per drag rather than on every scroll
        // event.
        if (!t.endCallbackPending) {
            t.endCallbackPending = true
            t.onTouchStart?.invoke()
            t.stopTicker()
        }
        // Scrolling moves against the finger, so the distance is negated and scaled: distanceY 10
        // with flingScale 1.5 gives a delta of -15, which is then clamped to the scroll bounds.
        val delta = -distanceY * t.flingScale
        if (abs(delta) > 0f) {
            val lim = TimelineView.scrollBoundsOf(t)
            val (minS, maxS) = lim
            t.scrollOffset = SharedHelpers.coerceInFloat(t.scrollOffset + delta, minS, maxS)
            t.seeking = true
            t.invalidate()
        }
        return true
    }

    override fun onFling(
        e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
    ): Boolean {
        val t = timeline
        // Returning false leaves the fling unhandled while zooming or when moved or ignoreTouch is
        // set.
        if (t.touchState == TouchState.ZOOM || t.moved || t.ignoreTouch) return false
        t.flingScroll(velocityY)
        t.flinged = true
        return true
    }
}
