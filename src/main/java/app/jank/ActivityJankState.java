/*
 * One activity's frame tallies and the JankStats instance that feeds them.
 */
package app.jank;

import androidx.metrics.performance.JankStats;

public final class ActivityJankState {
    public final FrameCounters counter;
    public final JankStats jankStats;

    public ActivityJankState(FrameCounters counter, JankStats jankStats) {
        this.counter = counter;
        this.jankStats = jankStats;
    }
}
