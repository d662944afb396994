/*
 * Archive action carrying a day as a millisecond value. Equality and hashing use only dayMillis,
 * so two actions for the same value compare equal.
 */
package app.camera2;

/** Open the archive on the day given by [dayMillis]. */
public final class OpenArchiveDay implements ArchiveAction {

    public final long dayMillis;

    public OpenArchiveDay(long dayMillis) {
        this.dayMillis = dayMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OpenArchiveDay)) return false;
        return this.dayMillis == ((OpenArchiveDay)other).dayMillis;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the 64-bit value into an int by XOR of its high and low halves.
        return Long.hashCode(this.dayMillis);
    }

    @Override
    public final String toString() {
        return "OpenArchiveDay(dayMillis=" + this.dayMillis + ")";
    }
}
