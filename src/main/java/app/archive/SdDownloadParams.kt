package app.archive

/** SD-download request inputs. */
data class SdDownloadParams(
    val cameraId: String,
    val startTime: Long,
    val endTime: Long,
    val recordFile: String,
    val recordSize: Long,
    val recordDuration: Long,
    val recordType: String,
    val isRange: Boolean,
)
