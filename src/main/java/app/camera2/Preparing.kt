/*
 * Playback entry pairing a camera id with a record key, labelled by the camera id.
 */
package app.camera2

data class Preparing(
    val cameraId: String,
    val recordKey: RecordKey
) : PlaybackEntry() {
    override fun getLabel(): String = cameraId
    override fun getStatus(): RecordKey = recordKey
}
