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
    @field:com.google.gson.annotations.SerializedName("cameraId")
    val cameraId: String,
    @field:com.google.gson.annotations.SerializedName("startTime")
    val startTime: Long,
    @field:com.google.gson.annotations.SerializedName("endTime")
    val endTime: Long,
    @field:com.google.gson.annotations.SerializedName("recordId")
    val recordId: String? = null,
    @field:com.google.gson.annotations.SerializedName("state")
    val state: PlayerState,
    @field:com.google.gson.annotations.SerializedName("startedAt")
    val startedAt: Long,
    @field:com.google.gson.annotations.SerializedName("httpSessionId")
    val httpSessionId: String? = null,
    @field:com.google.gson.annotations.SerializedName("recordUrl")
    val recordUrl: String? = null,
    @field:com.google.gson.annotations.SerializedName("fileName")
    val fileName: String?,
    @field:com.google.gson.annotations.SerializedName("expectedSizeBytes")
    val expectedSizeBytes: Long?,
    @field:com.google.gson.annotations.SerializedName("recordFile")
    val recordFile: String? = null,
    @field:com.google.gson.annotations.SerializedName("recordType")
    val recordType: String?,
    @field:com.google.gson.annotations.SerializedName("recordDuration")
    val recordDuration: Long?,
    /** True for a range download, false for a single record. */
    @field:com.google.gson.annotations.SerializedName("isRange")
    val isRange: Boolean,
    @field:com.google.gson.annotations.SerializedName("source")
    val source: StorageKind,
    /** True once finished; the row is kept as history. */
    @field:com.google.gson.annotations.SerializedName("tombstone")
    val tombstone: Boolean = false,
    @field:com.google.gson.annotations.SerializedName("updatedAt")
    val updatedAt: Long = startedAt,
    /** When the record last entered the queue; DownloadManager2 measures the preparing timeout from it. */
    @field:com.google.gson.annotations.SerializedName("createdAt")
    val createdAt: Long = startedAt,
) {
    /** Timeline cell key in the form cameraId_startTime_endTime. */
    val cellKey: String get() = "${cameraId}_${startTime}_${endTime}"

    /**
     * Drops cameraId, so sessions on different cameras with the same window and recordId give keys
     * built from identical values; for example startTime 100, endTime 200 and recordId null give
     * RecordKey(100, 200, null).
     */
    fun toRecordKey(): RecordKey = RecordKey(startTime, endTime, recordId)

    /** The same key as toRecordKey(), as the download manager reads it. */
    val recordKey: RecordKey get() = toRecordKey()

    /** The notifier's names: the expected size, the camera id its notification ids start with, the start time. */
    val totalBytes: Long? get() = expectedSizeBytes
    val prefix: String get() = cameraId
    val startedAtMs: Long get() = startedAt
}
