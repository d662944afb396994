/*
 * Immutable pair of long start and end times compared by value. The constructor accepts any pair,
 * so nothing guarantees that start precedes end.
 */
package app.camera2;

import app.text2.Utils;

public final class MergedInterval {
    public final long startTime;
    public final long endTime;

    public MergedInterval(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MergedInterval)) {
            return false;
        }
        MergedInterval that = (MergedInterval)other;
        if (this.startTime != that.startTime) {
            return false;
        }
        return this.endTime == that.endTime;
    }

    public final int hashCode() {
        // The hash is Long.hashCode of start times 31 plus that of end, so small non-negative
        // values such as 10 and 20 give 10*31+20 = 330.
        return Long.hashCode(this.startTime) * 31 + Long.hashCode(this.endTime);
    }

    public final String toString() {
        return Utils.newBuilderWithLong("MergedInterval(startTime=", this.startTime, ", endTime=").append(this.endTime).append(")").toString();
    }
}
