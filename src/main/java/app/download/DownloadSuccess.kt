/*
 * Carries a download's target Uri, byte count and optional total size.
 */
package app.download

import android.net.Uri

internal data class Success(
    val uri: Uri,
    val bytes: Long,
    val total: Long?,
)
