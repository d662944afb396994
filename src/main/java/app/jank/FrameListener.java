/*
 * Adds each reported frame to a FrameCounters: one more frame, one more janky frame when JankStats
 * marks it so, and the longest UI-thread time in whole milliseconds. The counters are updated
 * under their own lock, the one the tracker takes to read and reset them.
 */
package app.jank;

import androidx.metrics.performance.FrameData;
import androidx.metrics.performance.JankStats;

public final class FrameListener implements JankStats.OnFrameListener {
    private final FrameCounters counter;

    public FrameListener(FrameCounters counter) {
        this.counter = counter;
    }

    @Override
    public void onFrame(FrameData frameData) {
        long frameMs = frameData.getFrameDurationUiNanos() / 1_000_000L;
        synchronized (counter) {
            counter.totalFrames++;
            if (frameData.isJank()) {
                counter.jankFrames++;
            }
            if (frameMs > counter.maxFrameMs) {
                counter.maxFrameMs = frameMs;
            }
        }
    }
}
