/*
 * One climate sample: a float value at a timestamp in seconds. Readings sort by timestamp alone,
 * so two readings with equal times compare as zero whatever their values.
 */
package org.cyberix.android.iotapi.entity.device;

public class ClimateReading implements Comparable {

    public final Long timestampSeconds;
    public final float value;

    public ClimateReading(long timestampSeconds, float value) {
        this.timestampSeconds = timestampSeconds;
        this.value = value;
    }

    public final int compareTo(Object o) {
        ClimateReading other = (ClimateReading) o;

        return this.timestampSeconds.compareTo(other.timestampSeconds);
    }
}
