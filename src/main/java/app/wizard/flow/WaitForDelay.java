/*
 * Value object carrying the milliseconds left to wait; two instances are equal exactly when
 * remainingMs matches.
 */
package app.wizard.flow;

public final class WaitForDelay {
    public final long remainingMs;

    public WaitForDelay(long remainingMs) {
        this.remainingMs = remainingMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof WaitForDelay) && this.remainingMs == ((WaitForDelay) obj).remainingMs;
    }

    public final int hashCode() {
        return Long.hashCode(this.remainingMs);
    }

    /**
     * The text form begins with WaitFor, not the class name, so 300 prints as
     * WaitFor(remainingMs=300).
     */
    public final String toString() {
        return "WaitFor(remainingMs=" + this.remainingMs + ")";
    }
}
