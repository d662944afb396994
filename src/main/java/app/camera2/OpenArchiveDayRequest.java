/*
 * Playback action carrying a day as a millisecond value. Unlike OpenArchiveDay it implements
 * PlaybackAction, and its equals accepts only OpenArchiveDayRequest objects.
 */
package app.camera2;

/** Open the archive on the day given by [dayMillis]. */
public final class OpenArchiveDayRequest implements PlaybackAction {

    public final long dayMillis;

    public OpenArchiveDayRequest(long dayMillis) {
        this.dayMillis = dayMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OpenArchiveDayRequest)) return false;
        return this.dayMillis == ((OpenArchiveDayRequest)other).dayMillis;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds dayMillis into an int by XOR of its high and low halves.
        return Long.hashCode(this.dayMillis);
    }

    @Override
    public final String toString() {
        return "OpenArchiveDay(dayMillis=" + this.dayMillis + ")";
    }
}
