package app.snapshot.cache

/**
 * A serialized snapshot row of the `snapshots` table, keyed by
 * [domain], [backend], [houseId], [accountKey] and [formatVersion].
 */
internal data class SnapshotEntity(
    val domain: String,
    val backend: String,
    val houseId: String,
    val accountKey: String,
    val formatVersion: Int,
    val payloadJson: String,
    val updatedAtMs: Long,
)
