/*
 * Holds one camera playback link, its start time and archive flag.
 */
package app.camera.model

data class Player(
    val cameraId: String,
    val link: String,
    val startTime: String,
    val archive: Boolean
)
