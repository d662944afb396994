/*
 * Immutable set of five effect flags built from a bit mask. Clear bits 1, 2 and 4 turn on matched,
 * timer cancelling and online marking, while bits 8 and 16 force startLive and loadCloudLink off
 * and otherwise pass the arguments through. Equality and hash cover all five flags.
 */
package app.camera2;

public final class StreamOnEffects {
    /**
     * Mask 31 sets all five bits (1+2+4+8+16), so DEFAULT has every flag false whatever the two
     * booleans are.
     */
    public static final StreamOnEffects DEFAULT = new StreamOnEffects(31, false, false);
    public final boolean matched;
    public final boolean cancelStreamOnTimer;
    public final boolean markLiveStreamOnline;
    public final boolean startLive;
    public final boolean loadCloudLink;

    // Each bit set in the mask leaves the matching flag false.
    public StreamOnEffects(int mask, boolean startLive, boolean loadCloudLink) {
        this.matched = (mask & 1) == 0;
        this.cancelStreamOnTimer = (mask & 2) == 0;
        this.markLiveStreamOnline = (mask & 4) == 0;
        // Example: mask 0 with startLive true turns on the first three flags and startLive, while
        // mask 8 with the same argument gives startLive false.
        this.startLive = (mask & 8) != 0 ? false : startLive;
        // Bits above 16 are never read, so setting them changes nothing.
        this.loadCloudLink = (mask & 16) != 0 ? false : loadCloudLink;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StreamOnEffects)) {
            return false;
        }
        StreamOnEffects that = (StreamOnEffects)other;
        if (this.matched != that.matched) {
            return false;
        }
        if (this.cancelStreamOnTimer != that.cancelStreamOnTimer) {
            return false;
        }
        if (this.markLiveStreamOnline != that.markLiveStreamOnline) {
            return false;
        }
        if (this.startLive != that.startLive) {
            return false;
        }
        return this.loadCloudLink == that.loadCloudLink;
    }

    public final int hashCode() {
        int result = Boolean.hashCode(this.matched);
        result = result * 31 + Boolean.hashCode(this.cancelStreamOnTimer);
        result = result * 31 + Boolean.hashCode(this.markLiveStreamOnline);
        result = result * 31 + Boolean.hashCode(this.startLive);
        return result * 31 + Boolean.hashCode(this.loadCloudLink);
    }

    public final String toString() {
        StringBuilder b = new StringBuilder("StreamOnEffects(matched=").append(this.matched).append(", cancelStreamOnTimer=").append(this.cancelStreamOnTimer).append(", markLiveStreamOnline=").append(this.markLiveStreamOnline).append(", startLive=").append(this.startLive).append(", loadCloudLink=").append(this.loadCloudLink).append(")");
        return b.toString();
    }
}
