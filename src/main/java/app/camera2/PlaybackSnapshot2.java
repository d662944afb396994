/*
 * Mutable playback snapshot in which playbackRate is a boxed Double that stays null until
 * assigned.
 */
package app.camera2;

public final class PlaybackSnapshot2 {
    public long positionMs;
    public long durationMs;
    public boolean playing;
    public Double playbackRate;

}
