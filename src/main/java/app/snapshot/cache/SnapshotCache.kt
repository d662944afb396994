/*
 * Snapshot cache where read, write and evictOverLimit share one immutable map held in a
 * MutableStateFlow plus the snapshots table reached through dao. A write picks its layer by
 * payload length, then clears or passes on the key for the other layer; small writes end with
 * eviction. Payload size is counted in characters on both sides, json.length in Kotlin and
 * LENGTH() in SQL, so the threshold and the cap use the same unit.
 */
package app.snapshot.cache

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import app.cache.CachedSnapshot
import app.cache.RowStyle
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Snapshot cache backed by SQLite.
 *
 * Записи больше [batchThreshold] не пишутся на диск, а остаются только
 * в in-memory слое [state]. Остальные записи пишутся в SQLite (см. [write]);
 * чтение ([read]) — hit в [state] без диска, иначе SQLite.
 *
 * Evicts oldest rows until the total payload size is ≤ [maxSizeBytes].
 */
class SnapshotCache(
    val dao: RemoteSubmitter,
) {
    /** Records larger than this stay in memory ([state]) and are never written to disk. */
    private val batchThreshold: Int = 512 * 1024

    /** Cap for SQLite payload size (in-memory large records are excluded). */
    private val maxSizeBytes: Long = 8L * 1024 * 1024

    /**
     * Time source for updatedAtMs; eviction orders rows by these values, so rows written later are
     * evicted later.
     */
    private val clock: () -> Long = System::currentTimeMillis

    // Слой записей > batchThreshold, которые остаются в памяти, не доходя до SQLite.
    val state = MutableStateFlow(emptyMap<RowStyle, CachedSnapshot>())

    suspend fun read(key: RowStyle): CachedSnapshot? {
        // A memory hit returns without touching the disk, so a large payload shadows any row still
        // stored under the same key.
        state.value[key]?.let {
            return it
        }
        // Runs the lookup as a read-only database call outside a transaction.
        val row = performSuspending(dao.api, true, false) { connection ->
            val statement = connection.prepare(
                "SELECT * FROM snapshots WHERE domain = ? AND backend = ? AND house_id = ? AND account_key = ? AND format_version = ?",
            )
            try {
                statement.bindText(1, key.domain)
                statement.bindText(2, key.backend.name)
                statement.bindText(3, key.houseId)
                statement.bindText(4, key.accountKey)
                // Only format version 1 is looked up, the same version write stores, so rows of
                // any other version are never returned.
                statement.bindLong(5, 1L)
                val domainColumn = getColumnIndexOrThrow(statement, "domain")
                val backendColumn = getColumnIndexOrThrow(statement, "backend")
                val houseIdColumn = getColumnIndexOrThrow(statement, "house_id")
                val accountKeyColumn = getColumnIndexOrThrow(statement, "account_key")
                val formatVersionColumn = getColumnIndexOrThrow(statement, "format_version")
                val payloadJsonColumn = getColumnIndexOrThrow(statement, "payload_json")
                val updatedAtMsColumn = getColumnIndexOrThrow(statement, "updated_at_ms")
                // The five bound values cover the whole primary key, so at most one row matches
                // and a single step suffices.
                if (statement.step()) {
                    SnapshotEntity(
                        domain = statement.getText(domainColumn),
                        backend = statement.getText(backendColumn),
                        houseId = statement.getText(houseIdColumn),
                        accountKey = statement.getText(accountKeyColumn),
                        formatVersion = statement.getLong(formatVersionColumn).toInt(),
                        payloadJson = statement.getText(payloadJsonColumn),
                        updatedAtMs = statement.getLong(updatedAtMsColumn),
                    )
                } else {
                    null
                }
            } finally {
                // Closed in finally so the statement is released even when a column lookup throws.
                statement.close()
            }
        }
        if (row == null) return null
        // Only the payload and its timestamp leave the cache; the key columns read above are
        // dropped.
        return CachedSnapshot(row.payloadJson, row.updatedAtMs)
    }

    suspend fun write(
        key: RowStyle,
        json: String,
    ) {
        // Крупная запись остаётся только в памяти.
        // Любая запись не больше batchThreshold — в SQLite.
        if (json.length > batchThreshold) {
            // CAS-петля: повтор, если [state] изменили параллельно.
            while (true) {
                // A new snapshot and timestamp are built on each retry, and the new map replaces
                // any earlier entry for the key.
                val current = state.value
                val snapshot = CachedSnapshot(json, clock())
                // compareAndSet succeeds only if no other writer replaced the map since it was
                // read; the update is always a new map.
                if (state.compareAndSet(current, current + (key to snapshot))) break
            }
            // Прежнюю строку этого ключа удаляем с диска.
            dao.submit(key.domain, key.backend.name, key.houseId, key.accountKey, 1)
            // Returns before eviction, because the memory layer does not count toward the disk
            // cap.
            return
        }
        // Rows are always stored with format version 1, the same version read looks up and the
        // large-write path passes to submit.
        val row =
            SnapshotEntity(
                domain = key.domain,
                backend = key.backend.name,
                houseId = key.houseId,
                accountKey = key.accountKey,
                formatVersion = 1,
                payloadJson = json,
                updatedAtMs = clock(),
            )
        // Runs the insert as a writable database call inside a transaction.
        performSuspending(dao.api, false, true) { connection ->
            dao.insertAdapter.insert(connection, row)
        }
        // Переоценка: могла уменьшиться — тогда запись в памяти больше не нужна.
        // CAS-петля: повтор, если [state] изменили параллельно.
        while (true) {
            val current = state.value
            // Removing an absent key leaves an equal map, so the CAS still succeeds and the loop
            // ends.
            if (state.compareAndSet(current, current - key)) break
        }
        // Each disk write may push the table over the cap, so eviction runs after every small
        // write.
        evictOverLimit()
    }

    suspend fun evictOverLimit() {
        // SUM over an empty table yields NULL; column type 5 is SQLite's NULL type code, which is
        // mapped to 0 here.
        var total =
            performSuspending(dao.api, true, false) { connection ->
                connection.prepare("SELECT SUM(LENGTH(payload_json)) FROM snapshots").use { statement ->
                    if (statement.step()) {
                        val result = statement.getLong(0)
                        if (statement.getColumnType(0) == 5) 0L else result
                    } else {
                        0L
                    }
                }
            }
        // Example: rows summing to 8,400,000 characters exceed 8,388,608, so eviction proceeds; at
        // or below the cap no rows are loaded.
        if (total <= maxSizeBytes) return

        val victims =
            performSuspending(dao.api, true, false) { connection ->
                connection.prepare("SELECT * FROM snapshots ORDER BY updated_at_ms ASC").use { statement ->
                    val domainColumn = getColumnIndexOrThrow(statement, "domain")
                    val backendColumn = getColumnIndexOrThrow(statement, "backend")
                    val houseIdColumn = getColumnIndexOrThrow(statement, "house_id")
                    val accountKeyColumn = getColumnIndexOrThrow(statement, "account_key")
                    val formatVersionColumn = getColumnIndexOrThrow(statement, "format_version")
                    val payloadJsonColumn = getColumnIndexOrThrow(statement, "payload_json")
                    val updatedAtMsColumn = getColumnIndexOrThrow(statement, "updated_at_ms")
                    val result = mutableListOf<SnapshotEntity>()
                    while (statement.step()) {
                        result.add(
                            SnapshotEntity(
                                domain = statement.getText(domainColumn),
                                backend = statement.getText(backendColumn),
                                houseId = statement.getText(houseIdColumn),
                                accountKey = statement.getText(accountKeyColumn),
                                formatVersion = statement.getLong(formatVersionColumn).toInt(),
                                payloadJson = statement.getText(payloadJsonColumn),
                                updatedAtMs = statement.getLong(updatedAtMsColumn),
                            )
                        )
                    }
                    result
                }
            }

        for (victim in victims) {
            // Each victim's full key, including its stored format version, goes to dao.submit in
            // oldest-first order.
            dao.submit(
                victim.domain,
                victim.backend,
                victim.houseId,
                victim.accountKey,
                victim.formatVersion,
            )
            // The running total is reduced locally rather than summed again, and the loop stops
            // once it is at or under the cap. Example: a total of 8,400,000 and an oldest row of
            // 20,000 characters gives 8,380,000, so only that row goes.
            total -= victim.payloadJson.length
            if (total <= maxSizeBytes) break
        }
    }
}
