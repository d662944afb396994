/*
 * Immutable record of five reconnect flags for archive playback, compared and hashed over all five
 * in declaration order. The copy method builds a new state from an old one plus replacement
 * values, and a bit mask chooses for each field which source wins.
 */
package app.camera2;

public final class ArchivePeerReconnectState {
    public final boolean peerWasConnected;

    public final boolean playedBeforeDisconnect;

    public final boolean reconnectInProgress;

    public final boolean pauseAfterReconnect;

    public final boolean restartAfterPause;

    public ArchivePeerReconnectState() {
        // The no-argument form starts with every flag false.
        this(false, false, false, false, false);
    }

    public ArchivePeerReconnectState(boolean peerWasConnected, boolean playedBeforeDisconnect, boolean reconnectInProgress, boolean pauseAfterReconnect, boolean restartAfterPause) {
        this.peerWasConnected = peerWasConnected;
        this.playedBeforeDisconnect = playedBeforeDisconnect;
        this.reconnectInProgress = reconnectInProgress;
        this.pauseAfterReconnect = pauseAfterReconnect;
        this.restartAfterPause = restartAfterPause;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ArchivePeerReconnectState)) return false;

        ArchivePeerReconnectState that = (ArchivePeerReconnectState) other;
        if (this.peerWasConnected != that.peerWasConnected) return false;
        if (this.playedBeforeDisconnect != that.playedBeforeDisconnect) return false;
        if (this.reconnectInProgress != that.reconnectInProgress) return false;
        if (this.pauseAfterReconnect != that.pauseAfterReconnect) return false;
        return this.restartAfterPause == that.restartAfterPause;
    }

    public final int hashCode() {
        // The hash folds the flags with multiplier 31. In the all-false default each step adds
        // Boolean.hashCode(false), 1237, ending at 1180475285.
        int result = Boolean.hashCode(this.peerWasConnected);
        result = 31 * result + Boolean.hashCode(this.playedBeforeDisconnect);
        result = 31 * result + Boolean.hashCode(this.reconnectInProgress);
        result = 31 * result + Boolean.hashCode(this.pauseAfterReconnect);
        result = 31 * result + Boolean.hashCode(this.restartAfterPause);
        return result;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ArchivePeerReconnectState(peerWasConnected=")
                .append(this.peerWasConnected)
                .append(", playedBeforeDisconnect=").append(this.playedBeforeDisconnect)
                .append(", reconnectInProgress=").append(this.reconnectInProgress)
                .append(", pauseAfterReconnect=").append(this.pauseAfterReconnect)
                .append(", restartAfterPause=").append(this.restartAfterPause)
                .append(")");
        return sb.toString();
    }

    // A bit set in the mask keeps the value from state; otherwise the given value (true for peerWasConnected) is used.
    public static ArchivePeerReconnectState copy(ArchivePeerReconnectState state, boolean playedBeforeDisconnect, boolean reconnectInProgress, boolean pauseAfterReconnect, boolean restartAfterPause, int mask) {
        // Mask 0x1F returns an exact copy of state. Mask 0 takes every value from the arguments
        // and never reads state, because a ternary evaluates only the chosen branch, so state may
        // be null in that case.
        boolean newPeerWasConnected = (mask & 0x1) != 0 ? state.peerWasConnected : true;
        // Bits map in field order: 1 peerWasConnected, 2 played, 4 reconnect, 8 pause, 16 restart.
        // Example: mask 0x1E with reconnectInProgress true gives peerWasConnected true, copies the
        // other four from state and ignores the argument.
        boolean newPlayedBeforeDisconnect = (mask & 0x2) != 0 ? state.playedBeforeDisconnect : playedBeforeDisconnect;
        boolean newReconnectInProgress = (mask & 0x4) != 0 ? state.reconnectInProgress : reconnectInProgress;
        boolean newPauseAfterReconnect = (mask & 0x8) != 0 ? state.pauseAfterReconnect : pauseAfterReconnect;
        boolean newRestartAfterPause = (mask & 0x10) != 0 ? state.restartAfterPause : restartAfterPause;
        // This always returns a new object, and state itself never changes because its fields are
        // final.
        return new ArchivePeerReconnectState(newPeerWasConnected, newPlayedBeforeDisconnect, newReconnectInProgress, newPauseAfterReconnect, newRestartAfterPause);
    }
}
