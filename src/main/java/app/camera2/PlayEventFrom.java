/*
 * Playback action holding a start position in microseconds and a coalescing flag. Equality,
 * hashing and text all cover both fields, so the same start with different flags gives two
 * distinct actions.
 */
package app.camera2;

/**
 * Play events from [startMicros].
 *
 * @property coalesceRepeatedRequests whether identical repeated requests are collapsed into one.
 */
public final class PlayEventFrom implements PlaybackAction {

    public final long startMicros;
    public final boolean coalesceRepeatedRequests;

    public PlayEventFrom(long startMicros, boolean coalesceRepeatedRequests) {
        this.startMicros = startMicros;
        this.coalesceRepeatedRequests = coalesceRepeatedRequests;
    }

    @Override
    public final boolean equals(Object other) {
        // The same object returns true at once. Otherwise the other object must be a PlayEventFrom
        // with an equal start and an equal flag.
        if (this != other) {
            if (!(other instanceof PlayEventFrom)) return false;
            if (this.startMicros != ((PlayEventFrom)other).startMicros) return false;
            return this.coalesceRepeatedRequests == ((PlayEventFrom)other).coalesceRepeatedRequests;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Long.hashCode of startMicros, times 31, plus 1231 or 1237 for the flag. For example,
        // 1000 with true gives 31000 + 1231 = 32231.
        int hash = Long.hashCode(this.startMicros) * 31;
        return Boolean.hashCode(this.coalesceRepeatedRequests) + hash;
    }

    @Override
    public final String toString() {
        return "PlayEventFrom(startMicros=" + this.startMicros + ", coalesceRepeatedRequests=" + this.coalesceRepeatedRequests + ")";
    }
}
