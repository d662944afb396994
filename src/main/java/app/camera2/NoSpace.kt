/*
 * PlaybackEntry labelled by camera id that also records a requiredBytes count.
 */
package app.camera2

data class NoSpace(
    val cameraId: String,
    private val recordKey: RecordKey,
    val requiredBytes: Long
) : PlaybackEntry() {
    override fun getLabel(): String = cameraId
    override fun getStatus(): RecordKey = recordKey
}
