/*
 * PlaybackEntry for a camera id and RecordKey that also carries a recordDuration value.
 */
package app.camera2

data class DurationLimit(
    val cameraId: String,
    private val recordKey: RecordKey,
    val recordDuration: Long
) : PlaybackEntry() {
    override fun getLabel(): String = cameraId
    override fun getStatus(): RecordKey = recordKey
}
