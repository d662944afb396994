/*
 * Paces an action on Choreographer frames. scheduleFrame posts one callback aimed just before
 * lastFrameTime. doFrame runs the action once that time is reached and moves lastFrameTime one
 * interval on. doFrame reposts itself only for an early frame, so each later run needs another
 * scheduleFrame call.
 */
package app.winter;

import android.view.Choreographer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs the action at most about 30 times per second while the condition holds. */
public final class ThrottledFrameCallback implements Choreographer.FrameCallback {
    private static final long MAX_FRAME_SKIP_INTERVAL_NANO = 1000000;
    private static final long FRAME_INTERVAL_NANO = 33333333;

    public final Choreographer choreographer;
    public final Function0<Boolean> condition;
    public final Function0<Unit> action;
    public long lastFrameTime;
    public boolean scheduled;

    public ThrottledFrameCallback(Function0<Boolean> condition,
            Function0<Unit> action) {
        this.condition = condition;
        this.action = action;
        this.choreographer = Choreographer.getInstance();
    }

    public final void scheduleFrame() {
        if (scheduled) {
            return;
        }
        scheduled = true;

        // The delay is the time in milliseconds until 1 ms before the due time; while
        // lastFrameTime is still 0 it is negative and is clamped to 0.
        long delay = (lastFrameTime - System.nanoTime() - MAX_FRAME_SKIP_INTERVAL_NANO)
                / 1_000_000L;
        if (delay < 0) {
            delay = 0;
        }
        choreographer.postFrameCallbackDelayed(this, delay);
    }

    @Override
    public final void doFrame(long l) {
        scheduled = false;
        if (!condition.invoke()) {
            return;
        }

        // Example: with the due time at 100,000,000 ns, a frame at 80,000,000 is early and reposts
        // itself, while a frame at 99,500,000 runs and moves the due time to 133,333,333.
        if (l + MAX_FRAME_SKIP_INTERVAL_NANO < lastFrameTime) {
            scheduleFrame();
            return;
        }

        long nextLastFrameTime = lastFrameTime + FRAME_INTERVAL_NANO;
        // If the step is already behind the frame, for example a frame at 200,000,000 with the
        // next due time at 133,333,333, pacing restarts from that frame at 233,333,333 and skipped
        // slots are not run.
        lastFrameTime = (nextLastFrameTime > l) ? nextLastFrameTime : l + FRAME_INTERVAL_NANO;
        action.invoke();
    }
}
