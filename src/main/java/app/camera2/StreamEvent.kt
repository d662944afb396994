/*
 * A command for the archive stream (play, pause, open a day) given to the archive player.
 */
package app.camera2

data class StreamEvent(val command: ArchiveAction) : ArchiveEvent
