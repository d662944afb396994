/*
 * PlaybackEntry labelled by camera id, carrying an optional reason and an outOfSpace flag.
 */
package app.camera2

data class Fail(
    val cameraId: String,
    private val recordKey: RecordKey,
    val reason: String?,
    val outOfSpace: Boolean
) : PlaybackEntry() {
    override fun getLabel(): String = cameraId
    override fun getStatus(): RecordKey = recordKey
}
