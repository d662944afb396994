package app.download

/**
 * Pairs an optional display name with an optional byte size.
 */
data class UriMeta(
    val displayName: String?,
    val sizeBytes: Long?
)
