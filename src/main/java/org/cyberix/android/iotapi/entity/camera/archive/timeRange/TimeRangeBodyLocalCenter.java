/*
 * Immutable body holding a start time, an end time and a source string, which the constructor
 * stores unchanged.
 */
package org.cyberix.android.iotapi.entity.camera.archive.timeRange;

public class TimeRangeBodyLocalCenter {
    private final long start_time;
    private final long end_time;
    private final String source;

    public TimeRangeBodyLocalCenter(long start_time, long end_time, String source) {
        this.source = source;
        this.start_time = start_time;
        this.end_time = end_time;
    }
}
