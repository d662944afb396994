/*
 * Stand-in for androidx.metrics:metrics-performance's JankStats (not served by a registry). It
 * reports every frame a window draws, with the frame's UI-thread time and whether it was janky,
 * from the platform's frame metrics. A frame is janky when its UI time exceeds the display's frame
 * interval times jankHeuristicMultiplier (2 by default). Only the members the app calls.
 */
package androidx.metrics.performance;

import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.FrameMetrics;
import android.view.Window;

public final class JankStats {

    /** Receives one FrameData per frame while tracking is enabled. */
    public interface OnFrameListener {
        void onFrame(FrameData frameData);
    }

    private final Window window;
    private final OnFrameListener frameListener;
    private final Window.OnFrameMetricsAvailableListener metricsListener;
    private boolean trackingEnabled;
    public float jankHeuristicMultiplier = 2.0f;

    private JankStats(Window window, OnFrameListener frameListener) {
        this.window = window;
        this.frameListener = frameListener;
        this.metricsListener = (w, metrics, dropCount) -> report(metrics);
    }

    /** Starts tracking the window at once; listener runs on the main thread. */
    public static JankStats createAndTrack(Window window, OnFrameListener frameListener) {
        JankStats stats = new JankStats(window, frameListener);
        stats.setTrackingEnabled(true);
        return stats;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(boolean enabled) {
        if (enabled == trackingEnabled) return;
        if (enabled) {
            window.addOnFrameMetricsAvailableListener(metricsListener, new Handler(Looper.getMainLooper()));
        } else {
            window.removeOnFrameMetricsAvailableListener(metricsListener);
        }
        trackingEnabled = enabled;
    }

    private void report(FrameMetrics metrics) {
        long uiNanos = metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION)
                + metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION)
                + metrics.getMetric(FrameMetrics.ANIMATION_DURATION)
                + metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION)
                + metrics.getMetric(FrameMetrics.DRAW_DURATION)
                + metrics.getMetric(FrameMetrics.SYNC_DURATION);
        boolean jank = uiNanos > frameIntervalNanos() * jankHeuristicMultiplier;
        frameListener.onFrame(new FrameData(uiNanos, jank));
    }

    private long frameIntervalNanos() {
        Display display = window.getWindowManager().getDefaultDisplay();
        float refreshRate = display != null ? display.getRefreshRate() : 60.0f;
        if (refreshRate < 30.0f || refreshRate > 200.0f) refreshRate = 60.0f;
        return (long) (1_000_000_000L / refreshRate);
    }
}
