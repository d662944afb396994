/*
 * Pairs a download id with its status, both as plain strings.
 */
package app.archive

internal data class RecordDownloadDtoBeacon(
    val downloadId: String,
    val status: String,
)
