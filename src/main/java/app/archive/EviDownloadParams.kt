package app.archive

/**
 * Parameters for downloading an evi (event) record. [isRange] marks a range
 * download rather than a single record.
 */
data class EviDownloadParams(
    val cameraId: String,
    val startTime: Long,
    val endTime: Long,
    val recordSize: Long,
    val recordDuration: Long,
    val recordType: String?,
    val isRange: Boolean,
)
