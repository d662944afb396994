/*
 * Bundles what a progress display shows: active count, current file's bytes, percent, remaining
 * text, tap and cancel intents, group key.
 */
package app.download

import android.app.PendingIntent

data class DownloadSummary(
    val activeCount: Int,
    val fileName: String,
    val bytesDownloaded: Long,
    val totalBytes: Long?,
    val percent: Int?,
    val remainingText: String?,
    val contentIntent: PendingIntent?,
    val cancelIntent: PendingIntent?,
    val groupKey: String?,
)
