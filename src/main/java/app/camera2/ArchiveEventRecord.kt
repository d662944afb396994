/*
 * Holds one archive record's timing, playback, file and download data; only startTime and endTime
 * are var, so they can change in place.
 */
package app.camera2

data class ArchiveEventRecord(
    var startTime: Long,
    var endTime: Long,
    val utcTime: Long,
    val recordDuration: Long,
    val nodeUuid: String?,
    val sdpExchangeUrl: String?,
    val playUrl: String?,
    val recordType: String,
    val recordFile: String?,
    val recordSize: Long,
    val downloadUrl: String?,
    val inProgress: Int?,
    val downloadStatus: String?,
    val downloadId: String
) {
    /** The bounds under the names the archive player reads. */
    val start: Long get() = startTime
    val end: Long get() = endTime
    /** The playback id and token the archive screen copies into its session, as for ArchiveRange. */
    val label: String get() = nodeUuid.orEmpty()
    val detail: String get() = sdpExchangeUrl.orEmpty()
}
