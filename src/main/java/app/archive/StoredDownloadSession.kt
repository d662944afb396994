/*
 * Describes one persisted download session as an immutable row whose fields carry serialization
 * names through field annotations. The row records the camera, the time window, an optional
 * record, HTTP details and the source. updatedAt defaults to startedAt, so a freshly built row
 * shows no later update. cellKey and toRecordKey derive lookup keys from the same cameraId,
 * startTime and endTime fields.
 */
package app.archive

import app.camera2.PlayerState
import app.camera2.RecordKey
import app.camera2.StorageKind

/**
 * One persisted download session. A row is either a *live* in-flight session
 * ([tombstone] = false) or a [tombstone] kept as history. [isRange] tells a
 * range download from a single record download.
 */
data class StoredDownloadSession(
    @field:tc.b_2("cameraId")
    val cameraId: String,
    @field:tc.b_2("startTime")
    val startTime: Long,
    @field:tc.b_2("endTime")
    val endTime: Long,
    @field:tc.b_2("recordId")
    val recordId: String? = null,
    @field:tc.b_2("state")
    val state: PlayerState,
    @field:tc.b_2("startedAt")
    val startedAt: Long,
    @field:tc.b_2("httpSessionId")
    val httpSessionId: String? = null,
    @field:tc.b_2("recordUrl")
    val recordUrl: String? = null,
    @field:tc.b_2("fileName")
    val fileName: String?,
    @field:tc.b_2("expectedSizeBytes")
    val expectedSizeBytes: Long?,
    @field:tc.b_2("recordFile")
    val recordFile: String? = null,
    @field:tc.b_2("recordType")
    val recordType: String?,
    @field:tc.b_2("recordDuration")
    val recordDuration: Long?,
    /** True for a range download, false for a single record. */
    @field:tc.b_2("isRange")
    val isRange: Boolean,
    @field:tc.b_2("source")
    val source: StorageKind,
    /** True once finished; the row is kept as history. */
    @field:tc.b_2("tombstone")
    val tombstone: Boolean = false,
    @field:tc.b_2("updatedAt")
    val updatedAt: Long = startedAt,
) {
    /** Timeline cell key in the form cameraId_startTime_endTime. */
    val cellKey: String get() = "${cameraId}_${startTime}_${endTime}"

    /**
     * Drops cameraId, so sessions on different cameras with the same window and recordId give keys
     * built from identical values; for example startTime 100, endTime 200 and recordId null give
     * RecordKey(100, 200, null).
     */
    fun toRecordKey(): RecordKey = RecordKey(startTime, endTime, recordId)
}
