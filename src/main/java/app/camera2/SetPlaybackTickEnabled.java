/*
 * Immutable playback action carrying a single playing flag, compared by value so that two
 * instances with the same flag are equal and hash alike.
 */
package app.camera2;

public final class SetPlaybackTickEnabled implements PlaybackAction {
    public final boolean playing;

    public SetPlaybackTickEnabled(boolean playing) {
        this.playing = playing;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetPlaybackTickEnabled)) {
            return false;
        }
        SetPlaybackTickEnabled that = (SetPlaybackTickEnabled)other;
        return this.playing == that.playing;
    }

    public final int hashCode() {
        // Equality looks only at playing, so the hash comes from that same flag and stays
        // consistent with equals.
        return Boolean.hashCode(this.playing);
    }

    public final String toString() {
        return "SetPlaybackTickEnabled(playing=" + this.playing + ")";
    }
}
