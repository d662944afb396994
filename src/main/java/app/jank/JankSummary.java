/*
 * Immutable result of frame-timing analysis: total frames, janky frames and the longest frame in
 * milliseconds. It has value equality and a derived jank percentage.
 */
package app.jank;

public final class JankSummary {
    public final double maxFrameMs;
    public final int jankFrames;
    public final int totalFrames;

    public JankSummary(int totalFrames, int jankFrames, double maxFrameMs) {
        this.totalFrames = totalFrames;
        this.jankFrames = jankFrames;
        this.maxFrameMs = maxFrameMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JankSummary)) {
            return false;
        }
        JankSummary jankSummary = (JankSummary) obj;
        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike ==, which
        // keeps equals consistent with Double.hashCode.
        return this.totalFrames == jankSummary.totalFrames && this.jankFrames == jankSummary.jankFrames && Double.compare(this.maxFrameMs, jankSummary.maxFrameMs) == 0;
    }

    @Override
    public final int hashCode() {
        return (((Integer.hashCode(this.totalFrames) * 31) + Integer.hashCode(this.jankFrames)) * 31) + Double.hashCode(this.maxFrameMs);
    }

    @Override
    public final String toString() {
        return "Summary(totalFrames=" + this.totalFrames + ", jankFrames=" + this.jankFrames + ", maxFrameMs=" + this.maxFrameMs + ")";
    }

    public final int getJankFrames() {
        return this.jankFrames;
    }

    public final double getMaxFrameMs() {
        return this.maxFrameMs;
    }

    public final int getTotalFrames() {
        return this.totalFrames;
    }

    /**
     * Percentage of janky frames: 7 of 140 gives 7 * 100.0 / 140 = 5.0. With no frames it returns
     * 0 instead of dividing by zero.
     */
    public final double jankPercent() {
        if (this.totalFrames == 0) {
            return 0.0d;
        }
        return (this.jankFrames * 100.0d) / this.totalFrames;
    }
}
