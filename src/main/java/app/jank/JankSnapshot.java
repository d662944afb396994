/*
 * Pairs a FrameCounters instance with a Clock; the constructor stores both references exactly as
 * passed.
 */
package app.jank;

import timing.Clock;

public final class JankSnapshot {

    public final FrameCounters counters;
    public final Clock clock;

    public JankSnapshot(FrameCounters counters, Clock clock) {
        this.counters = counters;
        this.clock = clock;
    }
}
