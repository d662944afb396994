/*
 * Value object holding a retry delay in milliseconds, so two retries with the same delay are
 * interchangeable.
 */
package app.camera2;

public final class Retry {
    public final long delayMs;

    public Retry(long delayMs) {
        this.delayMs = delayMs;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Retry)) {
            return false;
        }
        Retry that = (Retry)other;
        return this.delayMs == that.delayMs;
    }

    public final int hashCode() {
        // Long.hashCode folds the high and low 32 bits together, so the full delay affects the
        // hash.
        return Long.hashCode(this.delayMs);
    }

    public final String toString() {
        return "Retry(delayMs=" + this.delayMs + ")";
    }
}
