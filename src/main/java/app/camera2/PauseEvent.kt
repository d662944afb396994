/*
 * The player reports that it is playing (setIsPlaying); a pending switch to live completes here.
 */
package app.camera2

object PauseEvent : ArchiveEvent
