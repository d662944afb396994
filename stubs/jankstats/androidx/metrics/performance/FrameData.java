/*
 * Stand-in for metrics-performance's FrameData (see JankStats): one frame's UI-thread duration in
 * nanoseconds and whether it was janky.
 */
package androidx.metrics.performance;

public final class FrameData {
    private final long frameDurationUiNanos;
    private final boolean isJank;

    public FrameData(long frameDurationUiNanos, boolean isJank) {
        this.frameDurationUiNanos = frameDurationUiNanos;
        this.isJank = isJank;
    }

    public long getFrameDurationUiNanos() {
        return frameDurationUiNanos;
    }

    public boolean isJank() {
        return isJank;
    }
}
