/*
 * Immutable value holding a start time, end time and duration as longs, with field-by-field
 * equality, a matching hash and readable text. The constructor does not check that duration equals
 * end_time minus start_time, so all three are stored as given.
 */
package org.cyberix.android.webrtcapi.dto;

import text.StringBuilderUtils;

import util.HashUtil;

public final class RangeDto {
    private final long start_time;
    private final long end_time;
    private final long duration;

    public RangeDto(long start_time, long end_time, long duration) {
        this.start_time = start_time;
        this.end_time = end_time;
        this.duration = duration;
    }

    /**
     * The same reference returns true at once; otherwise a null or foreign object fails
     * instanceof, and fields are compared in order, so (0,10,10) and (0,10,5) differ only at
     * duration.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof RangeDto)) {
                return false;
            }

            RangeDto dto = (RangeDto)other;

            long value = this.start_time;
            if (value != dto.start_time) {
                return false;
            }

            value = this.end_time;
            if (value != dto.end_time) {
                return false;
            }

            value = this.duration;
            if (value != dto.duration) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses all three fields, so equal ranges always hash alike.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(this.duration) + HashUtil.combineHash(this.end_time, Long.hashCode(this.start_time) * 31, 31);
    }

    /**
     * RangeDto(1, 5, 4) gives RangeDto(start_time=1, end_time=5, duration=4).
     */
    @Override
    public String toString() {
        long startTime = this.start_time;
        long endTime = this.end_time;
        long duration = this.duration;
        StringBuilder builder = StringBuilderUtils.newBuilderWithLong("RangeDto(start_time=", startTime, ", end_time=");
        builder.append(endTime);
        builder.append(", duration=");
        builder.append(duration);
        builder.append(")");
        return builder.toString();
    }
}
