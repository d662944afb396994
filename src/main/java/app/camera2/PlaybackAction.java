/*
 * Marker interface for playback actions such as SetPlaybackTickEnabled, and it declares no
 * methods.
 */
package app.camera2;

public interface PlaybackAction {
}
