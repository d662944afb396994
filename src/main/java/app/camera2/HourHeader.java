/*
 * List row for one hour, extending ListItem. Equality and hashing use only the hour, so two
 * headers for the same hour compare equal. toString passes the hour to StringFormatter.wrap with a
 * prefix and suffix.
 */
package app.camera2;

import app.strings.StringFormatter;

/** A section header for one hour. */
public final class HourHeader extends ListItem {

    public final int hour;

    public HourHeader(int hour) {
        this.hour = hour;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HourHeader)) return false;
        return this.hour == ((HourHeader)other).hour;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.hour);
    }

    @Override
    public final String toString() {
        return StringFormatter.wrap(this.hour, "HourHeader(hour=", ")");
    }
}
