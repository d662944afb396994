/*
 * Identifies one cached archive day per source and storage mode.
 */
package app.archive

data class ArchiveCacheKey(val cameraSource: String, val startTime: Long, val endTime: Long, val isCloudSd: Boolean)
