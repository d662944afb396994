/*
 * PlaybackEntry labelled by camera id, exposing its RecordKey as status.
 */
package app.camera2

data class Deferred(
    val cameraId: String,
    private val recordKey: RecordKey
) : PlaybackEntry() {
    override fun getLabel(): String = cameraId
    override fun getStatus(): RecordKey = recordKey
}
