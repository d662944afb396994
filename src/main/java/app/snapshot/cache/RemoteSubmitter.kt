/*
 * The snapshot DAO of CoreDataCacheDatabase (Room names it SnapshotDao_Impl): SnapshotCache writes
 * rows through insertAdapter on the database in api and drops a row by its full key with submit.
 * store is the upsert adapter made of the insert and update binders. This Kotlin form stands in
 * for RemoteSubmitter.java, whose suspending submit Kotlin callers cannot reach (that file is left
 * out, see README).
 */
package app.snapshot.cache

import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending

class RemoteSubmitter(@JvmField val api: RoomDatabase) {

    internal val insertAdapter = SnapshotInsertBinder()

    internal val store = EntityUpsertAdapter(SnapshotInsertBinder(), SnapshotUpdateBinder())

    /** Deletes the row with this key, if there is one, as a writable call inside a transaction. */
    suspend fun submit(domain: String, backend: String, houseId: String, accountKey: String, formatVersion: Int) {
        performSuspending(api, false, true) { connection ->
            connection.prepare(
                "DELETE FROM snapshots WHERE domain = ? AND backend = ? AND house_id = ? AND account_key = ? AND format_version = ?",
            ).use { statement ->
                statement.bindText(1, domain)
                statement.bindText(2, backend)
                statement.bindText(3, houseId)
                statement.bindText(4, accountKey)
                statement.bindLong(5, formatVersion.toLong())
                statement.step()
            }
        }
    }
}
