/*
 * Value model of one archive recording: its time span, source and detection kinds, stream URLs,
 * optional file details, download slot and permissions.
 */
package app.camera2

import com.bumptech.glide.c_2

data class ArchiveCellUi(
    val startTime: Long,
    val endTime: Long,
    val source: StorageKind,
    val kind: TimelineMode,
    val type: DetectionType,
    val nodeUuid: String,
    val sdpExchangeUrl: String,
    val playUrl: String,
    val utcTime: Long,
    val recordFile: String?,
    val recordSize: Long?,
    val recordDuration: Long?,
    val recordType: String?,
    val dtoStatus: String?,
    val downloadId: String?,
    val downloadSlot: c_2,
    val canDownload: Boolean,
    val canDelete: Boolean,
) {
    /**
     * True only when downloadSlot is an Idle and at least one of download or delete is allowed.
     */
    val isActionable: Boolean
        get() = downloadSlot is Idle && (canDownload || canDelete)
}
