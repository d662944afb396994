/*
 * Runnable for a SplashOverlay that records when its timing starts and then runs a task through
 * the overlay. Mode 0 stamps the start time if it is unset and calls execute. Every other mode
 * only posts a mode-0 copy onto the overlay's content view.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.os.SystemClock;

public final class TimedRunnable implements Runnable {
    public final int mode;
    public final SplashOverlay owner;
    public final Runnable task;

    public TimedRunnable(SplashOverlay obj, Runnable runnable, int i) {
        this.mode = i;
        this.owner = obj;
        this.task = runnable;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SplashOverlay splashOverlay = owner;
                // A value of 0 means unset. The first run stores uptimeMillis, which does not
                // advance in deep sleep, and later runs keep that first stamp.
                if (splashOverlay.startTime == 0L) {
                    splashOverlay.startTime = SystemClock.uptimeMillis();
                }
                splashOverlay.execute(task);
                break;
            default:
                SplashOverlay splashOverlay2 = owner;
                // Re-posting as mode 0 runs the same task on a later pass of the content view's
                // message queue.
                splashOverlay2.contentView.post(new TimedRunnable(splashOverlay2, task, 0));
                break;
        }
    }
}
