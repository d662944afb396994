/*
 * Request carrying a day as a millisecond value; it implements no interface. Equality and hashing
 * use only dayMillis, so requests for the same value compare equal.
 */
package app.camera2;

/** A request to continue on the archive day given by [dayMillis]. */
public final class ContinueOnArchiveDay {

    public final long dayMillis;

    public ContinueOnArchiveDay(long dayMillis) {
        this.dayMillis = dayMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ContinueOnArchiveDay)) return false;
        return this.dayMillis == ((ContinueOnArchiveDay)other).dayMillis;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode XORs the high and low 32 bits of dayMillis to give an int.
        return Long.hashCode(this.dayMillis);
    }

    @Override
    public final String toString() {
        return "ContinueOnArchiveDay(dayMillis=" + this.dayMillis + ")";
    }
}
