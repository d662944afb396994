/*
 * Holds a cached JSON payload with the millisecond time it was last updated.
 */
package app.cache

data class CachedSnapshot(
    val payloadJson: String,
    val updatedAtMs: Long,
)
