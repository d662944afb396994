/*
 * The player stopped: a pending switch to live is dropped.
 */
package app.camera2

object StopEvent : ArchiveEvent
