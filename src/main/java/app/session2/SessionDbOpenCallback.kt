/*
 * Defines how the session database is created, opened, dropped and checked. createAllTables builds
 * sessions and session_houses, with each house row tied to one session by the shared key (backend,
 * accountKey, environmentKey), plus room_master_table holding the identity string that is also
 * passed to the superclass. onOpen enables foreign keys on each connection before starting
 * invalidation tracking. onValidateSchema rebuilds both expected table layouts in code, so any
 * change to a CREATE statement must be mirrored there.
 */
package app.session2

import app.common.snackbar.AppUtils
import app.support.ImageOptions
import database.OpenDelegate
import device.LoadCallback
import org.cyberix.android.core.auth.session.db.SessionDatabase_Impl
import schema.TableColumn
import schema.TableForeignKey
import schema.TableIndex
import schema.TableSchema
import sql.SqlConnection
import util.CollectionUtilsKt2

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
        AppUtils.executeSql(connection, sessions)

        // With foreign keys on, deleting a session removes its houses, and changing a referenced
        // session key is rejected while houses still point at it.
        val houses = "CREATE TABLE IF NOT EXISTS `session_houses` (`backend` TEXT NOT NULL, `accountKey` TEXT NOT NULL, `environmentKey` TEXT NOT NULL, `houseId` TEXT NOT NULL, `apiHouseId` TEXT NOT NULL, PRIMARY KEY(`backend`, `accountKey`, `environmentKey`, `houseId`), FOREIGN KEY(`backend`, `accountKey`, `environmentKey`) REFERENCES `sessions`(`backend`, `accountKey`, `environmentKey`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        AppUtils.executeSql(connection, houses)

        AppUtils.executeSql(
            connection,
            "CREATE INDEX IF NOT EXISTS `index_session_houses_backend_accountKey_environmentKey` ON `session_houses` (`backend`, `accountKey`, `environmentKey`)"
        )

        val masterTable = "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
        AppUtils.executeSql(connection, masterTable)

        // Upserting one fixed-id row keeps a single identity entry.
        val insert = "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ad7a93f1ad26d8fa390d24bb957e4c70')"
        AppUtils.executeSql(connection, insert)
    }

    /**
     * The index goes away with session_houses; room_master_table stays.
     */
    override fun dropAllTables(connection: SqlConnection) {
        AppUtils.executeSql(connection, "DROP TABLE IF EXISTS `sessions`")
        AppUtils.executeSql(connection, "DROP TABLE IF EXISTS `session_houses`")
    }

    override fun onCreate(connection: SqlConnection) {
        // Nothing to add.
    }

    override fun onOpen(connection: SqlConnection) {
        // SQLite starts each connection with foreign-key enforcement off, so without this the
        // cascade to session_houses would not fire.
        AppUtils.executeSql(connection, "PRAGMA foreign_keys = ON")
        database.initInvalidationTracker(connection)
    }

    override fun onPreMigrate(connection: SqlConnection) {
        // Nothing to add.
    }

    override fun onPostMigrate(connection: SqlConnection) {
        kotlin.jvm.internal.l_2.j(connection)
    }

    // Compares the expected table layouts with the ones found in the database.
    override fun onValidateSchema(connection: SqlConnection): LoadCallback {
        // The first TableColumn argument follows the column's place in the PRIMARY KEY clause: 1
        // to 3 here, 0 for non-key columns.
        val cols1 = LinkedHashMap<String, TableColumn>()
        cols1["backend"] = TableColumn(1, 1, "backend", "TEXT", null, true)
        cols1["accountKey"] = TableColumn(2, 1, "accountKey", "TEXT", null, true)
        cols1["environmentKey"] = TableColumn(3, 1, "environmentKey", "TEXT", null, true)
        cols1["accountKeyKind"] = TableColumn(0, 1, "accountKeyKind", "TEXT", null, true)
        cols1["migrationState"] = TableColumn(0, 1, "migrationState", "TEXT", null, true)
        cols1["importerVersion"] = TableColumn(0, 1, "importerVersion", "INTEGER", null, true)
        cols1["updatedAtMs"] = TableColumn(0, 1, "updatedAtMs", "INTEGER", null, true)

        val fks1 = LinkedHashSet<TableForeignKey>()
        val idx1 = LinkedHashSet<TableIndex>()
        val info1 = TableSchema("sessions", cols1, fks1, idx1)
        val read1 = ImageOptions.readTableSchema(connection, "sessions")
        // Returns at the first mismatch, so session_houses is not checked when sessions is wrong;
        // the message carries both layouts.
        if (!info1.equals(read1)) {
            return LoadCallback(false, "sessions(org.cyberix.android.core.auth.session.db.SessionEntity).\n Expected:\n$info1\n Found:\n$read1")
        }

        val cols2 = LinkedHashMap<String, TableColumn>()
        cols2["backend"] = TableColumn(1, 1, "backend", "TEXT", null, true)
        cols2["accountKey"] = TableColumn(2, 1, "accountKey", "TEXT", null, true)
        cols2["environmentKey"] = TableColumn(3, 1, "environmentKey", "TEXT", null, true)
        // houseId is the fourth key column, so its first argument is 4.
        cols2["houseId"] = TableColumn(4, 1, "houseId", "TEXT", null, true)
        cols2["apiHouseId"] = TableColumn(0, 1, "apiHouseId", "TEXT", null, true)

        val fks2 = LinkedHashSet<TableForeignKey>()
        // Mirrors the FOREIGN KEY clause: parent sessions, ON DELETE CASCADE, ON UPDATE NO ACTION,
        // and the same columns on both sides.
        fks2.add(
            TableForeignKey(
                "sessions", "CASCADE",
                CollectionUtilsKt2.asList(arrayOf("backend", "accountKey", "environmentKey")),
                "NO ACTION",
                CollectionUtilsKt2.asList(arrayOf("backend", "accountKey", "environmentKey"))
            )
        )

        val idx2 = LinkedHashSet<TableIndex>()
        // Must match CREATE INDEX: same name, not unique, three ascending columns.
        idx2.add(
            TableIndex(
                "index_session_houses_backend_accountKey_environmentKey",
                false,
                CollectionUtilsKt2.asList(arrayOf("backend", "accountKey", "environmentKey")),
                CollectionUtilsKt2.asList(arrayOf("ASC", "ASC", "ASC"))
            )
        )

        val info2 = TableSchema("session_houses", cols2, fks2, idx2)
        val read2 = ImageOptions.readTableSchema(connection, "session_houses")
        if (!info2.equals(read2)) {
            return LoadCallback(false, "session_houses(org.cyberix.android.core.auth.session.db.SessionHouseEntity).\n Expected:\n$info2\n Found:\n$read2")
        }

        // Reached only when both tables matched.
        return LoadCallback(true, null)
    }
}
