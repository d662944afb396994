/*
 * Playback entry pairing a camera id with a record key, labelled by the camera id.
 */
package app.camera2

data class Success(
    val cameraId: String,
    val recordKey: RecordKey
) : PlaybackEntry() {
    override val label: String get() = cameraId
    override val status: RecordKey get() = recordKey
}
