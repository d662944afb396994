/*
 * Value object for an hour and minute pair. Equality checks hours first, then minutes; toString
 * joins both values through Utils.concatWithInt.
 */
package app.camera2;

import app.text2.Utils;

/** A time of day in hours and minutes. */
public final class ScheduleTime {

    public final int hours;
    public final int minutes;

    public ScheduleTime(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ScheduleTime)) return false;
        if (this.hours != ((ScheduleTime)other).hours) return false;
        return this.minutes == ((ScheduleTime)other).minutes;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as hours * 31 + minutes, so 9:30 hashes to 309. 0:31 and 1:00 both
        // give 31, and equals still tells them apart.
        int hash = Integer.hashCode(this.hours) * 31;
        return Integer.hashCode(this.minutes) + hash;
    }

    @Override
    public final String toString() {
        return Utils.concatWithInt("ScheduleTime(hours=", this.hours, ", minutes=", this.minutes, ")");
    }
}
