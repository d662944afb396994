/*
 * The live stream is shown again: the archive player's content becomes LIVE.
 */
package app.camera2

object LiveEvent : ArchiveEvent
