/*
 * Archive event reporting that playback stopped, with a single buffering flag that alone decides
 * equality and hash.
 */
package app.camera2;

/**
 * Represents an event indicating playback has stopped.
 *
 * @property buffering whether the player was buffering.
 */
public final class PlaybackStopped implements ArchiveEvent {
    public final boolean buffering;

    public PlaybackStopped(boolean buffering) {
        this.buffering = buffering;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof PlaybackStopped && buffering == ((PlaybackStopped) other).buffering;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode yields 1231 for true and 1237 for false, so the only two distinct
        // events always hash apart.
        return Boolean.hashCode(buffering);
    }

    @Override
    public final String toString() {
        return "PlaybackStopped(buffering=" + buffering + ")";
    }
}
