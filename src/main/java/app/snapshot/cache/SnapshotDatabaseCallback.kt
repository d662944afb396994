/*
 * Room open delegate for version 3 of the snapshot cache database. On a new file it creates the
 * snapshots table and Room's master table holding the identity hash, and on a destructive reset it
 * drops snapshots. Around migrations it clears FTS sync triggers first, and after opening it hands
 * the connection to the database's invalidation tracker. onValidateSchema compares the live
 * snapshots table with the expected layout and rejects the database when they differ.
 */
package app.snapshot.cache

import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import org.cyberix.android.core.data.cache.room.CoreDataCacheDatabase_Impl

internal class SnapshotDatabaseCallback(
    private val database: CoreDataCacheDatabase_Impl,
) : RoomOpenDelegate(3, "7950352a15caa464cbd6688a2f5c5210", "ccca6eed095bd1146bbe18303de63ad7") {
    override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `snapshots` (`domain` TEXT NOT NULL, `backend` TEXT NOT NULL, `house_id` TEXT NOT NULL, `account_key` TEXT NOT NULL, `format_version` INTEGER NOT NULL, `payload_json` TEXT NOT NULL, `updated_at_ms` INTEGER NOT NULL, PRIMARY KEY(`domain`, `backend`, `house_id`, `account_key`, `format_version`))"
        )
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
        )
        // Stores the identity hash under row id 42; it must equal the first hash passed to the
        // constructor, or a later open will not accept the file.
        connection.execSQL(
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7950352a15caa464cbd6688a2f5c5210')"
        )
    }

    override fun onCreate(connection: SQLiteConnection) {
    }

    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `snapshots`")
    }

    override fun onPreMigrate(connection: SQLiteConnection) {
        // Drops any FTS sync triggers before migration steps alter the tables.
        dropFtsSyncTriggers(connection)
    }

    override fun onOpen(connection: SQLiteConnection) {
        // Sets up the invalidation tracker on the opened connection so that table changes can be
        // reported to observers.
        database.initInvalidationTracker(connection)
    }

    override fun onPostMigrate(connection: SQLiteConnection) {
    }

    override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val columnsSnapshots = mutableMapOf<String, TableInfo.Column>()
        // Column arguments are name, type, not-null and primary-key position; positions 1 to 5
        // reproduce the order of PRIMARY KEY(domain, backend, house_id, account_key,
        // format_version), and 0 marks a column outside the key.
        columnsSnapshots.put("domain", TableInfo.Column("domain", "TEXT", true, 1, null,
                TableInfo.CREATED_FROM_ENTITY))
        columnsSnapshots.put("backend", TableInfo.Column("backend", "TEXT", true, 2, null,
                TableInfo.CREATED_FROM_ENTITY))
        columnsSnapshots.put("house_id", TableInfo.Column("house_id", "TEXT", true, 3, null,
                TableInfo.CREATED_FROM_ENTITY))
        columnsSnapshots.put("account_key", TableInfo.Column("account_key", "TEXT", true, 4, null,
                TableInfo.CREATED_FROM_ENTITY))
        columnsSnapshots.put("format_version", TableInfo.Column("format_version", "INTEGER", true, 5,
                null, TableInfo.CREATED_FROM_ENTITY))
        columnsSnapshots.put("payload_json", TableInfo.Column("payload_json", "TEXT", true, 0, null,
                TableInfo.CREATED_FROM_ENTITY))
        columnsSnapshots.put("updated_at_ms", TableInfo.Column("updated_at_ms", "INTEGER", true, 0,
                null, TableInfo.CREATED_FROM_ENTITY))
        val foreignKeysSnapshots = mutableSetOf<TableInfo.ForeignKey>()
        val indicesSnapshots = mutableSetOf<TableInfo.Index>()
        val _infoSnapshots = TableInfo("snapshots", columnsSnapshots, foreignKeysSnapshots,
                indicesSnapshots)
        // Reads the actual columns, foreign keys and indices of the table from the live database.
        val _existingSnapshots = TableInfo.read(connection, "snapshots")
        // Any difference, such as a missing column or a changed key order, fails validation, and
        // the message shows both layouts.
        if (_infoSnapshots != _existingSnapshots) {
            return RoomOpenDelegate.ValidationResult(false,
                    "snapshots(org.cyberix.android.core.data.cache.room.SnapshotEntity).\n Expected:\n$_infoSnapshots\n Found:\n$_existingSnapshots")
        }
        return RoomOpenDelegate.ValidationResult(true, null)
    }
}
