/*
 * One continuous stretch of archive recording: its times, where it is played from, and its file
 * and download data. Only startTime and endTime are var, so a copy can be clipped in place.
 */
package app.camera2

data class ArchiveRange(
    var startTime: Long,
    var endTime: Long,
    val nodeUuid: String,
    val sdpExchangeUrl: String,
    val recordType: String,
    val recordFile: String,
    val recordSize: Long,
    val recordDuration: Long,
    val inProgress: Int?,
    val hasDiscontinuity: Int?,
    val downloadStatus: String,
    val downloadId: String,
) {
    /** The bounds under the names the archive player reads. */
    val start: Long get() = startTime
    val end: Long get() = endTime
    /** The playback id and token the archive screen copies into its session: the node and its SDP exchange URL. */
    val label: String get() = nodeUuid
    val detail: String get() = sdpExchangeUrl

    companion object {
        @JvmStatic
        fun copyOf(range: ArchiveRange): ArchiveRange = range.copy()
    }
}
