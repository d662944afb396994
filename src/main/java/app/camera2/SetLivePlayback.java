/*
 * Playback action carrying one boolean. Equality uses only live, so there are just two distinct
 * values.
 */
package app.camera2;

/** Entering or leaving live playback. */
public final class SetLivePlayback implements PlaybackAction {

    public final boolean live;

    public SetLivePlayback(boolean live) {
        this.live = live;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SetLivePlayback)) return false;
        return this.live == ((SetLivePlayback)other).live;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        return Boolean.hashCode(this.live);
    }

    @Override
    public final String toString() {
        return "SetLivePlayback(live=" + this.live + ")";
    }
}
