/*
 * Playback entry labelled by camera id, reporting its record key as status.
 */
package app.camera2

data class Concurrent(val cameraId: String, val recordKey: RecordKey) : PlaybackEntry() {
    override fun getLabel(): String = cameraId
    override fun getStatus(): RecordKey = recordKey
}
