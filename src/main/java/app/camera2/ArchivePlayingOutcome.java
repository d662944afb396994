/*
 * Immutable pair of a reconnect state and a flag for keeping playback paused, with value equality
 * over both fields.
 */
package app.camera2;

/**
 * Outcome of archive playback.
 *
 * @property state the reconnect state.
 * @property holdPaused whether playback should stay paused.
 */
public final class ArchivePlayingOutcome {
    public final ArchivePeerReconnectState state;
    public final boolean holdPaused;

    public ArchivePlayingOutcome(ArchivePeerReconnectState state, boolean holdPaused) {
        this.state = state;
        this.holdPaused = holdPaused;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ArchivePlayingOutcome)) return false;
        var that = (ArchivePlayingOutcome) other;
        // Calls state.equals, so a null state throws here; two outcomes match only when state and
        // holdPaused both agree.
        return state.equals(that.state) && holdPaused == that.holdPaused;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so two outcomes differing only
        // in holdPaused hash 6 apart.
        return 31 * state.hashCode() + Boolean.hashCode(holdPaused);
    }

    @Override
    public final String toString() {
        return "ArchivePlayingOutcome(state=" + state + ", holdPaused=" + holdPaused + ")";
    }
}
