/*
 * A playback link with its start time, listed as a camera list item.
 */
package app.camera.model

data class Event(
    val link: String,
    val startTime: String
) : CameraListItem
