/*
 * Winter splash shown over the start screen while the start-up chain runs: a winter sky with
 * falling snow laid over the activity's content. runWhenReady hands a task on once the overlay has
 * been drawn, and execute keeps the overlay up for at least MIN_SHOW_MILLIS from that moment before
 * running it. dismiss takes the overlay off the screen.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.winter.SnowSurfaceView
import app.winter.WinterSkyDrawable

class SplashOverlay internal constructor(
    @JvmField val contentView: View,
    @JvmField internal val snowView: SnowSurfaceView,
) {
    /** Uptime at which the overlay was first drawn; 0 until then. */
    @JvmField
    var startTime: Long = 0L

    fun runWhenReady(task: Runnable) {
        // Kind 1 posts kind 0 to the overlay, which notes the first drawn moment and calls execute.
        TimedRunnable(this, task, 1).run()
    }

    fun execute(task: Runnable) {
        val remaining = MIN_SHOW_MILLIS - (SystemClock.uptimeMillis() - startTime)
        if (remaining > 0) {
            contentView.postDelayed(task, remaining)
        } else {
            task.run()
        }
    }

    fun dismiss() {
        (contentView.parent as? ViewGroup)?.removeView(contentView)
    }

    companion object {
        const val MIN_SHOW_MILLIS = 1000L

        @JvmStatic
        fun create(activity: Activity): SplashOverlay {
            val snowView = SnowSurfaceView(activity)
            snowView.holder.addCallback(snowView)
            val root = FrameLayout(activity)
            root.background = WinterSkyDrawable(activity)
            root.addView(snowView, FrameLayout.LayoutParams(-1, -1))
            activity.addContentView(root, ViewGroup.LayoutParams(-1, -1))
            return SplashOverlay(root, snowView)
        }
    }
}
