/*
 * Playback action: restart the live stream.
 */
package app.camera2

object RestartLiveCommand : PlaybackAction
