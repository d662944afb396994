/*
 * Playback action: pause the player.
 */
package app.camera2

object PauseAction : PlaybackAction
