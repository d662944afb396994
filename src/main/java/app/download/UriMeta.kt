package app.download

/**
 * Pairs an optional display name with an optional byte size.
 */
data class UriMeta(
    val displayName: String?,
    val sizeBytes: Long?
) {
    /** displayName and sizeBytes under the names the download notifier reads. */
    val name: String? get() = displayName
    val size: Long? get() = sizeBytes
}
