/*
 * Schema steps for the snapshot cache: the 1 to 2 step deletes LOCAL snapshot rows whose house_id
 * starts with '0@endpoint:', and the 2 to 3 step drops the snapshots table and recreates it empty.
 */
package app.snapshot.cache

import androidx.room.driver.SupportSQLiteConnection
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

/**
 * Schema migrations of the snapshot cache:
 * [kind] 0 migrates 1 → 2, any other [kind] migrates 2 → 3.
 */
internal class SnapshotMigration(
    val from: Int,
    val to: Int,
) : Migration(from, to) {
    var kind: Int = 0

    /**
     * Derives the version pair from kind: kind 1 gives from 2 and to 3, and any other value, such
     * as 0, gives from 1 and to 2.
     */
    constructor(kind: Int) : this(if (kind == 1) 2 else 1, if (kind == 1) 3 else 2) {
        this.kind = kind
    }

    override fun migrate(connection: SQLiteConnection) {
        // Any connection that is not a SupportSQLiteConnection throws NotImplementedError before the schema is
        // touched.
        if (connection !is SupportSQLiteConnection) throw NotImplementedError(
            "Migration functionality with a provided SQLiteDriver requires overriding the migrate(SQLiteConnection) function."
        )
        val db = connection.db
        when (kind) {
            0 -> {
                db.execSQL(
                    "DELETE FROM snapshots WHERE backend = 'LOCAL' AND house_id LIKE '0@endpoint:%'"
                )
            }
            else -> {
                // Reinitialize tables with no data
                db.execSQL("DROP TABLE IF EXISTS snapshots")
                // Recreated with the same columns and composite primary key that
                // SnapshotDatabaseCallback creates and validates against, so the schema check
                // passes after this step.
                db.execSQL(
                    "CREATE TABLE snapshots (domain TEXT NOT NULL, backend TEXT NOT NULL, house_id TEXT NOT NULL, account_key TEXT NOT NULL, format_version INTEGER NOT NULL, payload_json TEXT NOT NULL, updated_at_ms INTEGER NOT NULL, PRIMARY KEY(domain, backend, house_id, account_key, format_version))"
                )
            }
        }
    }
}
