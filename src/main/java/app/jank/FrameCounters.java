/*
 * Mutable running tallies: frames seen, janky frames, and the longest frame time as a whole
 * number.
 */
package app.jank;

public final class FrameCounters {
    public int totalFrames;
    public int jankFrames;
    public long maxFrameMs;
}
