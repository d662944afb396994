/*
 * Playback entry holding a record's download state and byte counts, labelled by camera id.
 */
package app.camera2

data class Progress(
    val cameraId: String,
    val recordKey: RecordKey,
    val state: PlayerState,
    val bytesDownloaded: Long = 0L,
    val totalBytes: Long? = null,
    val percent: Int? = null
) : PlaybackEntry() {
    override fun getLabel(): String = cameraId
    override fun getStatus(): RecordKey = recordKey
}
