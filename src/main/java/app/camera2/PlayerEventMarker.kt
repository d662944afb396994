/*
 * A seek the timeline strip asks for: a pause, or a cursor inside a range or an event.
 */
package app.camera2

data class PlayerEventMarker(val seek: SeekState) : ArchiveEvent
