/*
 * Immutable set of seven effect flags built from a bit mask. A clear bit turns its flag on, except
 * bit 4: when clear it passes the startLiveWebrtc argument through, and when set it forces that
 * flag false. Equality checks all seven flags in declaration order, and the hash folds them with
 * multiplier 31.
 */
package app.camera2;

public final class LiveStreamOnEffects {
    /**
     * Mask 127 sets all seven bits, 1 through 64, so DEFAULT has every flag false.
     */
    public static final LiveStreamOnEffects DEFAULT = new LiveStreamOnEffects(127, false);
    public final boolean matched;
    public final boolean markLiveStreamOnline;
    public final boolean startLiveWebrtc;
    public final boolean cancelStreamOnTimer;
    public final boolean startStreamCloud;
    public final boolean markCameraEnabled;
    public final boolean loadStreamUrl;

    // Each bit set in the mask leaves the matching flag false.
    public LiveStreamOnEffects(int mask, boolean startLiveWebrtc) {
        // Flags map to bits in field order: matched 1, markLiveStreamOnline 2, startLiveWebrtc 4,
        // cancelStreamOnTimer 8, startStreamCloud 16, markCameraEnabled 32 and loadStreamUrl 64.
        this.matched = (mask & 1) == 0;
        this.markLiveStreamOnline = (mask & 2) == 0;
        // Example: mask 1 with startLiveWebrtc true gives matched false and every other flag true.
        // Mask 5 (1+4) also turns startLiveWebrtc false.
        this.startLiveWebrtc = (mask & 4) != 0 ? false : startLiveWebrtc;
        this.cancelStreamOnTimer = (mask & 8) == 0;
        this.startStreamCloud = (mask & 16) == 0;
        this.markCameraEnabled = (mask & 32) == 0;
        // Bits above 64 are never read, so setting them changes nothing.
        this.loadStreamUrl = (mask & 64) == 0;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiveStreamOnEffects)) {
            return false;
        }
        LiveStreamOnEffects that = (LiveStreamOnEffects)other;
        if (this.matched != that.matched) {
            return false;
        }
        if (this.markLiveStreamOnline != that.markLiveStreamOnline) {
            return false;
        }
        if (this.startLiveWebrtc != that.startLiveWebrtc) {
            return false;
        }
        if (this.cancelStreamOnTimer != that.cancelStreamOnTimer) {
            return false;
        }
        if (this.startStreamCloud != that.startStreamCloud) {
            return false;
        }
        if (this.markCameraEnabled != that.markCameraEnabled) {
            return false;
        }
        return this.loadStreamUrl == that.loadStreamUrl;
    }

    public final int hashCode() {
        int result = Boolean.hashCode(this.matched);
        result = result * 31 + Boolean.hashCode(this.markLiveStreamOnline);
        result = result * 31 + Boolean.hashCode(this.startLiveWebrtc);
        result = result * 31 + Boolean.hashCode(this.cancelStreamOnTimer);
        result = result * 31 + Boolean.hashCode(this.startStreamCloud);
        result = result * 31 + Boolean.hashCode(this.markCameraEnabled);
        return result * 31 + Boolean.hashCode(this.loadStreamUrl);
    }

    public final String toString() {
        StringBuilder b = new StringBuilder("LiveStreamOnEffects(matched=").append(this.matched).append(", markLiveStreamOnline=").append(this.markLiveStreamOnline).append(", startLiveWebrtc=").append(this.startLiveWebrtc).append(", cancelStreamOnTimer=").append(this.cancelStreamOnTimer).append(", startStreamCloud=").append(this.startStreamCloud).append(", markCameraEnabled=").append(this.markCameraEnabled).append(", loadStreamUrl=").append(this.loadStreamUrl).append(")");
        return b.toString();
    }
}
