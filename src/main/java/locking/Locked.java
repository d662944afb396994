/*
 * Lock state that carries a number of seconds; two Locked values are equal exactly when their
 * seconds match, and the hash code and text form also depend only on that field.
 */
package locking;

import strings.StringFormatter;

public final class Locked implements LockState {

    /**
     * Any int is accepted, including zero and negative values; nothing here checks the range.
     */
    public final int seconds;

    public Locked(final int seconds) {
        this.seconds = seconds;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Locked)) return false;

        final Locked locked = (Locked) o;

        return this.seconds == locked.seconds;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.seconds);
    }

    @Override
    public final String toString() {
        return StringFormatter.format(this.seconds, "Locked(seconds=", ")");
    }
}
