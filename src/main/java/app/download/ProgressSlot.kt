package app.download

/**
 * Pairs a numeric id with an optional tag for progress reporting.
 */
data class ProgressSlot(
    val id: Int,
    val tag: String?
)
