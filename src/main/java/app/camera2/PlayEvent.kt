/*
 * A play request: the archive player asks for a return to live within the day's limits.
 */
package app.camera2

object PlayEvent : ArchiveEvent
