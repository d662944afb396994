/*
 * Counts started activities to detect the app entering and leaving the foreground. The first move
 * up from zero started activities runs onForeground, only once for the tracker's lifetime, and
 * cancels any pending stopTask. Dropping back to zero schedules stopTask on the main thread after
 * 700 ms.
 */
package app.download

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.camera3.DispatchRunnable
import io.appmetrica.analytics.impl.AppStartupStep
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ForegroundTracker(
    private val onForeground: AppStartupStep,
) : Application.ActivityLifecycleCallbacks {

    private val startedCount = AtomicInteger(0)
    val firstStart = AtomicBoolean(true)
    private val handler = Handler(Looper.getMainLooper())
    private val stopTask = DispatchRunnable(15, this)

    override fun onActivityStarted(activity: Activity) {
        // Only the zero-to-one transition acts, so starting a second activity while one is already
        // started does nothing.
        if (startedCount.getAndIncrement() == 0) {
            handler.removeCallbacks(stopTask)
            if (firstStart.compareAndSet(true, false)) {
                onForeground.run()
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Once no activity is started, run the stop task after a short delay.
        if (startedCount.updateAndGet(ClampedDecrement(0)) == 0) {
            // Example: activity A stops at t=0 and posts the task for t=700 ms; activity B starts
            // at t=200 ms and removeCallbacks cancels it, so switching screens does not run it.
            handler.postDelayed(stopTask, 700L)
        }
    }

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        // no-op
    }

    override fun onActivityResumed(activity: Activity) {
        // no-op
    }

    override fun onActivityPaused(activity: Activity) {
        // no-op
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) {
        // no-op
    }

    override fun onActivityDestroyed(activity: Activity) {
        // no-op
    }
}
