/*
 * Defines how the session database is created, opened, dropped and checked. createAllTables builds
 * sessions and session_houses, with each house row tied to one session by the shared key (backend,
 * accountKey, environmentKey), plus room_master_table holding the identity string that is also
 * passed to the superclass. onOpen enables foreign keys on each connection before starting
 * invalidation tracking. onValidateSchema rebuilds both expected table layouts in code, so any
 * change to a CREATE statement must be mirrored there.
 */
package app.session2

import androidx.room.RoomOpenDelegate as OpenDelegate
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.room.util.TableInfo as TableSchema
import androidx.room.util.TableInfo.Column as TableColumn
import androidx.room.util.TableInfo.ForeignKey as TableForeignKey
import androidx.room.util.TableInfo.Index as TableIndex
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection as SqlConnection
import androidx.sqlite.execSQL
import org.cyberix.android.core.auth.session.db.SessionDatabase_Impl

/**
 * The first string equals the value createAllTables stores in room_master_table; changing one
 * without the other breaks that match.
 */
class SessionDbOpenCallback(val database: SessionDatabase_Impl) : OpenDelegate(
    1,
    "ad7a93f1ad26d8fa390d24bb957e4c70",
    "557a736336f134453d90b5b21ba3751a"
) {

    /**
     * IF NOT EXISTS and INSERT OR REPLACE mean a repeat run against existing tables adds nothing
     * new.
     */
    override fun createAllTables(connection: SqlConnection) {
        val sessions = "CREATE TABLE IF NOT EXISTS `sessions` (`backend` TEXT NOT NULL, `accountKey` TEXT NOT NULL, `environmentKey` TEXT NOT NULL, `accountKeyKind` TEXT NOT NULL, `migrationState` TEXT NOT NULL, `importerVersion` INTEGER NOT NULL, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`backend`, `accountKey`, `environmentKey`))"
        connection.execSQL(sessions)

        // With foreign keys on, deleting a session removes its houses, and changing a referenced
        // session key is rejected while houses still point at it.
        val houses = "CREATE TABLE IF NOT EXISTS `session_houses` (`backend` TEXT NOT NULL, `accountKey` TEXT NOT NULL, `environmentKey` TEXT NOT NULL, `houseId` TEXT NOT NULL, `apiHouseId` TEXT NOT NULL, PRIMARY KEY(`backend`, `accountKey`, `environmentKey`, `houseId`), FOREIGN KEY(`backend`, `accountKey`, `environmentKey`) REFERENCES `sessions`(`backend`, `accountKey`, `environmentKey`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        connection.execSQL(houses)

        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_session_houses_backend_accountKey_environmentKey` ON `session_houses` (`backend`, `accountKey`, `environmentKey`)"
        )

        val masterTable = "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
        connection.execSQL(masterTable)

        // Upserting one fixed-id row keeps a single identity entry.
        val insert = "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ad7a93f1ad26d8fa390d24bb957e4c70')"
        connection.execSQL(insert)
    }

    /**
     * The index goes away with session_houses; room_master_table stays.
     */
    override fun dropAllTables(connection: SqlConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `sessions`")
        connection.execSQL("DROP TABLE IF EXISTS `session_houses`")
    }

    override fun onCreate(connection: SqlConnection) {
        // Nothing to add.
    }

    override fun onOpen(connection: SqlConnection) {
        // SQLite starts each connection with foreign-key enforcement off, so without this the
        // cascade to session_houses would not fire.
        connection.execSQL("PRAGMA foreign_keys = ON")
        database.initInvalidationTracker(connection)
    }

    override fun onPreMigrate(connection: SqlConnection) {
        // Nothing to add.
    }

    override fun onPostMigrate(connection: SqlConnection) {
        dropFtsSyncTriggers(connection)
    }

    // Compares the expected table layouts with the ones found in the database.
    override fun onValidateSchema(connection: SqlConnection): ValidationResult {
        // The fourth TableColumn argument is the column's place in the PRIMARY KEY clause: 1 to 3
        // here, 0 for non-key columns.
        val cols1 = LinkedHashMap<String, TableColumn>()
        cols1["backend"] = TableColumn("backend", "TEXT", true, 1, null, 1)
        cols1["accountKey"] = TableColumn("accountKey", "TEXT", true, 2, null, 1)
        cols1["environmentKey"] = TableColumn("environmentKey", "TEXT", true, 3, null, 1)
        cols1["accountKeyKind"] = TableColumn("accountKeyKind", "TEXT", true, 0, null, 1)
        cols1["migrationState"] = TableColumn("migrationState", "TEXT", true, 0, null, 1)
        cols1["importerVersion"] = TableColumn("importerVersion", "INTEGER", true, 0, null, 1)
        cols1["updatedAtMs"] = TableColumn("updatedAtMs", "INTEGER", true, 0, null, 1)

        val fks1 = LinkedHashSet<TableForeignKey>()
        val idx1 = LinkedHashSet<TableIndex>()
        val info1 = TableSchema("sessions", cols1, fks1, idx1)
        val read1 = TableSchema.read(connection, "sessions")
        // Returns at the first mismatch, so session_houses is not checked when sessions is wrong;
        // the message carries both layouts.
        if (!info1.equals(read1)) {
            return ValidationResult(false, "sessions(org.cyberix.android.core.auth.session.db.SessionEntity).\n Expected:\n$info1\n Found:\n$read1")
        }

        val cols2 = LinkedHashMap<String, TableColumn>()
        cols2["backend"] = TableColumn("backend", "TEXT", true, 1, null, 1)
        cols2["accountKey"] = TableColumn("accountKey", "TEXT", true, 2, null, 1)
        cols2["environmentKey"] = TableColumn("environmentKey", "TEXT", true, 3, null, 1)
        // houseId is the fourth key column, so its key position is 4.
        cols2["houseId"] = TableColumn("houseId", "TEXT", true, 4, null, 1)
        cols2["apiHouseId"] = TableColumn("apiHouseId", "TEXT", true, 0, null, 1)

        val fks2 = LinkedHashSet<TableForeignKey>()
        // Mirrors the FOREIGN KEY clause: parent sessions, ON DELETE CASCADE, ON UPDATE NO ACTION,
        // and the same columns on both sides.
        fks2.add(
            TableForeignKey(
                "sessions", "CASCADE", "NO ACTION",
                listOf("backend", "accountKey", "environmentKey"),
                listOf("backend", "accountKey", "environmentKey")
            )
        )

        val idx2 = LinkedHashSet<TableIndex>()
        // Must match CREATE INDEX: same name, not unique, three ascending columns.
        idx2.add(
            TableIndex(
                "index_session_houses_backend_accountKey_environmentKey",
                false,
                listOf("backend", "accountKey", "environmentKey"),
                listOf("ASC", "ASC", "ASC")
            )
        )

        val info2 = TableSchema("session_houses", cols2, fks2, idx2)
        val read2 = TableSchema.read(connection, "session_houses")
        if (!info2.equals(read2)) {
            return ValidationResult(false, "session_houses(org.cyberix.android.core.auth.session.db.SessionHouseEntity).\n Expected:\n$info2\n Found:\n$read2")
        }

        // Reached only when both tables matched.
        return ValidationResult(true, null)
    }
}
