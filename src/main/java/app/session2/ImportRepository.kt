/*
 * The session database's DAO: the legacy-import row of an account in `sessions` and its houses in
 * `session_houses`. Reads and writes run on the database's connection pool through Room's
 * performSuspending, with the queries of SessionHouseQueries and the insert adapters of
 * SessionStatementBinder.
 */
package app.session2

import androidx.room.util.performSuspending
import org.cyberix.android.core.auth.session.db.SessionDatabase_Impl

class ImportRepository(val db: SessionDatabase_Impl) {

    /** The account's import row, or null when none is stored. */
    suspend fun queryOneForImport(backend: String, accountKey: String, environmentKey: String): SessionEntity? =
        performSuspending(db, true, false) { connection ->
            SessionHouseQueries(backend, accountKey, environmentKey, 0).invoke(connection) as SessionEntity?
        }

    /** Stores the import row of [identity]; callers insert it only when queryOneForImport found none. */
    suspend fun insertIfAbsentImportRowOn(identity: SessionEntity) {
        performSuspending(db, false, true) { connection ->
            SessionStatementBinder(0).insert(connection, identity)
        }
    }

    /** Sets the import row's migration state and update time; without a row nothing changes. */
    suspend fun updateState(backend: String, accountKey: String, environmentKey: String, state: String, updatedAtMs: Long) {
        performSuspending(db, false, true) { connection ->
            val row = SessionHouseQueries(backend, accountKey, environmentKey, 0).invoke(connection) as SessionEntity?
            if (row != null) {
                val updated = SessionEntity(
                    row.backend, row.accountKey, row.environmentKey, row.accountKeyKind,
                    state, row.importerVersion, updatedAtMs,
                )
                SessionStatementBinder(0).insert(connection, updated)
            }
        }
    }

    /** Removes every stored house of the account. */
    suspend fun wipeAlertsHosts(backend: String, accountKey: String, environmentKey: String) {
        performSuspending(db, false, true) { connection ->
            SessionHouseQueries(backend, accountKey, environmentKey, 1).invoke(connection)
        }
    }

    suspend fun insertAll(houses: List<SessionHouseEntity>) {
        performSuspending(db, false, true) { connection ->
            SessionStatementBinder(1).insert(connection, houses)
        }
    }

    /** Number of houses stored for the account. */
    suspend fun countStoredHouses(backend: String, accountKey: String, environmentKey: String): Int =
        performSuspending(db, true, false) { connection ->
            (SessionHouseQueries(backend, accountKey, environmentKey, 2).invoke(connection) as List<*>).size
        }
}
