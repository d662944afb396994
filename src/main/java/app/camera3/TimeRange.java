/*
 * Value type for a start and end time, compared, hashed and printed by both fields.
 */
package app.camera3;

public final class TimeRange {
    public final long startTime;
    public final long endTime;

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimeRange)) {
            return false;
        }
        TimeRange timeRangeDto = (TimeRange) obj;
        // Both bounds must match. For example, 10–20 and 10–30 share a start but are unequal.
        return this.startTime == timeRangeDto.startTime && this.endTime == timeRangeDto.endTime;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * hash(start) + hash(end), so swapping start and end usually changes the
        // hash.
        return Long.hashCode(this.endTime) + (Long.hashCode(this.startTime) * 31);
    }

    @Override
    public final String toString() {
        // Prints, for example, RangeDto(start_time=10, end_time=20).
        StringBuilder o = new StringBuilder("RangeDto(start_time=");
        o.append(this.startTime);
        o.append(", end_time=");
        o.append(this.endTime);
        o.append(')');
        return o.toString();
    }
}
