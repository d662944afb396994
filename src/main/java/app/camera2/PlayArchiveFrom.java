/*
 * Playback action holding an archive start position in microseconds and a coalescing flag.
 * Equality, hashing and text cover both fields.
 */
package app.camera2;

/** Play the archive from [startMicros]. */
public final class PlayArchiveFrom implements PlaybackAction {

    public final long startMicros;
    public final boolean coalesceRepeatedRequests;

    public PlayArchiveFrom(long startMicros, boolean coalesceRepeatedRequests) {
        this.startMicros = startMicros;
        this.coalesceRepeatedRequests = coalesceRepeatedRequests;
    }

    @Override
    public final boolean equals(Object other) {
        // The same object is equal at once. Otherwise the other object must be a PlayArchiveFrom
        // whose start and flag both match.
        if (this != other) {
            if (!(other instanceof PlayArchiveFrom)) return false;
            if (this.startMicros != ((PlayArchiveFrom)other).startMicros) return false;
            return this.coalesceRepeatedRequests == ((PlayArchiveFrom)other).coalesceRepeatedRequests;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Long.hashCode of startMicros, times 31, plus 1231 for true or 1237 for false. For
        // example, 2000 with false gives 62000 + 1237 = 63237.
        int hash = Long.hashCode(this.startMicros) * 31;
        return Boolean.hashCode(this.coalesceRepeatedRequests) + hash;
    }

    @Override
    public final String toString() {
        return "PlayArchiveFrom(startMicros=" + this.startMicros + ", coalesceRepeatedRequests=" + this.coalesceRepeatedRequests + ")";
    }
}
